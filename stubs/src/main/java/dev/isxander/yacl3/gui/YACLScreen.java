// Stand-in for YACL's YACLScreen: shows a config's categories and options and edits their pending values.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;

public final class YACLScreen extends class_437 {
    private static final int ROW = 18;
    private static final int TOP = 54;

    private final YetAnotherConfigLib config;
    private final class_437 parent;
    private int category;
    private class_4185 doneButton;

    public YACLScreen(YetAnotherConfigLib config, class_437 parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        List<ConfigCategory> categories = config.categories();
        int tabW = 100;
        int tabX = (field_22789 - categories.size() * tabW) / 2;
        for (int i = 0; i < categories.size(); i++) {
            int index = i;
            method_37063(class_4185.method_46430(categories.get(i).name(),
                    b -> { category = index; method_41843(); })
                    .method_46434(tabX + i * tabW, 20, tabW, 20).method_46431());
        }
        if (category < categories.size()) {
            List<Option<?>> options = categories.get(category).options();
            for (int i = 0; i < options.size(); i++) {
                Option<?> option = options.get(i);
                int[] dirs = option.controller().directions();
                for (int j = 0; j < dirs.length; j++) {
                    int dir = dirs[j];
                    class_2561 label = dirs.length == 1 ? option.name()
                            : class_2561.method_43473().method_10852(option.name()).method_27693(dir < 0 ? " -" : " +");
                    // Each option gets one plain button per controller direction, and that button
                    // steps its pending value, unlike YACL, which gives each option a widget of
                    // its controller's own kind, such as a slider or a tick box.
                    method_37063(class_4185.method_46430(label, b -> change(option, dir))
                            .method_46434(field_22789 - 130 + j * 60, TOP + i * ROW, dirs.length == 1 ? 120 : 60, 16)
                            .method_46431());
                }
            }
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("Save Changes"), b -> save())
                .method_46434(field_22789 / 2 - 154, field_22790 - 28, 150, 20).method_46431());
        doneButton = class_4185.method_46430(doneLabel(), b -> method_25419())
                .method_46434(field_22789 / 2 + 4, field_22790 - 28, 150, 20).method_46431();
        method_37063(doneButton);
    }

    private void change(Option<?> option, int dir) {
        option.step(dir);
        doneButton.method_25355(doneLabel());
    }

    private void save() {
        config.save();
        doneButton.method_25355(doneLabel());
    }

    /** "Cancel" while some option has a change not yet saved, else "Done". */
    private class_2561 doneLabel() {
        for (ConfigCategory c : config.categories()) {
            for (Option<?> o : c.options()) {
                if (o.changed()) return class_2561.method_43470("Cancel");
            }
        }
        return class_2561.method_43470("Done");
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float t) {
        super.method_25394(g, mx, my, t);
        g.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFF);
        if (category >= config.categories().size()) return;
        ConfigCategory c = config.categories().get(category);
        if (c.tooltip() != null) g.method_27534(field_22793, c.tooltip(), field_22789 / 2, 42, 0xAAAAAA);
        List<Option<?>> options = c.options();
        for (int i = 0; i < options.size(); i++) {
            int y = TOP + i * ROW;
            g.method_27534(field_22793, optionLine(options.get(i)), (field_22789 - 130) / 2, y, 0xFFFFFF);
            OptionDescription d = options.get(i).description();
            if (d != null) g.method_27534(field_22793, descriptionLine(d), (field_22789 - 130) / 2, y + 10, 0xAAAAAA);
        }
    }

    private static <T> class_2561 optionLine(Option<T> option) {
        class_5250 line = class_2561.method_43473().method_10852(option.name()).method_27693(": ")
                .method_10852(option.controller().format(option.pendingValue()));
        class_2561 limits = option.controller().limits();
        if (limits != null) line = line.method_27693(" (").method_10852(limits).method_27693(")");
        return option.changed() ? line.method_27693(" *") : line;
    }

    private static class_2561 descriptionLine(OptionDescription d) {
        class_5250 line = class_2561.method_43473().method_10852(d.text());
        if (d.image() == null) return line;
        // The image is only named in the text and marked missing when the class path lacks it,
        // unlike YACL, which draws the image in the description.
        String id = d.image().toString();
        String path = "assets/" + id.replaceFirst(":", "/");
        boolean found = Thread.currentThread().getContextClassLoader().getResource(path) != null;
        return line.method_27693(" [image " + id + " " + d.imageWidth() + "x" + d.imageHeight()
                + (found ? "" : " missing") + "]");
    }

    @Override
    public void method_25419() { class_310.method_1551().method_1507(parent); }
}
