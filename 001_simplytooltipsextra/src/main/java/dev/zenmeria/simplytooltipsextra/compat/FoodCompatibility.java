/*
 * Adds food details (hunger, saturation, possible effects, eat time, always-edible flag, leftover
 * container) to item tooltips in two ways: as styled lines on the tooltip event, and merged into a
 * ModernTooltipModel's badges, hint, ability lines and body lines. Both paths get their formatted
 * strings from presentationFor, which keeps only the latest result in a single-entry cache keyed
 * by food, config generation and language. Every key the event path adds sits under one prefix,
 * which withoutInjectedLines uses to strip those lines back out of a raw list. Config flags decide
 * which parts appear.
 */
package dev.zenmeria.simplytooltipsextra.compat;

import dev.zenmeria.simplytooltipsextra.client.TooltipCacheState;
import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.sweenus.simplytooltips.api.ModernTooltipModel;

public final class FoodCompatibility {
    /**
     * Every injected key is built from this prefix, and withoutInjectedLines filters on it, so a
     * new key must keep this prefix or its line will survive filtering.
     */
    private static final String KEY_PREFIX = "tooltip.simplytooltipsextra.food.";

    private static final String KEY_HUNGER = KEY_PREFIX + "hunger";
    private static final String KEY_SATURATION = KEY_PREFIX + "saturation";
    private static final String KEY_EFFECT_LINE = KEY_PREFIX + "effect_line";
    /**
     * Volatile so a cache entry published inside the synchronized block is seen by readers on the
     * lock-free fast path; it holds one entry, so alternating between two foods rebuilds each
     * time.
     */
    private static volatile PresentationCache presentationCache;

    private FoodCompatibility() {
    }

    /**
     * False for a null or empty stack, so callers need no null check of their own.
     */
    public static boolean hasFood(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.get(DataComponents.FOOD) != null;
    }

    /**
     * Hunger and saturation are added whenever the feature is on; the remaining lines depend on
     * the effects list and the details flag.
     */
    public static void onItemTooltip(ItemTooltipEvent event) {
        if (!SimplyTooltipsExtraConfig.INSTANCE.food.enabled.get()) {
            return;
        }

        FoodProperties food = event.getItemStack().get(DataComponents.FOOD);
        if (food == null) {
            return;
        }

        FoodPresentation presentation = presentationFor(food);
        event.getToolTip().add(Component.translatable(KEY_HUNGER, presentation.hunger())
                .withStyle(ChatFormatting.DARK_GREEN));
        event.getToolTip().add(Component.translatable(KEY_SATURATION, presentation.saturation())
                .withStyle(ChatFormatting.GOLD));
        // The effects list is empty both when the food has no effects and when showEffects is off,
        // so the header line is skipped in either case.
        if (!presentation.effects().isEmpty()) {
            event.getToolTip().add(Component.translatable(KEY_PREFIX + "effects")
                    .withStyle(ChatFormatting.DARK_GREEN));
            for (String effect : presentation.effects()) {
                event.getToolTip().add(Component.translatable(KEY_EFFECT_LINE, effect)
                        .withStyle(ChatFormatting.GRAY));
            }
        }

        if (SimplyTooltipsExtraConfig.INSTANCE.food.showDetails.get()) {
            event.getToolTip().add(Component.translatable(KEY_PREFIX + "eat_time", presentation.eatTime())
                    .withStyle(ChatFormatting.GRAY));
            if (food.canAlwaysEat()) {
                event.getToolTip().add(Component.translatable(KEY_PREFIX + "always_edible")
                        .withStyle(ChatFormatting.GRAY));
            }
            // The container line appears only when the food turns into another item after eating.
            food.usingConvertsTo().ifPresent(container -> event.getToolTip().add(Component.translatable(
                            KEY_PREFIX + "container", container.getHoverName())
                    .withStyle(ChatFormatting.GRAY)));
        }
    }

