// Stand-in for Minecraft's Player (class_1657): a player's profile, name and saved data.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;

    protected class_1657(class_1937 level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    /** getGameProfile */
    public GameProfile method_7334() { return profile; }

    /** getScoreboardName */
    public String method_5820() { return profile.getName(); }

    /** addAdditionalSaveData */
    @Override public void method_5652(class_2487 tag) {
        // Only health is written here, while Minecraft's Player also saves inventory, experience
        // and abilities.
        tag.method_10548("Health", method_6032());
    }

    /** readAdditionalSaveData */
    @Override public void method_5749(class_2487 tag) {
        if (tag.method_10573("Health", 99)) method_6033(tag.method_10583("Health"));
    }
}
