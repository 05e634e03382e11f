// Stand-in for Minecraft's ServerPlayer (class_3222): a joined player on the server, with its respawn point, messages, teleport and death.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import host.Host;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class class_3222 extends class_1657 {
    /** server / connection */
    public final MinecraftServer field_13995;
    public class_3244 field_13987;

    /** respawnPosition / respawnDimension / respawnAngle / respawnForced */
    private class_2338 field_23192;
    private class_5321<class_1937> field_23191 = class_1937.field_25179;
    private float field_26353;
    private boolean field_23193;

    public class_3222(MinecraftServer server, class_3218 level, GameProfile profile) {
        super(level, profile);
        this.field_13995 = server;
    }

    /** serverLevel */
    public class_3218 method_51469() { return (class_3218) method_37908(); }

    /** getRespawnPosition / getRespawnDimension / getRespawnAngle / isRespawnForced */
    public class_2338 method_26280() { return field_23192; }
    public class_5321<class_1937> method_26281() { return field_23191; }
    public float method_30631() { return field_26353; }
    public boolean method_26282() { return field_23193; }

    /** setRespawnPosition(dimension, pos, angle, forced, sendMessage); a null pos clears it. */
    public void method_26284(class_5321<class_1937> dimension, class_2338 pos, float angle, boolean forced, boolean sendMessage) {
        if (pos != null) {
            boolean same = pos.equals(field_23192) && dimension.equals(field_23191);
            if (sendMessage && !same) method_43496(class_2561.method_43471("block.minecraft.set_spawn"));
            field_23192 = pos;
            field_23191 = dimension;
            field_26353 = angle;
            field_23193 = forced;
        } else {
            field_23192 = null;
            field_23191 = class_1937.field_25179;
            field_26353 = 0.0F;
            field_23193 = false;
        }
    }

    /**
     * findRespawnAndUseSpawnBlock(level, pos, angle, forced, useCharge): where a respawn at pos puts the player.
     * A charged anchor (nether only) gives a spot beside it and, unless forced, uses a charge; a bed
     * (overworld only) gives a spot beside it; a forced position gives itself when there is room.
     */
    public static Optional<ServerPlayer.RespawnPosAngle> method_60588(class_3218 level, class_2338 pos, float angle,
                                                                     boolean forced, boolean useCharge) {
        class_2680 state = level.method_8320(pos);
        class_2248 block = state.method_26204();
        // Anchors work only in the nether key itself here, where Minecraft asks the dimension type
        // whether anchors work.
        if (block instanceof class_4969 && (forced || state.method_11654(class_4969.field_23153) > 0)
                && level.method_27983() == class_1937.field_25180) {
            Optional<class_243> spot = standUp(level, List.of(pos));
            if (!forced && useCharge && spot.isPresent()) {
                level.method_8652(pos, state.method_11657(class_4969.field_23153, state.method_11654(class_4969.field_23153) - 1), 3);
            }
            return spot.map(v -> ServerPlayer.RespawnPosAngle.of(v, pos));
        }
        // Beds likewise work only in the overworld key, where Minecraft asks the dimension type.
        if (block instanceof class_2244 && level.method_27983() == class_1937.field_25179) {
            return standUp(level, List.of(pos, pos.method_10093(class_2244.method_24163(state))))
                    .map(v -> ServerPlayer.RespawnPosAngle.of(v, pos));
        }
        if (!forced) return Optional.empty();
        if (!roomFor(level.method_8320(pos)) || !roomFor(level.method_8320(pos.method_10084()))) return Optional.empty();
        return Optional.of(new ServerPlayer.RespawnPosAngle(
                new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.1, pos.method_10260() + 0.5), angle));
    }

    private static boolean roomFor(class_2680 s) {
        return !s.method_26204().hostSolid() && s.method_26227().method_15769()
                && !(s.method_26204() instanceof class_2244) && !(s.method_26204() instanceof class_4969);
    }

    /** The first spot next to one of the blocks with room for a player and solid ground. */
    private static Optional<class_243> standUp(class_3218 level, List<class_2338> around) {
        // Tries the eight neighbours level, then above, then below, judging room by solid flags;
        // Minecraft's searches use their own offsets and collision shapes.
        for (int dy : new int[] {0, 1, -1}) {
            for (class_2338 base : around) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        class_2338 p = new class_2338(base.method_10263() + dx, base.method_10264() + dy, base.method_10260() + dz);
                        if (roomFor(level.method_8320(p)) && roomFor(level.method_8320(p.method_10084()))
                                && level.method_8320(p.method_10074()).method_26204().hostSolid()) {
                            return Optional.of(p.method_61082());
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /** adjustSpawnLocation: the top of the terrain at the spot. */
    public class_2338 method_14245(class_3218 level, class_2338 pos) {
        // Gives the column top with none of the random spread around world spawn that Minecraft
        // applies.
        return level.method_8598(class_2902.class_2903.field_13203, pos);
    }

    /** teleportTo(level, x, y, z, relative, yaw, pitch) */
    public boolean method_48105(class_3218 level, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        // The relative set is ignored and every coordinate is taken as absolute, unlike Minecraft.
        hostMove(level, x, y, z, yRot, xRot);
        level.hostLoadAround(x, z);
        return true;
    }

    /** sendSystemMessage */
    public void method_43496(class_2561 message) {
        // Prints to the host's output instead of sending a packet to the client.
        Host.print("[system @" + method_5820() + "] " + class_2561.hostText(message));
    }

    /** displayClientMessage(message, overlay) */
    public void method_7353(class_2561 message, boolean overlay) {
        Host.print("[" + (overlay ? "overlay" : "system") + " @" + method_5820() + "] " + class_2561.hostText(message));
    }

    /**
     * die(source): the client is told first (its death screen, as the kill packet does), then the
     * loader may cancel (the screen closes again); otherwise the player stays dead until respawned.
     */
    public void method_6078(class_1282 source) {
        method_6033(0.0F);
        // Only the plain death.attack key with the player's name; Minecraft's combat tracker also
        // names a killer and varies the key.
        class_2561 message = class_2561.method_43469("death.attack." + source.method_5525(), method_5820());
        MinecraftServer.hostToClient(this, client -> client.hostPlayerDied(message, Host.hardcore));
        if (!Host.loader.death(this)) {
            if (!method_5805()) method_6033(1.0F);
            MinecraftServer.hostToClient(this, class_310::hostRespawned);
            return;
        }
        // Broadcasts without checking the death-message game rule that Minecraft checks.
        field_13995.method_3760().method_43514(message, false);
    }

    @Override public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10582("Dimension", method_37908().method_27983().method_29177().toString());
        if (field_23192 != null) {
            tag.method_10569("SpawnX", field_23192.method_10263());
            tag.method_10569("SpawnY", field_23192.method_10264());
            tag.method_10569("SpawnZ", field_23192.method_10260());
            tag.method_10556("SpawnForced", field_23193);
            tag.method_10548("SpawnAngle", field_26353);
            tag.method_10582("SpawnDimension", field_23191.method_29177().toString());
        }
    }

    @Override public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        class_3218 level = field_13995.method_3847(dimension(tag.method_10558("Dimension")));
        if (level != null) hostMove(level, method_23317(), method_23318(), method_23321(), method_36454(), method_36455());
        if (tag.method_10573("SpawnX", 99)) {
            field_23192 = new class_2338(tag.method_10550("SpawnX"), tag.method_10550("SpawnY"), tag.method_10550("SpawnZ"));
            field_23193 = tag.method_10577("SpawnForced");
            field_26353 = tag.method_10583("SpawnAngle");
            class_5321<class_1937> dim = dimension(tag.method_10558("SpawnDimension"));
            field_23191 = dim == null ? class_1937.field_25179 : dim;
        }
    }

    private static class_5321<class_1937> dimension(String id) {
        class_2960 loc = class_2960.method_12829(id);
        return id.isEmpty() || loc == null ? null : class_5321.method_29179(class_7924.field_41223, loc);
    }
}
