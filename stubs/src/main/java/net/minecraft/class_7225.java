// Stand-in for Minecraft's HolderLookup (class_7225): its Provider is handed to saved data codecs.
package net.minecraft;

public interface class_7225 {
    /** Provider */
    interface class_7874 {
    }
}
