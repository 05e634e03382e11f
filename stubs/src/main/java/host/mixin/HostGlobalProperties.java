// Stand-in for Fabric Loader's Mixin global property service (Knot's blackboard): a plain map.
package host.mixin;

import java.util.HashMap;
import java.util.Map;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/** Mixin's global properties, kept in a map for the life of the process. */
public class HostGlobalProperties implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {}

    private static final Map<IPropertyKey, Object> VALUES = new HashMap<>();

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }

    @SuppressWarnings("unchecked")
    @Override public synchronized <T> T getProperty(IPropertyKey key) { return (T) VALUES.get(key); }

    @Override public synchronized void setProperty(IPropertyKey key, Object value) { VALUES.put(key, value); }

    @SuppressWarnings("unchecked")
    @Override public synchronized <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) VALUES.getOrDefault(key, defaultValue); }

    @Override
    public synchronized String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = VALUES.get(key);
        return value == null ? defaultValue : value.toString();
    }
}
