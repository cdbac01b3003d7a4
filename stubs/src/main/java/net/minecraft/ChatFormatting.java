// Stand-in for Minecraft's ChatFormatting: the text colours the mods and the stand-ins use.
package net.minecraft;

public enum ChatFormatting {
    BLUE(0x5555FF),
    DARK_GREEN(0x00AA00),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    WHITE(0xFFFFFF),
    YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
