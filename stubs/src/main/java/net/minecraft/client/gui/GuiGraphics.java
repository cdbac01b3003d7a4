// Stand-in for Minecraft's GuiGraphics: paints fills into an ARGB image through the pose stack,
// records the text lines and item icons drawn, and runs the game's tooltip draws.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.api.TooltipProviderRegistry;
import net.sweenus.simplytooltips.client.TooltipNavigationConfig;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;
import net.sweenus.simplytooltips.client.tooltip.GenericTooltipProvider;

import org.joml.Matrix4f;
import org.joml.Vector2ic;
import org.joml.Vector3f;

public class GuiGraphics {
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnText = new ArrayList<>();
    private final List<RenderedItem> renderedItems = new ArrayList<>();
    /**
     * Counts the native tooltips drawn; Minecraft's GuiGraphics keeps no such count.
     */
    private int nativeTooltips;

    /**
     * Minecraft's constructor takes the client and a buffer source, while this one makes an ARGB
     * image of the given size and paints it a fixed background.
     */
    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        fill(0, 0, width, height, 0xFF303038);
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public BufferedImage image() {
        return image;
    }

    public List<String> drawnText() {
        return drawnText;
    }

    public List<RenderedItem> renderedItems() {
        return renderedItems;
    }

    /** How many native tooltips the game drew itself. */
    public int nativeTooltips() {
        return nativeTooltips;
    }

    /** Blends the colour over the rectangle's transformed bounds; the right and bottom edges are excluded. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        Matrix4f matrix = pose.pose();
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int corner = 0; corner < 4; corner++) {
            Vector3f point = matrix.transformPosition(new Vector3f(corner % 2 == 0 ? x1 : x2, corner < 2 ? y1 : y2, 0));
            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
        }
        int alpha = color >>> 24;
        for (int y = Math.max(0, Math.round(minY)); y < Math.min(image.getHeight(), Math.round(maxY)); y++) {
            for (int x = Math.max(0, Math.round(minX)); x < Math.min(image.getWidth(), Math.round(maxX)); x++) {
                image.setRGB(x, y, blend(image.getRGB(x, y), color, alpha));
            }
        }
    }

    private static int blend(int below, int color, int alpha) {
        int result = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = ((color >> shift & 0xFF) * alpha + (below >> shift & 0xFF) * (255 - alpha)) / 255;
            result |= channel << shift;
        }
        return result;
    }

    /** Records the line and marks one block a character, as no glyphs ship here. */
    public void drawString(Font font, String text, int x, int y, int color) {
        drawnText.add(text);
        for (int index = 0; index < text.codePointCount(0, text.length()); index++) {
            if (!Character.isWhitespace(text.codePointAt(text.offsetByCodePoints(0, index)))) {
                fill(x + index * 6, y + 1, x + index * 6 + 5, y + 8, color | 0xFF000000);
            }
        }
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, FormattedCharSequence.plain(text), x, y, color);
    }

    /** Records the icon with the pose in force and paints its 16 px square. */
    public void renderItem(ItemStack stack, int x, int y) {
        renderedItems.add(new RenderedItem(stack, x, y, new Matrix4f(pose.pose())));
        // Paints a square coloured from the item's hash code instead of drawing the item's model.
        fill(x, y, x + 16, y + 16, 0xFF000000 | stack.getItem().hashCode());
    }

    /** An inventory hover: the item's lines, then Simply Tooltips' hook, else the native tooltip. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = Screen.getTooltipFromItem(Minecraft.getInstance(), stack);
        // Minecraft's own renderTooltip has no Simply Tooltips check; this stub calls
        // TooltipRenderer itself and returns before the native path.
        if (TooltipNavigationConfig.tooltipRenderingEnabled()) {
            Optional<TooltipProvider> provider = TooltipProviderRegistry.find(stack);
            if (provider.isPresent()
                    && (!(provider.get() instanceof GenericTooltipProvider) || GenericTooltipProvider.appliesTo(stack))) {
                TooltipRenderer.render(this, font, stack, lines, provider.get(), x, y, guiWidth(), guiHeight());
                return;
            }
        }
        List<ClientTooltipComponent> components = new ArrayList<>();
        for (Component line : lines) {
            components.add(new ClientTextTooltip(line.getVisualOrderText()));
        }
        stack.getTooltipImage().ifPresent(data -> components.add(1, ClientTooltipComponent.create(data)));
        renderTooltipInternal(font, components, x, y, ClientTooltipPositioner.DEFAULT);
    }

    public void renderTooltipInternal(Font font, List<ClientTooltipComponent> components, int x, int y,
                                      ClientTooltipPositioner positioner) {
        if (components.isEmpty()) {
            return;
        }
        nativeTooltips++;
        int width = 0;
        int height = 0;
        for (ClientTooltipComponent component : components) {
            width = Math.max(width, component.getWidth(font));
            height += component.getHeight();
        }
        Vector2ic position = positioner.positionTooltip(guiWidth(), guiHeight(), x, y, width, height);
        // Draws one background fill and one top border strip instead of Minecraft's full framed
        // background, and posts no NeoForge tooltip events.
        fill(position.x() - 4, position.y() - 4, position.x() + width + 4, position.y() + height + 4, 0xF0100010);
        fill(position.x() - 3, position.y() - 3, position.x() + width + 3, position.y() - 2, 0x505000FF);
        int lineY = position.y();
        for (ClientTooltipComponent component : components) {
            component.render(font, position.x(), lineY, this);
            lineY += component.getHeight();
        }
    }

    public record RenderedItem(ItemStack stack, int x, int y, Matrix4f pose) {
    }
}
