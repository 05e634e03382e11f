// Stand-in for Brigadier's CommandSyntaxException: a parse or command error, with where it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    /** An error with no place in the input (thrown while a command runs). */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /** An error at the reader's cursor. */
    public CommandSyntaxException(String message, StringReader reader) {
        this(message, reader.getString(), reader.getCursor());
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return super.getMessage(); }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
