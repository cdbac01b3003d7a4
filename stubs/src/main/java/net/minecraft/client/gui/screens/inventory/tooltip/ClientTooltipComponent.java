// Stand-in for Minecraft's ClientTooltipComponent: one drawable part of a native tooltip.
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public interface ClientTooltipComponent {
    /** The client factories that mods register for their tooltip image data. */
    Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES = new ConcurrentHashMap<>();

    int getHeight();

    int getWidth(Font font);

    void render(Font font, int x, int y, GuiGraphics graphics);

    static ClientTooltipComponent create(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory = FACTORIES.get(data.getClass());
        if (factory == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent " + data.getClass().getName());
        }
        return factory.apply(data);
    }
}
