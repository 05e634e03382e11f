// Stand-in for Minecraft's ServerChunkCache (class_3215): gives access to the level's stored chunks.
package net.minecraft;

public class class_3215 {
    private final class_4698 scanner;

    public class_3215(class_3218 level) { this.scanner = new class_4698(level); }

    /** chunkScanner */
    public class_4698 method_39777() { return scanner; }
}
