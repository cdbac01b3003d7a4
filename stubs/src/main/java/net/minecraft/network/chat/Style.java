// Stand-in for Minecraft's text Style: only the colour, which the stand-in renderer draws.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {
    public static final Style EMPTY = new Style(null);

    /** A child's colour wins; an unset one inherits the parent's. */
    Style applyTo(Style parent) {
        return color == null ? parent : this;
    }
}
