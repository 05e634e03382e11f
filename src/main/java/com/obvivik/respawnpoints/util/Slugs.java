package com.obvivik.respawnpoints.util;

import java.util.Locale;

/**
 * Helpers for ids derived from user-supplied names.
 */
public final class Slugs {

    private Slugs() {}

    /**
     * Lower-cases the name and joins its runs of letters and digits with '-', e.g.
     * "Market Square!" becomes "market-square". A name with no letters or digits gives "warp".
     */
    public static String slugify(String name) {
        String slug = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-+|-+$", "");
        return slug.isEmpty() ? "warp" : slug;
    }

    /** True when both are equal after trimming, ignoring case. */
    public static boolean equalsTrimmedIgnoreCase(String a, String b) {
        return a.trim().equalsIgnoreCase(b.trim());
    }
}
