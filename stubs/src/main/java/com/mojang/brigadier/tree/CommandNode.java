// Stand-in for Brigadier's command tree nodes (root, literal and argument nodes in one class).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * Unlike Brigadier's nodes, these have no redirect, redirect modifier or fork.
 */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type; // null for a literal (or the root)
    private Command<S> command;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
                       SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public boolean isLiteral() { return type == null; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    /** Adds a child; one with the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> grandchild : node.children.values()) existing.addChild(grandchild);
    }

    /** The children worth trying at the reader: a literal matching the next word wins, else the arguments. */
    public List<CommandNode<S>> relevantChildren(StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (child.isLiteral() && child.name.equals(word)) return List.of(child);
            if (!child.isLiteral()) arguments.add(child);
        }
        return arguments;
    }

    /** Reads this node's text; returns the argument value (the literal itself for a literal). */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        // Brigadier's parse returns nothing and instead records the node and parsed value in a
        // context builder, while this stub returns the value for its caller to record.
        if (type != null) return type.parse(reader);
        String rest = reader.getRemaining();
        if (rest.startsWith(name) && (rest.length() == name.length() || rest.charAt(name.length()) == ' ')) {
            reader.setCursor(reader.getCursor() + name.length());
            return name;
        }
        throw new CommandSyntaxException("Expected literal " + name, reader);
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        if (type == null) {
            if (name.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(name);
            return builder.buildFuture();
        }
        if (suggestions != null) return suggestions.getSuggestions(context, builder);
        return type.listSuggestions(context, builder);
    }
}
