/*
 * Tests two caches. The first is the built Simply Tooltips model: it is reused when the same stack
 * is hovered again and rebuilt when any input changes. The second is the map of wrappers put
 * around providers for food items, which is cleared once it holds too many delegates.
 * assertRebuilt hovers twice and compares model identity with the build it saved last time in
 * lastModel. The wrapper test registers a new food item and provider through nextWrappedItem and
 * checks whether find returns the same wrapper object.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import earth.terrarium.tempad.api.tva_device.InstalledUpgrades;
import earth.terrarium.tempad.api.tva_device.UpgradeHandlerKt;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.api.TooltipProviderRegistry;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;
import net.sweenus.simplytooltips.client.tooltip.GenericTooltipProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's caches: Simply Tooltips' built model and the wrappers around providers. */
class ModelCacheTest {
    /**
     * Resolved once, so the listener below can match this item by identity.
     */
    private static final Item GEM = TestGame.stack("cachetest:gem").getItem();
    /**
     * While null, the listener adds nothing. Setting it changes the gem's raw lines, which are one
     * of the model's inputs.
     */
    private static volatile String gemLine;

    static {
        NeoForge.EVENT_BUS.addListener((ItemTooltipEvent event) -> {
            if (gemLine != null && event.getItemStack().getItem() == GEM) {
                event.getToolTip().add(Component.literal(gemLine));
            }
        });
    }

    /**
     * The previous build for assertNotSame, null before the first call. JUnit creates a new
     * instance per test, so this does not carry over between tests.
     */
    private ModernTooltipModel lastModel;
    /**
     * Supplies unique ids in nextWrappedItem and bounds the search loop in the wrapper test.
     */
    private int wrappedItems;

    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    /** Hovers twice: the first hover builds a new model, the second reuses it. */
    private void assertRebuilt(ItemStack stack) {
        TestGame.hover(stack);
        ModernTooltipModel built = TooltipRenderer.lastRender().model();
        assertNotSame(lastModel, built);
        TestGame.hover(stack);
        assertSame(built, TooltipRenderer.lastRender().model());
        lastModel = built;
    }

    @Test
    void modelIsRebuiltWhenAnyInputChanges() throws InterruptedException {
        // Each later step changes one input: the stack count, a data component, the raw lines, the
        // registered provider, then the config.
        assertRebuilt(new ItemStack(GEM));
        assertRebuilt(new ItemStack(GEM, 2));
        ItemStack rare = new ItemStack(GEM, 2);
        rare.set(DataComponents.RARITY, Rarity.RARE);
        assertRebuilt(rare);
        gemLine = "Polished";
        assertRebuilt(rare);
        TooltipProviderRegistry.register(new GenericTooltipProvider() {
            @Override
            public boolean supports(ItemStack stack) {
                return stack.getItem() == GEM;
            }
        });
        assertRebuilt(rare);
        TestGame.configChanged();
        assertRebuilt(rare);

        // The upgrade's id changes while the stack still matches its copy, as a capability's can.
        StringBuilder upgrade = new StringBuilder("mod:fast");
        // Tempad's device stack; the upgrade list is the input changed next.
        ItemStack pad = TempadTooltipTest.pad("cached_pad");
        pad.set(UpgradeHandlerKt.INSTALLED_UPGRADES, new InstalledUpgrades(List.of(upgrade)));
        assertRebuilt(pad);
        // Replaces characters 4 to 8, so the id reads "mod:slow" while the component and list
        // objects stay the same.
        upgrade.replace(4, 8, "slow");
        // Past Tempad's 50 ms payload sample.
        Thread.sleep(60);
        assertRebuilt(pad);
    }

    /** A food item, so its provider is wrapped, with a provider of its own. */
    private ItemStack nextWrappedItem() {
        // Every call uses a new id, food_0, food_1 and so on, so each find below is a miss for a
        // new delegate.
        Item item = TestGame.item("wrapcache:food_" + wrappedItems++, new Item.Properties().component(DataComponents.FOOD,
                new FoodProperties(1, 1.0F, false, 1.6F, Optional.empty(), List.of())));
        TooltipProviderRegistry.register(new GenericTooltipProvider() {
            @Override
            public boolean supports(ItemStack stack) {
                return stack.getItem() == item;
            }
        });
        return new ItemStack(item);
    }

    private static TooltipProvider find(ItemStack stack) {
        return TooltipProviderRegistry.find(stack).orElseThrow();
    }

    @Test
    void wrapperMapIsClearedOnTheMissAfter64Delegates() {
        ItemStack probe = nextWrappedItem();
        // The probe's first wrapper. The loop adds items until find stops returning it, and gives
        // up after 70 items if no clear ever happens.
        TooltipProvider wrapper = find(probe);
        // Misses until one clears the map; it then holds that miss's wrapper and the probe's new one.
        while (find(probe) == wrapper && wrappedItems < 70) {
            find(nextWrappedItem());
        }
        wrapper = find(probe);
        // The cleared map already holds two wrappers. 62 more misses bring it to 64, still within
        // capacity, so the probe keeps its wrapper.
        for (int miss = 0; miss < 62; miss++) {
            find(nextWrappedItem());
        }

        assertSame(wrapper, find(probe));
        // A 65th delegate clears the map, so the probe's next find creates a different wrapper.
        find(nextWrappedItem());
        assertNotSame(wrapper, find(probe));
    }
}
