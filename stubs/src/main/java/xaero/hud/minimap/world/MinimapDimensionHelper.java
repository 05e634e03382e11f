// Stand-in for Xaero's MinimapDimensionHelper: the folder name Xaero gives each dimension ("dim%0", "dim%-1", ...).
package xaero.hud.minimap.world;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

public final class MinimapDimensionHelper {
    public String getDimensionDirectoryName(class_5321<class_1937> dimension) {
        String id = dimension.method_29177().toString();
        return switch (id) {
            case "minecraft:overworld" -> "dim%0";
            case "minecraft:the_nether" -> "dim%-1";
            case "minecraft:the_end" -> "dim%1";
            default -> "dim%" + id.replace(':', '$');
        };
    }

    /** The dimension id of a folder name made by {@link #getDimensionDirectoryName}. */
    public String getDimensionId(String directoryName) {
        String name = directoryName.substring("dim%".length());
        return switch (name) {
            case "0" -> "minecraft:overworld";
            case "-1" -> "minecraft:the_nether";
            case "1" -> "minecraft:the_end";
            default -> name.replace('$', ':');
        };
    }
}
