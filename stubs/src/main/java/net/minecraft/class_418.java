// Stand-in for Minecraft's DeathScreen (class_418): cause of death, "Respawn" and "Title Screen" (via its confirm screen).
package net.minecraft;

public class class_418 extends class_437 {
    /** causeOfDeath (may be null) */
    private final class_2561 field_2450;
    /** hardcore */
    private final boolean field_18974;

    public class_418(class_2561 causeOfDeath, boolean hardcore) {
        super(class_2561.method_43471(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.field_2450 = causeOfDeath;
        this.field_18974 = hardcore;
    }

    @Override
    protected void method_25426() {
        // Active at once here, while the game keeps these buttons inactive for the first 20 ticks;
        // in hardcore the game labels this one deathScreen.spectate.
        method_37063(class_4185.method_46430(class_2561.method_43471("deathScreen.respawn"), b -> sendRespawn())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("deathScreen.titleScreen"),
                        b -> { if (field_18974) exitToTitle(); else field_22787.method_1507(new class_8183()); })
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 96, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // Recorded at normal scale; the game draws the title at double scale and adds a score line
        // below the cause.
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, 30, 0xFFFFFF);
        graphics.method_27534(field_22793, field_2450, field_22789 / 2, 85, 0xFFFFFF);
    }

    @Override
    public boolean method_25422() { return false; }

    /** The local player's respawn: the perform-respawn command goes out on the connection. */
    static void sendRespawn() {
        class_634 connection = class_310.method_1551().method_1562();
        if (connection != null) connection.method_52787(new class_2799(class_2799.class_2800.field_12774));
    }

    static void exitToTitle() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) mc.field_1687.method_8525();
        mc.method_56134(new class_442());
    }

    /** Stand-in for DeathScreen.TitleConfirmScreen: "Title Screen" leaves the world, "Respawn" respawns. */
    public static class class_8183 extends class_437 {
        public class_8183() {
            super(class_2561.method_43470("Are you sure you want to quit?"));
        }

        @Override
        protected void method_25426() {
            method_37063(class_4185.method_46430(class_2561.method_43471("deathScreen.titleScreen"), b -> exitToTitle())
                    .method_46434(field_22789 / 2 - 155, field_22790 / 6 + 96, 150, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("deathScreen.respawn"), b -> sendRespawn())
                    .method_46434(field_22789 / 2 + 5, field_22790 / 6 + 96, 150, 20).method_46431());
        }

        @Override
        public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
            super.method_25394(graphics, mouseX, mouseY, partialTick);
            graphics.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFF);
        }

        @Override
        public boolean method_25422() { return false; }
    }
}