    /**
     * The stack is read before any check, so it must not be null. The model is returned unchanged
     * when there is no food, no model or the feature is off; otherwise a new model is built from
     * copies of its lists.
     */
    public static ModernTooltipModel augment(ItemStack stack, ModernTooltipModel model) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null || model == null || !SimplyTooltipsExtraConfig.INSTANCE.food.enabled.get()) {
            return model;
        }

        FoodPresentation presentation = presentationFor(food);
        // The model may carry no badge or ability list, so an empty copy is used.
        List<String> badges = new ArrayList<>(model.badges() == null ? List.of() : model.badges());
        if (SimplyTooltipsExtraConfig.INSTANCE.food.showBadge.get()) {
            // The first "ITEM" badge is replaced in place, e.g. [ITEM, RARE] becomes [FOOD, RARE];
            // a list already holding "FOOD" is left alone, and one holding neither gets "FOOD"
            // appended.
            int genericBadge = badges.indexOf("ITEM");
            if (genericBadge >= 0) {
                badges.set(genericBadge, "FOOD");
            } else if (!badges.contains("FOOD")) {
                badges.add("FOOD");
            }
        }

        Component foodHint = Component.translatable(KEY_PREFIX + "summary",
                presentation.hunger(), presentation.saturation());
        // The one-line summary joins any existing hint with a bullet separator rather than
        // replacing it.
        Component hint = appendHint(model.hint(), foodHint);

        // Lines prefixed with \ue000 are rendered as section headers.
        List<String> abilityLines = new ArrayList<>(model.abilityLines() == null ? List.of() : model.abilityLines());
        if (!presentation.effects().isEmpty()) {
            abilityLines.add("\ue000" + Component.translatable(
                    KEY_PREFIX + "effects").getString());
            abilityLines.addAll(presentation.effects());
        }

        List<String> bodyLines = new ArrayList<>(model.bodyLines());
        if (SimplyTooltipsExtraConfig.INSTANCE.food.showDetails.get()) {
            // Body lines are plain strings, so each translation is resolved now, in the language
            // selected at this moment.
            bodyLines.add("\ue000" + Component.translatable(KEY_PREFIX + "nutrition").getString());
            bodyLines.add(Component.translatable(KEY_HUNGER, presentation.hunger()).getString());
            bodyLines.add(Component.translatable(KEY_SATURATION, presentation.saturation()).getString());
            bodyLines.add(Component.translatable(KEY_PREFIX + "eat_time", presentation.eatTime()).getString());
            if (food.canAlwaysEat()) {
                bodyLines.add(Component.translatable(KEY_PREFIX + "always_edible").getString());
            }
            food.usingConvertsTo().ifPresent(container -> bodyLines.add(Component.translatable(
                    KEY_PREFIX + "container", container.getHoverName()).getString()));
        }

        // Lists are stored as immutable copies, and every other model field is carried over
        // unchanged.
        return new ModernTooltipModel(model.title(), List.copyOf(badges), model.borderStyle(),
                List.copyOf(abilityLines), List.copyOf(bodyLines), model.extraLines(), model.theme(),
                model.upgradeSection(), model.animKeyExtra(), model.themeKey(), hint, model.affixLines());
    }

    /**
     * A null or empty input gives an immutable empty list; otherwise a new list keeps every line
     * whose component tree, including arguments and siblings, holds no key under the food prefix.
     */
    public static List<Component> withoutInjectedLines(List<Component> rawLines) {
        if (rawLines == null || rawLines.isEmpty()) {
            return List.of();
        }
        List<Component> filtered = new ArrayList<>(rawLines.size());
        for (Component line : rawLines) {
            if (!hasTranslatableKey(line, key -> key.startsWith(KEY_PREFIX))) {
                filtered.add(line);
            }
        }
        return filtered;
    }

    /**
     * The key includes the config generation so a config change invalidates the entry. It also
     * includes the language, because effect names are stored as already-translated strings.
     */
    private static FoodPresentation presentationFor(FoodProperties food) {
        long configGeneration = TooltipCacheState.configGeneration();
        String language = currentLanguage();
        // Double-checked cache of the most recently built presentation.
        PresentationCache cached = presentationCache;
        if (cached != null && cached.matches(food, configGeneration, language)) {
            return cached.presentation();
        }

        synchronized (FoodCompatibility.class) {
            // Re-read under the lock so two threads that both missed do not each build and publish
            // a presentation.
            cached = presentationCache;
            if (cached != null && cached.matches(food, configGeneration, language)) {
                return cached.presentation();
            }

            List<String> effects = new ArrayList<>();
            // Effects are only collected when enabled; the empty list then suppresses the effects
            // section in both tooltip paths.
            if (SimplyTooltipsExtraConfig.INSTANCE.food.showEffects.get()) {
                for (FoodProperties.PossibleEffect entry : food.effects()) {
                    effects.add(describeEffect(entry));
                }
            }

            FoodPresentation presentation = new FoodPresentation(
                    format(food.nutrition()),
                    format(food.saturation()),
                    format(food.eatSeconds()),
                    List.copyOf(effects));
            presentationCache = new PresentationCache(food, configGeneration, language, presentation);
            return presentation;
        }
    }

    private static String currentLanguage() {
        Minecraft client = Minecraft.getInstance();
        // Without a client instance the key is the empty string, which still matches later calls
        // made under the same condition.
        return client == null ? "" : client.getLanguageManager().getSelected();
    }

    /**
     * Builds "name level  duration", e.g. amplifier 1 gives level II. A probability of 0.3 becomes
     * format(30.0) = "30" inside the chance key; values at or above 0.9995 are shown without a
     * chance.
     */
    private static String describeEffect(FoodProperties.PossibleEffect entry) {
        MobEffectInstance effect = entry.effect();
        StringBuilder result = new StringBuilder(Component.translatable(effect.getDescriptionId()).getString());
        if (effect.getAmplifier() > 0) {
            result.append(' ').append(toRoman(effect.getAmplifier() + 1));
        }
        result.append("  ").append(formatDuration(effect));
        if (entry.probability() < 0.9995F) {
            String chance = format(entry.probability() * 100.0F);
            return Component.translatable(KEY_PREFIX + "effect_chance", result.toString(), chance).getString();
        }
        return result.toString();
    }

    private static String formatDuration(MobEffectInstance effect) {
        // Uses a duration multiplier of 1.0 and 20 ticks per second.
        return MobEffectUtil.formatDuration(effect, 1.0F, 20.0F).getString();
    }

    /**
     * Only levels 1 to 10 get numerals; anything else, e.g. amplifier 10 giving 11, falls back to
     * decimal digits.
     */
    private static String toRoman(int value) {
        if (value < 1 || value > 10) {
            return Integer.toString(value);
        }
        return switch (value) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            case 9 -> "IX";
            case 10 -> "X";
            default -> Integer.toString(value);
        };
    }

    private static Component appendHint(Component original, Component addition) {
        // A missing or blank hint is replaced outright, avoiding a leading separator.
        if (original == null || original.getString().isBlank()) {
            return addition;
        }
        return Component.empty().append(original).append(Component.literal("  •  ")).append(addition);
    }

    /**
     * Rounds to one decimal and drops ".0" for whole results: 2.96 rounds to 3.0 and prints "3",
     * 1.25 prints "1.3". Locale.ROOT keeps the decimal point a '.' in every language.
     */
    private static String format(double value) {
        double rounded = Math.round(value * 10.0D) / 10.0D;
        if (Math.abs(rounded - Math.rint(rounded)) < 0.0001D) {
            return Long.toString(Math.round(rounded));
        }
        return String.format(Locale.ROOT, "%.1f", rounded);
    }

    private static boolean hasTranslatableKey(Component text, Predicate<String> matcher) {
        if (text == null) {
            return false;
        }
        return hasTranslatableKey(text, matcher, 0);
    }

    private static boolean hasTranslatableKey(Component text, Predicate<String> matcher, int depth) {
        // The depth limit bounds recursion on deeply nested trees; past it the search gives up
        // with false, so such a line is kept.
        if (depth > 8) {
            return false;
        }
        ComponentContents content = text.getContents();
        if (content instanceof TranslatableContents translatable) {
            if (matcher.test(translatable.getKey())) {
                return true;
            }
            // Arguments that are components are searched too, catching a prefixed key nested
            // inside another translation.
            for (Object argument : translatable.getArgs()) {
                if (argument instanceof Component nested && hasTranslatableKey(nested, matcher, depth + 1)) {
                    return true;
                }
            }
        }
        // Siblings are searched whatever the content type, since appended parts carry their own
        // keys.
        for (Component sibling : text.getSiblings()) {
            if (hasTranslatableKey(sibling, matcher, depth + 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds display-ready strings only, so both tooltip paths can reuse one cached instance.
     */
    private record FoodPresentation(String hunger, String saturation, String eatTime, List<String> effects) {
    }

    private record PresentationCache(FoodProperties food, long configGeneration, String language,
                                     FoodPresentation presentation) {
        /**
         * Food identity is value equality by FoodProperties.equals, so separate food instances
         * that compare equal share one cached presentation.
         */
        private boolean matches(FoodProperties candidateFood, long candidateGeneration, String candidateLanguage) {
            return food.equals(candidateFood) && configGeneration == candidateGeneration
                    && language.equals(candidateLanguage);
        }
    }
}
