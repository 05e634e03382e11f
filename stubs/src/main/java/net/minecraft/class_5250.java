// Stand-in for Minecraft's MutableComponent (class_5250): a text with a style and appended parts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** append(component) / append(string) */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }
    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }

    /** withStyle(operator) */
    public class_5250 method_27694(UnaryOperator<class_2583> op) {
        style = op.apply(style);
        return this;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder();
        hostAppend(sb, false);
        return sb.toString();
    }

    void hostAppend(StringBuilder sb, boolean clicks) {
        if (literal != null) sb.append(literal);
        else sb.append(format(class_2561.hostTranslation(key), clicks));
        for (class_2561 s : siblings) append(s, sb, clicks);
        class_2558 click = style.method_10970();
        if (clicks && click != null && click.method_10845() != class_2558.class_2559.field_21462) {
            sb.append('{').append(click.method_10845()).append(' ').append(click.method_10844()).append('}');
        }
    }

    /** Fills %s, %n$s and %% like the game's translations. */
    private String format(String pattern, boolean clicks) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '%' && i + 1 < pattern.length()) {
                char n = pattern.charAt(i + 1);
                if (n == '%') {
                    out.append('%');
                    i++;
                    continue;
                }
                if (n == 's') {
                    out.append(arg(next++, clicks));
                    i++;
                    continue;
                }
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    out.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1, clicks));
                    i = j + 1;
                    continue;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private String arg(int i, boolean clicks) {
        // An index outside the arguments gives an empty string here; the game instead treats the
        // whole translation as malformed and shows the pattern unfilled.
        if (i < 0 || i >= args.length) return "";
        if (!(args[i] instanceof class_2561 c)) return String.valueOf(args[i]);
        StringBuilder sb = new StringBuilder();
        append(c, sb, clicks);
        return sb.toString();
    }

    static void append(class_2561 c, StringBuilder sb, boolean clicks) {
        if (c instanceof class_5250 m) m.hostAppend(sb, clicks);
        else sb.append(c.getString());
    }

    /**
     * Gives the plain text; the game's toString describes the contents, siblings and style
     * instead.
     */
    @Override public String toString() { return getString(); }
}
