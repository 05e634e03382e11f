// Stand-in for Minecraft's ByteTag (class_2481): one byte NBT value.
package net.minecraft;

public record class_2481(byte value) implements class_2520 {
    @Override public byte method_10711() { return 1; }
}
