// Stand-in for Minecraft's LevelResource (class_5218): a folder inside the world folder.
package net.minecraft;

public final class class_5218 {
    /** PLAYER_DATA_DIR */
    public static final class_5218 field_24182 = new class_5218("playerdata");
    private final String id;

    private class_5218(String id) { this.id = id; }

    /** getId */
    public String method_27423() { return id; }
}
