/*
 * Tests the food information the mod adds. When Simply Tooltips' rendering is off, the game's
 * tooltip gets plain lines. When it is on, the styled model gets a badge, a hint, an effects
 * section and a nutrition section. food registers items with a FOOD component whose eating time is
 * always 1.6 seconds, and effect builds the possible effects. A static listener acts as another
 * mod that re-emits this mod's own food texts inside siblings and arguments, to check that they
 * are stripped from the styled body. The tests read the drawn text from GuiGraphics and the model
 * from TooltipRenderer.lastRender.
 */
package dev.zenmeria.simplytooltipsextra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.food.FoodProperties.PossibleEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.sweenus.simplytooltips.api.ModernTooltipModel;
import net.sweenus.simplytooltips.api.TooltipProvider;
import net.sweenus.simplytooltips.api.TooltipProviderRegistry;
import net.sweenus.simplytooltips.client.render.TooltipRenderer;
import net.sweenus.simplytooltips.config.SimplyTooltipsConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 4 and 5: food lines in the native tooltip and the styled food tooltip. */
class FoodTooltipTest {
    /**
     * Translation key of the hunger line, used below to plant that line inside other components.
     */
    private static final String HUNGER_KEY = "tooltip.simplytooltipsextra.food.hunger";
    /**
     * Created in the static initialiser so the listener can match it by identity. It has no
     * effects and leaves no container.
     */
    private static final Item NESTED = food("foodtest:nested", 1, 1.0F, false, Optional.empty());

    static {
        // Another mod's lines that carry this mod's food texts inside arguments and siblings.
        NeoForge.EVENT_BUS.addListener((ItemTooltipEvent event) -> {
            // Only this item gets the five extra lines, so other tests' bodies are unaffected.
            if (event.getItemStack().getItem() == NESTED) {
                // In order: hunger text as a sibling, saturation text as a translation argument,
                // the armour hint text, and the hunger text nested eight and nine siblings deep.
                event.getToolTip().addAll(List.of(
                        Component.literal("sibling ").append(Component.translatable(HUNGER_KEY, "9")),
                        Component.translatable("test.wrapper", Component.translatable(
                                "tooltip.simplytooltipsextra.food.saturation", "9")),
                        Component.translatable("tooltip.simplytooltipsextra.equipment.armor", "1"),
                        nested(8),
                        nested(9)));
            }
        });
    }

    @BeforeEach
    void reset() {
        TestGame.resetConfigs();
    }

    @Test
    void nativeTooltipGetsHungerSaturationEffectsAndDetails() {
        // A plain item, used only as the stew's leftover container.
        Item bowl = TestGame.item("foodtest:bowl", new Item.Properties());
        Item stew = food("foodtest:native_stew", 4, 2.4F, true, Optional.of(new ItemStack(bowl)),
                effect(MobEffects.REGENERATION, 100, 1, 1.0F));
        // With styled rendering off, the game's own tooltip is drawn and the mod's lines are added
        // to it.
        SimplyTooltipsConfig.INSTANCE.general.tooltipRenderingEnabled.set(false);
        SimplyTooltipsExtraConfig.INSTANCE.food.showDetails.set(true);
        TestGame.configChanged();

        GuiGraphics graphics = TestGame.hover(new ItemStack(stew));

        // Exactly one native draw. The first drawn line is the item name, so the comparison starts
        // from the second.
        assertEquals(1, graphics.nativeTooltips());
        // Amplifier 1 prints as "II", and 100 ticks at 20 a second prints as 0:05. The eating
        // time, always-edible and container lines appear because showDetails is on.
        assertEquals(List.of("Hunger: 4", "Saturation: 2.4", "Effects", " • Regeneration II  0:05",
                "Eating time: 1.6s", "Can always be eaten",
                "Leaves: " + new ItemStack(bowl).getHoverName().getString()),
                graphics.drawnText().subList(1, graphics.drawnText().size()));
    }

    @Test
    void styledTooltipGetsBadgeHintEffectsAndNutritionWithoutTheInjectedLines() {
        Item bowl = TestGame.item("foodtest:styled_bowl", new Item.Properties());
        Item stew = food("foodtest:styled_stew", 5, 6.0F, true, Optional.of(new ItemStack(bowl)),
                effect(MobEffects.REGENERATION, 100, 1, 1.0F));
        // Details on, so the Nutrition section also lists eating time, always-edible and the
        // leftover container.
        SimplyTooltipsExtraConfig.INSTANCE.food.showDetails.set(true);
        TestGame.configChanged();

        GuiGraphics graphics = TestGame.hover(new ItemStack(stew));

        assertTrue(TestGame.styled(graphics));
        ModernTooltipModel model = TooltipRenderer.lastRender().model();
        // A single FOOD badge, whatever else the item has.
        assertEquals(List.of("FOOD"), model.badges());
        // 5 and 6.0 both print without a decimal part.
        assertEquals("5 Hunger, 6 Saturation", model.hint().getString());
        assertEquals(List.of("\ue000Effects", "Regeneration II  0:05"), model.abilityLines());
        // The hunger and saturation lines appear once, under the Nutrition header. The copies the
        // mod adds to the raw lines are not repeated in the body.
        assertEquals(List.of("\ue000Nutrition", "Hunger: 5", "Saturation: 6", "Eating time: 1.6s",
                "Can always be eaten", "Leaves: " + new ItemStack(bowl).getHoverName().getString()), model.bodyLines());
        assertTrue(graphics.drawnText().containsAll(List.of("Effects", "Nutrition")), graphics.drawnText().toString());
    }

