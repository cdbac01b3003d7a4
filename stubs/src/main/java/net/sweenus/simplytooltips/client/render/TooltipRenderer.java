// Stand-in for Simply Tooltips' renderer: builds or reuses the model, then draws the panel, the
// motif under the model's theme key, the border, the item icon and the text.
package net.sweenus.simplytooltips.client.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.api.TooltipTheme;
import net.sweenus.simplytooltips.client.render.motif.BackgroundMotif;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

import org.joml.Vector2ic;

public final class TooltipRenderer {
    private static final String SECTION_HEADER = "\ue000";
    private static final Map<String, Integer> BORDER_STYLES = Map.of("default", 0, "ornate", 1);

    /** The last model built, reused while the hovered item stays the same. */
    private static CachedModel modelBuildCache;
    private static RenderRecord lastRender;

    private TooltipRenderer() {}

    public static RenderRecord lastRender() {
        return lastRender;
    }

    static int borderStyleFor(String motif) {
        return motif == null ? 0 : BORDER_STYLES.getOrDefault(motif, 0);
    }

    public static void render(GuiGraphics context, Font font, ItemStack stack, List<Component> rawLines,
                              TooltipProvider provider, int x, int y, int screenW, int screenH) {
        CachedModel cached = modelBuildCache;
        ModernTooltipModel model;
        if (cached != null && cached.item() == stack.getItem()) {
            model = cached.model();
        } else {
            model = provider.build(stack, rawLines, false);
            modelBuildCache = new CachedModel(stack.getItem(), model);
        }

        List<Line> lines = new ArrayList<>();
        TooltipTheme theme = model.theme() == null ? TooltipTheme.DEFAULT : model.theme();
        lines.add(new Line(model.title() == null ? stack.getHoverName().getString() : model.title().getString(), theme.text()));
        if (model.badges() != null && !model.badges().isEmpty()) {
            lines.add(new Line("[" + String.join("] [", model.badges()) + "]", theme.footerDot()));
        }
        if (model.hint() != null) {
            lines.add(new Line(model.hint().getString(), 0xFFAAAAAA));
        }
        for (List<String> section : List.of(orEmpty(model.abilityLines()), orEmpty(model.bodyLines()), orEmpty(model.extraLines()))) {
            for (String line : section) {
                lines.add(line.startsWith(SECTION_HEADER)
                        ? new Line(line.substring(SECTION_HEADER.length()), theme.footerDot())
                        : new Line(line, theme.text()));
            }
        }

        int padding = SimplyTooltipsConfig.INSTANCE.layout.padding.get();
        int textX = padding + 30;
        int width = 0;
        for (Line line : lines) {
            width = Math.max(width, font.width(line.text()));
        }
        width += textX + padding;
        int height = Math.max(padding * 2 + 28, padding * 2 + 4 + lines.size() * 10);
        Vector2ic position = ClientTooltipPositioner.DEFAULT.positionTooltip(screenW, screenH, x, y, width, height);
        int panelX = position.x();
        int panelY = position.y();

        int borderStyle = borderStyleFor(model.themeKey());
        context.fill(panelX, panelY, panelX + width, panelY + height, theme.background());
        BackgroundMotif motif = MotifRegistry.get(model.themeKey());
        if (motif != null) {
            motif.draw(context, panelX, panelY, width, height, System.currentTimeMillis());
        }
        BorderRenderer.drawBorderPattern(context, panelX, panelY, width, height, theme, borderStyle);

        // The icon sits in the 24 px item frame at panel + padding + 2, so its centre is at
        // panel + padding + 14.
        context.pose().pushPose();
        context.pose().translate(panelX + padding + 6, panelY + padding + 6, 0.0F);
        context.renderItem(stack, 0, 0);
        context.pose().popPose();

        int lineY = panelY + padding + 2;
        for (Line line : lines) {
            context.drawString(font, line.text(), panelX + textX, lineY, line.color());
            lineY += 10;
        }
        lastRender = new RenderRecord(context, model, borderStyle, motif, panelX, panelY, width, height);
    }

    private static List<String> orEmpty(List<String> lines) {
        return lines == null ? List.of() : lines;
    }

    private record Line(String text, int color) {
    }

    private record CachedModel(Item item, ModernTooltipModel model) {
    }

    /** What the last styled draw used: the model, its border style, its motif and the panel. */
    public record RenderRecord(GuiGraphics context, ModernTooltipModel model, int borderStyle, BackgroundMotif motif,
                               int panelX, int panelY, int width, int height) {
    }
}
