// Stand-in for Minecraft's LongTag (class_2503): one long NBT value.
package net.minecraft;

public record class_2503(long value) implements class_2520 {
    @Override public byte method_10711() { return 4; }
}
