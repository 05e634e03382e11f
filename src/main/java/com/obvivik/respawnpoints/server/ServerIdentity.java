package com.obvivik.respawnpoints.server;

import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persists a single UUID per <i>world save</i>, stored in the overworld's persistent state.
 * A new world generates a fresh UUID, while reopening an existing world keeps the original one.
 *
 * <p>The load factory creates a fresh UUID if the stored value is missing or corrupt.
 */
public class ServerIdentity extends class_18 {
    private static final String KEY = "respawnpoints_identity";
    private final UUID uuid;

    private ServerIdentity(UUID uuid) {
        this.uuid = uuid;
        // Marked dirty so a new identity is written on the next save and survives a restart.
        method_80();
    }

    /** Load or create the identity for this world. */
    public static ServerIdentity get(MinecraftServer server) {
        // The supplier runs only when nothing is stored under KEY; otherwise load decides the
        // UUID.
        return server.method_30002().method_17983().method_17924(
            new class_18.class_8645<>(() -> new ServerIdentity(UUID.randomUUID()), ServerIdentity::load, null), KEY);
    }

    private static ServerIdentity load(class_2487 nbt, class_7225.class_7874 registries) {
        try {
            // Any failure reading "Uuid" yields a new random UUID, so a damaged entry gives the
            // world a new identity instead of failing the load.
            return new ServerIdentity(nbt.method_25926("Uuid"));
        } catch (Exception e) {
            return new ServerIdentity(UUID.randomUUID());
        }
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        // This key must match the one load reads.
        nbt.method_25927("Uuid", uuid);
        return nbt;
    }

    /** This world's stable identity. */
    public UUID uuid() { return uuid; }
}
