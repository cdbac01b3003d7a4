// Stand-in for Minecraft's ComponentContents: the text a component holds before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    String resolve();
}
