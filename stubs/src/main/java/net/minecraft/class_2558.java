// Stand-in for Minecraft's ClickEvent (class_2558): what clicking a chat text does.
package net.minecraft;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction / getValue */
    public class_2559 method_10845() { return action; }
    public String method_10844() { return value; }

    public enum class_2559 {
        /** RUN_COMMAND, SUGGEST_COMMAND, COPY_TO_CLIPBOARD */
        field_11750("run"), field_11745("suggest"), field_21462("copy");

        private final String name;

        class_2559(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }
}
