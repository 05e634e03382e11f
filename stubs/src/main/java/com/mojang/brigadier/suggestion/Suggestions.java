// Stand-in for Brigadier's Suggestions: completions replacing the input from a start position.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class Suggestions {
    private final int start;
    private final List<String> list;

    /** Sorted without regard to case, each text once. */
    public Suggestions(int start, List<String> texts) {
        this.start = start;
        TreeSet<String> sorted = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(s -> s));
        sorted.addAll(texts);
        this.list = new ArrayList<>(sorted);
    }

    public int getStart() { return start; }
    public List<String> getList() { return list; }
}
