// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs typed lines, lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";

    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** One matched node: where its text lies in the input and the value read. */
    private record Step<S>(CommandNode<S> node, int start, int end, Object value) {}

    /** How far a line parsed: the matched nodes, where reading stopped, and why the next step failed. */
    private record Parse<S>(List<Step<S>> steps, int cursor, List<CommandSyntaxException> errors) {}

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, List<Step<S>> steps) {
        int start = reader.getCursor();
        Parse<S> best = null;
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (CommandNode<S> child : node.relevantChildren(reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Object value;
            try {
                value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            List<Step<S>> path = new ArrayList<>(steps);
            path.add(new Step<>(child, start, reader.getCursor(), value));
            Parse<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parse(child, reader, source, path);
            } else {
                result = new Parse<>(path, reader.getCursor(), List.of());
            }
            if (best == null || better(result, best, reader.getString().length())) best = result;
        }
        reader.setCursor(start);
        return best != null ? best : new Parse<>(steps, start, errors);
    }

    /** A parse that read the whole line beats one that did not; then one without errors wins. */
    private static boolean better(Parse<?> a, Parse<?> b, int length) {
        boolean aDone = a.cursor() == length, bDone = b.cursor() == length;
        if (aDone != bDone) return aDone;
        return a.errors().isEmpty() && !b.errors().isEmpty();
    }

    private CommandContext<S> context(S source, List<Step<S>> steps) {
        Map<String, Object> args = new LinkedHashMap<>();
        for (Step<S> step : steps) {
            if (!step.node().isLiteral()) args.put(step.node().getName(), step.value());
        }
        return new CommandContext<>(source, args);
    }

    /** Parses the line and runs the command it names; errors say where the line went wrong. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, List.of());
        if (parse.cursor() < input.length()) {
            if (parse.errors().size() == 1) throw parse.errors().get(0);
            String message = parse.steps().isEmpty() ? UNKNOWN : "Incorrect argument for command";
            throw new CommandSyntaxException(message, input, parse.cursor());
        }
        Command<S> command = parse.steps().isEmpty() ? null : parse.steps().get(parse.steps().size() - 1).node().getCommand();
        if (command == null) throw new CommandSyntaxException(UNKNOWN, input, parse.cursor());
        // Runs only the command of the last matched node, once; Brigadier's execute also follows
        // redirects and forks to more sources.
        return command.run(context(source, parse.steps()));
    }

    /** Completions for the last, partly typed word of the line. */
    public Suggestions getCompletionSuggestions(String input, S source) {
        // Takes the raw line and source and returns the completions directly, unlike Brigadier,
        // which takes the results of parse and returns them as a CompletableFuture.
        Parse<S> parse = parse(root, new StringReader(input), source, List.of());
        CommandNode<S> parent = root;
        int start = 0;
        int known = 0;
        for (Step<S> step : parse.steps()) {
            if (step.end() >= input.length()) break;
            parent = step.node();
            start = step.end() + 1;
            known++;
        }
        CommandContext<S> context = context(source, parse.steps().subList(0, known));
        List<String> texts = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            try {
                texts.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            } catch (CommandSyntaxException ignored) {
            }
        }
        return new Suggestions(texts);
    }
}
