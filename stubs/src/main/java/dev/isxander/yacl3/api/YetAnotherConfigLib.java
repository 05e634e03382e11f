// Stand-in for YACL's YetAnotherConfigLib: a titled set of categories with a save action, shown as a screen.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class YetAnotherConfigLib {
    final class_2561 title;
    final List<ConfigCategory> categories;
    final Runnable saveFunction;

    private YetAnotherConfigLib(class_2561 title, List<ConfigCategory> categories, Runnable saveFunction) {
        this.title = title;
        this.categories = categories;
        this.saveFunction = saveFunction;
    }

    public static Builder createBuilder() { return new Builder(); }

    public class_2561 title() { return title; }

    public List<ConfigCategory> categories() { return categories; }

    /** Applies every changed option through its binding, then runs the save action. */
    public void save() {
        for (ConfigCategory category : categories) {
            for (Option<?> option : category.options()) option.applyValue();
        }
        if (saveFunction != null) saveFunction.run();
    }

    public class_437 generateScreen(class_437 parent) { return new YACLScreen(this, parent); }

    public static final class Builder {
        private class_2561 title;
        private final List<ConfigCategory> categories = new ArrayList<>();
        private Runnable saveFunction;

        public Builder title(class_2561 title) { this.title = title; return this; }

        public Builder category(ConfigCategory category) { categories.add(category); return this; }

        public Builder save(Runnable saveFunction) { this.saveFunction = saveFunction; return this; }

        public YetAnotherConfigLib build() {
            // Builds even with no title or no categories, while YACL's builder rejects a null
            // title and an empty category list.
            return new YetAnotherConfigLib(title, List.copyOf(categories), saveFunction);
        }
    }
}
