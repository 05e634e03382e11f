// Stand-in for YACL's ConfigCategory: a named tab holding options.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public final class ConfigCategory {
    private final class_2561 name;
    private final class_2561 tooltip;
    private final List<Option<?>> options;

    private ConfigCategory(class_2561 name, class_2561 tooltip, List<Option<?>> options) {
        this.name = name;
        this.tooltip = tooltip;
        this.options = options;
    }

    public static Builder createBuilder() { return new Builder(); }

    public class_2561 name() { return name; }

    /** May be null. */
    public class_2561 tooltip() { return tooltip; }

    public List<Option<?>> options() { return options; }

    public static final class Builder {
        private class_2561 name;
        private class_2561 tooltip;
        private final List<Option<?>> options = new ArrayList<>();

        public Builder name(class_2561 name) { this.name = name; return this; }

        public Builder tooltip(class_2561 tooltip) { this.tooltip = tooltip; return this; }

        public Builder option(Option<?> option) { options.add(option); return this; }

        /**
         * Builds even when no name was set, while YACL's builder rejects a null name.
         */
        public ConfigCategory build() { return new ConfigCategory(name, tooltip, List.copyOf(options)); }
    }
}
