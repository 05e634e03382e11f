// Stand-in for Minecraft's ClientLevel (class_638): the client's view of one dimension; blocks are read from the server's level (class_1937).
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> dimension) {
        super(dimension, true);
    }

    /** disconnect: the connection itself is closed by class_310.method_56134, which callers run next. */
    public void method_8525() {}
}
