// Stand-in for JourneyMap API v2's Waypoint: a named, coloured map marker of one mod, with a GUID and custom data.
package journeymap.api.v2.common.waypoint;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;

public class Waypoint {
    private final String guid = UUID.randomUUID().toString();
    private final String modId;
    private final Map<String, String> customData = new HashMap<>();
    private String name;
    private String primaryDimension;
    private class_2338 blockPos;
    private int color = 0xFFFFFF;
    private boolean enabled = true;

    Waypoint(String modId, class_2338 blockPos, String name, String primaryDimension) {
        this.modId = modId;
        this.blockPos = blockPos;
        this.name = name;
        this.primaryDimension = primaryDimension;
    }

    public String getGuid() { return guid; }
    public String getModId() { return modId; }

    public String getCustomData(String key) { return customData.get(key); }
    public void setCustomData(String key, String value) { customData.put(key, value); }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getPrimaryDimension() { return primaryDimension; }
    public void setPrimaryDimension(String dimension) { this.primaryDimension = dimension; }

    public class_2338 getBlockPos() { return blockPos; }
    public void setBlockPos(class_2338 pos) { this.blockPos = pos; }

    /** RGB colour of the marker. */
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
