package host;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in host: the points where the stand-in game hands its events to the loader stand-in
 * (Fabric API or NeoForge), which passes them on to the mod through its own event API.
 * Defaults do nothing, so the game runs with no loader too.
 */
public interface Loader {
    Loader NONE = new Loader() {};

    default void serverStarting(MinecraftServer server) {}
    default void serverTickEnd(MinecraftServer server) {}
    default void registerCommands(CommandDispatcher<class_2168> dispatcher) {}
    default void playerJoined(class_3222 player) {}
    default void playerLeft(class_3222 player) {}
    /** A living entity died; false when a listener cancelled the death. */
    default boolean death(class_3222 player) { return true; }
    /** Before a player breaks a block; false cancels the break. */
    default boolean beforeBlockBreak(class_1937 level, class_1657 player, class_2338 pos, class_2680 state) { return true; }
    /** A player uses a block (either side); anything but field_5811 stops the vanilla use. */
    default class_1269 useBlock(class_1657 player, class_1937 level, class_1268 hand, class_3965 hit) { return class_1269.field_5811; }
    default void clientTickEnd(class_310 client) {}
    default void clientDisconnected(class_310 client) {}
    /** A payload the server sends to one player's client. */
    default void sendToClient(class_3222 player, class_8710 payload) {}
    /** A payload the client sends to the server. */
    default void sendToServer(class_8710 payload) {}
}
