package com.obvivik.respawnpoints.util;

/**
 * Shared bounds for user-supplied input.
 */
public final class Limits {

    /** Max length of a respawn-point id. */
    public static final int MAX_POINT_ID = 128;

    /** Max length of a display name. */
    public static final int MAX_NAME = 32;

    /** Rate-limit interval in nanoseconds (0.15s). */
    public static final long RATE_LIMIT_NS = 150_000_000L;

    /**
     * Private constructor blocks instantiation, since this class only holds constants.
     */
    private Limits() {}
}
