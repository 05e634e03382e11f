package host;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in host: runs a typed command line as an online player or as the server console, and lists
 * the completions for a partly typed line. Errors reach the source the way the game shows them: the
 * message, then the end of the line with a "<--[HERE]" marker at the place it went wrong.
 */
public final class Commands {
    private Commands() {}

    /** The source for the named online player, or the console when the name is null; null (said) when not online. */
    public static class_2168 source(MinecraftServer server, String playerName) {
        if (playerName == null) return new class_2168(server, null);
        class_3222 player = server.method_3760().method_14566(playerName);
        if (player == null) {
            Host.print("[host] no online player named " + playerName);
            return null;
        }
        return new class_2168(server, player);
    }

    /** Runs "/line" (the slash is optional); returns the command's result, 0 on any error. */
    public static int run(MinecraftServer server, String playerName, String line) {
        class_2168 source = source(server, playerName);
        if (source == null) return 0;
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return server.method_3734().method_9235().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) source.method_9213(here(e.getInput(), e.getCursor()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    /** Completions for the last word of a partly typed line (the slash is optional). */
    public static List<String> suggest(MinecraftServer server, String playerName, String partial) {
        class_2168 source = source(server, playerName);
        if (source == null) return List.of();
        String command = partial.startsWith("/") ? partial.substring(1) : partial;
        return server.method_3734().method_9235().getCompletionSuggestions(command, source).getList();
    }

    /** Up to ten characters before the error, the rest in red, then the marker. */
    private static class_2561 here(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        class_5250 line = class_2561.method_43470((at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at))
            .method_27694(s -> s.method_10977(class_124.field_1080));
        if (at < input.length()) {
            line.method_10852(class_2561.method_43470(input.substring(at))
                .method_27694(s -> s.method_10977(class_124.field_1061).method_30938(true)));
        }
        return line.method_10852(class_2561.method_43470("<--[HERE]").method_27694(s -> s.method_10977(class_124.field_1061)));
    }
}
