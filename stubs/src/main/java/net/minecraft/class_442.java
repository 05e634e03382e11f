// Stand-in for Minecraft's TitleScreen (class_442): shown with no world loaded; the console joins a world.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }
}
