// Stand-in for Minecraft's SharedSuggestionProvider (class_2172): filters candidate completions by what is typed.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface class_2172 {
    /** Offers each candidate that starts with the typed text, or has a word after an underscore that does. */
    static CompletableFuture<Suggestions> method_9264(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        candidates.filter(c -> matches(typed, c.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    private static boolean matches(String typed, String candidate) {
        int i = 0;
        while (!candidate.startsWith(typed, i)) {
            i = candidate.indexOf('_', i);
            if (i < 0) return false;
            i++;
        }
        return true;
    }
}
