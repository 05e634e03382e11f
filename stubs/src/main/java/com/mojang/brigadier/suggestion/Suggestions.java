// Stand-in for Brigadier's Suggestions: the completions for the partly typed word.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class Suggestions {
    private final List<String> list;

    /** Sorted without regard to case, each text once. */
    public Suggestions(List<String> texts) {
        TreeSet<String> sorted = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(s -> s));
        sorted.addAll(texts);
        this.list = new ArrayList<>(sorted);
    }

    public List<String> getList() { return list; }
}
