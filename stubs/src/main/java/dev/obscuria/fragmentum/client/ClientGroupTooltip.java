// Stand-in for Fragmentum's grouped tooltip component: several components drawn as one.
package dev.obscuria.fragmentum.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public final class ClientGroupTooltip implements ClientTooltipComponent {
    private final List<ClientTooltipComponent> components;

    public ClientGroupTooltip(List<ClientTooltipComponent> components) {
        this.components = components;
    }

    public List<ClientTooltipComponent> components() {
        return components;
    }

    @Override
    public int getHeight() {
        return components.stream().mapToInt(ClientTooltipComponent::getHeight).sum();
    }

    @Override
    public int getWidth(Font font) {
        return components.stream().mapToInt(component -> component.getWidth(font)).max().orElse(0);
    }

    @Override
    public void render(Font font, int x, int y, GuiGraphics graphics) {
        for (ClientTooltipComponent component : components) {
            component.render(font, x, y, graphics);
            y += component.getHeight();
        }
    }
}
