// Stand-in for ModMenu's "Configure" button: opens a mod's config screen from its "modmenu" entrypoint.
package host;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ModMenuHost {
    private ModMenuHost() {}

    /** Sets the first config screen a "modmenu" entrypoint makes over parent on the client; null when none. */
    public static class_437 openConfig(class_437 parent) {
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            class_437 screen = api.getModConfigScreenFactory().create(parent);
            if (screen != null) {
                class_310.method_1551().method_1507(screen);
                return screen;
            }
        }
        return null;
    }
}
