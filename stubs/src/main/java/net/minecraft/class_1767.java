// Stand-in for Minecraft's DyeColor (class_1767): the sixteen dyes with their names and text colours.
package net.minecraft;

public enum class_1767 {
    field_7952("white", 0xFFFFFF),
    field_7946("orange", 0xFF681F),
    field_7958("magenta", 0xFF00FF),
    field_7951("light_blue", 0x9AC0CD),
    field_7947("yellow", 0xFFFF00),
    field_7961("lime", 0xBFFF00),
    field_7954("pink", 0xFF69B4),
    field_7944("gray", 0x808080),
    field_7967("light_gray", 0xD3D3D3),
    field_7955("cyan", 0x00FFFF),
    field_7945("purple", 0xA020F0),
    field_7966("blue", 0x0000FF),
    field_7957("brown", 0x8B4513),
    field_7942("green", 0x00FF00),
    field_7964("red", 0xFF0000),
    field_7963("black", 0x000000);

    private final String name;
    private final int textColor;

    /**
     * Keeps only name and text colour, while Minecraft's DyeColor also carries an id, map colour,
     * firework colour and texture colour.
     */
    class_1767(String name, int textColor) {
        this.name = name;
        this.textColor = textColor;
    }

    /** getName */
    public String method_7792() { return name; }

    /** getTextColor */
    public int method_16357() { return textColor; }

    @Override public String toString() { return name; }
}
