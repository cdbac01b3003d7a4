/*
 * Hovers Tempad device items and plain items that carry Tempad's chronon and upgrade components.
 * The tests check the hint and ability lines of the styled model, that turning
 * styledTempadTooltips off leaves the game's tooltip, how malformed upgrade ids are dropped, and
 * when chronons read as infinite. pad registers each device item once per run and reuses it after
 * that.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import earth.terrarium.tempad.api.tva_device.ChrononHandler;
import earth.terrarium.tempad.api.tva_device.ChrononHandlerKt;
import earth.terrarium.tempad.api.tva_device.InstalledUpgrades;
import earth.terrarium.tempad.api.tva_device.UpgradeHandler;
import earth.terrarium.tempad.api.tva_device.UpgradeHandlerKt;
import earth.terrarium.tempad.common.items.TempadItem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tempad's chronons and upgrades on the styled tooltip, and its native tooltip. */
class TempadTooltipTest {
    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    /** A stack of Tempad's device item registered under tempad:path. */
    static ItemStack pad(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tempad", path);
        Item item = BuiltInRegistries.ITEM.get(id);
        // Registers a TempadItem only when the lookup gives null, so a path shared by several
        // tests is registered once.
        return new ItemStack(item != null ? item : Registry.register(BuiltInRegistries.ITEM, id, new TempadItem(new Item.Properties())));
    }

    private static ModernTooltipModel hoveredModel(ItemStack stack) {
        // Asserting styled first makes sure lastRender belongs to this hover and not to an earlier
        // one.
        assertTrue(TestGame.styled(TestGame.hover(stack)));
        return TooltipRenderer.lastRender().model();
    }

    @Test
    void styledTempadShowsChrononsAndUpgrades() {
        ItemStack stack = pad("tempad");
        // 40 of a capacity of 100 appears as "Chronons: 40 / 100" in the model's hint.
        stack.set(ChrononHandlerKt.CHRONONS, new ChrononHandler(40, 100));
        // An installed upgrade id namespace:path becomes the line "◆ upgrade.namespace.path" after
        // the heading line.
        stack.set(UpgradeHandlerKt.INSTALLED_UPGRADES, new InstalledUpgrades(List.of(ResourceLocation.fromNamespaceAndPath("tempad", "speed"))));

        ModernTooltipModel model = hoveredModel(stack);

        assertEquals("Chronons: 40 / 100", model.hint().getString());
        assertEquals(List.of("\ue000Upgrades", "◆ upgrade.tempad.speed"), model.abilityLines());
    }

    @Test
    void tempadStaysNativeWhenStylingIsOff() {
        SimplyTooltipsExtraConfig.INSTANCE.compatibility.styledTempadTooltips.set(false);
        // Posts the mod's config reloads so the switched-off styling is read before the hover.
        TestGame.configChanged();
        ItemStack stack = pad("tempad");
        stack.set(ChrononHandlerKt.CHRONONS, new ChrononHandler(7, 9));

        GuiGraphics graphics = TestGame.hover(stack);

        assertFalse(TestGame.styled(graphics));
        // The game drew exactly one tooltip of its own, which is also why styled is false.
        assertEquals(1, graphics.nativeTooltips());
    }

    @Test
    void upgradeIdsWithoutNamespaceOrPathAreDroppedAndTheComponentComesFirst() {
        ItemStack stack = pad("mixed_upgrades");
        // "speed" has no namespace, ":speed" an empty namespace and "mod:" an empty path, so only
        // mod:fast survives; the capability's cap:slow goes unused because the component still
        // gave a usable id.
        stack.set(UpgradeHandlerKt.INSTALLED_UPGRADES, new InstalledUpgrades(List.of("speed", ":speed", "mod:", "mod:fast")));
        stack.set(UpgradeHandlerKt.UPGRADES, new UpgradeHandler(List.of("cap:slow")));
        // A component whose ids all drop gives way to the capability.
        ItemStack unusable = pad("unusable_upgrades");
        unusable.set(UpgradeHandlerKt.INSTALLED_UPGRADES, new InstalledUpgrades(List.of("speed")));
        unusable.set(UpgradeHandlerKt.UPGRADES, new UpgradeHandler(List.of("cap:slow")));

        assertEquals(List.of("\ue000Upgrades", "◆ upgrade.mod.fast"), hoveredModel(stack).abilityLines());
        assertEquals(List.of("\ue000Upgrades", "◆ upgrade.cap.slow"), hoveredModel(unusable).abilityLines());
    }

    @Test
    void chrononsAreInfiniteOnlyWhenContentAndCapacityAreNegative() {
        // Plain items give no tooltip image, so their chronons come from the capability.
        ItemStack infinite = TestGame.stack("tempad:infinite_cell");
        // -1 for both content and capacity is the one case shown as infinite.
        infinite.set(ChrononHandlerKt.CHRONONS, new ChrononHandler(-1, -1));
        ItemStack drained = TestGame.stack("tempad:drained_cell");
        // A negative content with a positive capacity is printed as raw numbers instead.
        drained.set(ChrononHandlerKt.CHRONONS, new ChrononHandler(-1, 5));

        assertEquals("Chronons: infinite", hoveredModel(infinite).hint().getString());
        assertEquals("Chronons: -1 / 5", hoveredModel(drained).hint().getString());
    }
}
