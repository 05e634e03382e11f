// Stand-in for Minecraft's ServerData (class_642): the remote server entry; the host only plays on its integrated server.
package net.minecraft;

public class class_642 {
}
