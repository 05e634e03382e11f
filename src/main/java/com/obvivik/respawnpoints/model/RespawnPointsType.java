/*
 * Kinds of respawn point; declaration order fixes each constant's ordinal on the wire.
 */
package com.obvivik.respawnpoints.model;

public enum RespawnPointsType {
    SPAWN,
    BED,
    ANCHOR,
    WARP,
    NEAR_DEATH
}
