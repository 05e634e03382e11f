// Stand-in for Minecraft's Block (class_2248): a block kind with its id, properties and default state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 {
    private final String id;
    private final boolean solid;
    private final class_3611 fluid;
    private final List<class_2769<?>> properties;
    private final class_2680 defaultState;

    /** solid: a full block that stops movement and can be stood on; fluid may be null. */
    public class_2248(String id, boolean solid, class_3611 fluid, class_2769<?>... properties) {
        this.id = id;
        this.solid = solid;
        this.fluid = fluid == null ? class_3612.field_15906 : fluid;
        this.properties = List.of(properties);
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : properties) values.put(p, p.hostValues().get(0));
        this.defaultState = new class_2680(this, values);
    }

    /** defaultBlockState */
    public class_2680 method_9564() { return defaultState; }

    public String hostId() { return id; }
    public boolean hostSolid() { return solid; }
    public class_3611 hostFluid() { return fluid; }
    public List<class_2769<?>> hostProperties() { return properties; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
