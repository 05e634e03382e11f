// Stand-in for NeoForge's Dist: which side of the game is running (the host runs the client).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT;

    public boolean isClient() { return this == CLIENT; }
}