    /** 0.75 rounds half up, 1.6 keeps its decimal, whole numbers drop ".0"; levels past X print as digits. */
    @Test
    void foodNumbersEffectLevelsChancesAndDurationsAreFormatted() {
        // Durations of 1300, 200, 600 and 100 ticks print as 1:05, 0:10, 0:30 and 0:05. A chance
        // of 0.5 prints as 50% and 0.333 as 33.3%, while 0.9995 prints with no chance suffix, the
        // same as a certain effect.
        Item meal = food("foodtest:formatted", 3, 0.75F, false, Optional.empty(),
                effect(MobEffects.REGENERATION, 1300, 0, 1.0F),
                effect(MobEffects.ABSORPTION, 200, 3, 0.5F),
                effect(MobEffects.HUNGER, 600, 9, 0.333F),
                effect(MobEffects.POISON, 100, 10, 0.9995F));
        SimplyTooltipsExtraConfig.INSTANCE.food.showDetails.set(true);
        TestGame.configChanged();

        TestGame.hover(new ItemStack(meal));

        ModernTooltipModel model = TooltipRenderer.lastRender().model();
        // The hint follows the same number rules as the body lines.
        assertEquals("3 Hunger, 0.8 Saturation", model.hint().getString());
        assertEquals(List.of("\ue000Effects", "Regeneration  1:05", "Absorption IV  0:10 (50% chance)",
                "Hunger X  0:30 (33.3% chance)", "Poison 11  0:05"), model.abilityLines());
        // Only the eating-time line is checked here; the other body lines are covered by the
        // styled test above.
        assertTrue(model.bodyLines().contains("Eating time: 1.6s"), model.bodyLines().toString());
    }

    /** A dedicated provider's model may carry no ability lines; the effects section then starts them. */
    @Test
    void styledFoodFromAModelWithoutAbilityLinesGetsItsEffects() {
        Item pie = food("foodtest:bare_pie", 2, 1.0F, false, Optional.empty(),
                effect(MobEffects.REGENERATION, 100, 0, 1.0F));
        // A provider for this pie only. Its model has empty lists and null fields, and it ignores
        // the raw lines and the Alt state.
        TooltipProviderRegistry.register(new TooltipProvider() {
            @Override
            public boolean supports(ItemStack stack) {
                return stack.getItem() == pie;
            }

            @Override
            public ModernTooltipModel build(ItemStack stack, List<Component> rawLines, boolean altDown) {
                return new ModernTooltipModel(null, null, 0, null, List.of(), List.of(), null, List.of(), "",
                        "default", null, List.of());
            }
        });

        // A provider that returns a model counts as support, so the draw is styled.
        assertTrue(TestGame.styled(TestGame.hover(new ItemStack(pie))));
        // The mod's effects section becomes the model's only ability lines, header first.
        assertEquals(List.of("\ue000Effects", "Regeneration  0:05"), TooltipRenderer.lastRender().model().abilityLines());
    }

    @Test
    void injectedLinesAreStrippedFromArgumentsAndSiblingsUpToDepthEight() {
        TestGame.hover(new ItemStack(NESTED));

        // Of the five injected lines, the sibling, argument and depth-eight hunger and saturation
        // texts are removed. The armour text stays as "1 Armor", and the depth-nine line stays
        // whole.
        assertEquals(List.of("1 Armor", nested(9).getString()), TooltipRenderer.lastRender().model().bodyLines());
    }

    /** The food text sits the given number of siblings below the line. */
    private static Component nested(int depth) {
        // The argument "depth N" makes each copy's text different from the others.
        Component line = Component.translatable(HUNGER_KEY, "depth " + depth);
        for (int level = 0; level < depth; level++) {
            // Each pass adds an empty literal parent. Depth 0 is the bare translatable, and depth
            // 9 sits under nine parents.
            line = Component.literal("").append(line);
        }
        return line;
    }

    private static PossibleEffect effect(MobEffect effect, int ticks, int amplifier, float chance) {
        // ticks is the duration at 20 per second, amplifier 0 is level one, and chance is the
        // probability from 0 to 1.
        return new PossibleEffect(new MobEffectInstance(effect, ticks, amplifier), chance);
    }

    private static Item food(String id, int nutrition, float saturation, boolean alwaysEdible,
                             Optional<ItemStack> container, PossibleEffect... effects) {
        // Eat time is fixed at 1.6 seconds, so every details section reads "Eating time: 1.6s".
        return TestGame.item(id, new Item.Properties().component(DataComponents.FOOD, new FoodProperties(
                nutrition, saturation, alwaysEdible, 1.6F, container, List.of(effects))));
    }
}
