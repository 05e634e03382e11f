// Stand-in for FML's FMLEnvironment: the host runs the packaged mod as a player's game does.
package net.neoforged.fml.loading;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    /** False in a development run; the host loads the built jar, so this is a production run. */
    public static boolean production = true;
}
