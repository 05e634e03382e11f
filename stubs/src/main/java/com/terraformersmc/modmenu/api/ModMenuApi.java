// Stand-in for ModMenu's ModMenuApi: the "modmenu" entrypoint a mod implements to offer its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** The factory for the mod's config screen; by default one that makes no screen. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() { return parent -> null; }
}
