// Stand-in for Minecraft's EntityArgument (class_2186): an argument naming one online player.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class class_2186 implements ArgumentType<String> {
    /** player(): one player, by name. */
    public static class_2186 method_9305() { return new class_2186(); }

    /** getPlayer: the online player the argument names. */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        class_3222 player = context.getSource().method_9211().method_3760().method_14566(playerName);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Takes the text up to the next space as a plain name; the game's argument parses
        // selectors such as @p and UUIDs here, which this stub never resolves.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        if (reader.getCursor() == start) throw new CommandSyntaxException("Invalid name or UUID", reader);
        return reader.getString().substring(start, reader.getCursor());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof class_2168 source)) return builder.buildFuture();
        return class_2172.method_9264(source.method_9211().method_3760().method_14571().stream()
            .map(p -> p.method_7334().getName()), builder);
    }
}
