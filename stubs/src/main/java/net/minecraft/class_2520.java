// Stand-in for Minecraft's Tag (class_2520): one NBT value.
package net.minecraft;

public interface class_2520 {
    /** getId: the NBT type id (1 byte, 3 int, 8 string, 9 list, 10 compound...). */
    byte method_10711();
}
