// Stand-in for the record ServerPlayer.RespawnPosAngle that class_3222.method_60588 returns (the player itself is class_3222).
package net.minecraft.server.level;

import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class ServerPlayer {
    private ServerPlayer() {}

    /** A respawn spot and the yaw to face there. */
    public record RespawnPosAngle(class_243 position, float yaw) {
        /** Faces from the spot towards the block (a bed or anchor). */
        public static RespawnPosAngle of(class_243 position, class_2338 towards) {
            double dx = towards.method_10263() + 0.5 - position.field_1352;
            double dz = towards.method_10260() + 0.5 - position.field_1350;
            double yaw = Math.toDegrees(Math.atan2(dz, dx)) - 90.0;
            yaw = ((yaw % 360.0) + 540.0) % 360.0 - 180.0;
            return new RespawnPosAngle(position, (float) yaw);
        }
    }
}
