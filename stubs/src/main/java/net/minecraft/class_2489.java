// Stand-in for Minecraft's DoubleTag (class_2489): one double NBT value.
package net.minecraft;

public record class_2489(double value) implements class_2520 {
    @Override public byte method_10711() { return 6; }
}
