/*
 * Reads Tempad chronon counts and installed upgrades from item stacks through reflection and
 * merges them into a simplytooltips ModernTooltipModel. Every public query except
 * invalidatePayloadCache funnels into payloadFor, which reads chronons (tooltip image first, then
 * a static helper getter) and upgrades (data component first, then a helper getter) into a
 * TempadPayload. That payload is held in a single-entry cache keyed by stack equality and a 50 ms
 * time bucket, while resolved methods are cached per class or in two static slots. Any reflective
 * failure turns into an empty result and is logged once per source.
 */
package dev.zenmeria.simplytooltipsextra.compat;

import dev.zenmeria.simplytooltipsextra.SimplyTooltipsExtra;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplytooltips.api.ModernTooltipModel;

public final class TempadCompatibility {
    private static final String TEMPAD_NAMESPACE = "tempad";
    /**
     * Resolved by name at runtime, so no compile-time dependency on Tempad exists; a missing class
     * becomes a cached null getter.
     */
    private static final String CHRONON_DATA_CLASS = "earth.terrarium.tempad.client.tooltip.ChrononData";
    private static final String CHRONON_HANDLER_HELPER_CLASS = "earth.terrarium.tempad.api.tva_device.ChrononHandlerKt";
    private static final String UPGRADE_HANDLER_HELPER_CLASS = "earth.terrarium.tempad.api.tva_device.UpgradeHandlerKt";
    /**
     * Looked up in the data component registry on every read; if Tempad is absent the lookup gives
     * null and no upgrades are read from components.
     */
    private static final ResourceLocation INSTALLED_UPGRADES_ID = ResourceLocation.fromNamespaceAndPath(TEMPAD_NAMESPACE, "installed_upgrades");
    private static final ResourceLocation TEMPAD_ITEM_ID = ResourceLocation.fromNamespaceAndPath(TEMPAD_NAMESPACE, "tempad");

    private static final String CHRONONS_KEY = "tooltip.simplytooltipsextra.tempad.chronons";
    private static final String INFINITE_CHRONONS_KEY = "tooltip.simplytooltipsextra.tempad.chronons_infinite";
    private static final String UPGRADES_HEADER_KEY = "misc.tempad.upgrades";
    /**
     * Inserted only between a non-blank existing hint and the chronon text.
     */
    private static final String HINT_SEPARATOR = "  •  ";
    private static final String ENTRY_DIAMOND = "◆ ";

    /**
     * A stack's payload is reused within one time bucket; for example at 1234 ms the sample is 24,
     * and the cache stays valid until 1250 ms, when the sample becomes 25.
     */
    private static final long PAYLOAD_SAMPLE_INTERVAL_MS = 50L;
    private static final Object PAYLOAD_CACHE_LOCK = new Object();
    // Each failing reflective source is logged only once
    private static final Set<String> REFLECTION_FAILURES_LOGGED = ConcurrentHashMap.newKeySet();

    /**
     * ClassValue resolves accessors once per runtime class; a failed lookup caches UNAVAILABLE for
     * that class and is never retried.
     */
    private static final ClassValue<NumberAccessors> TOOLTIP_CHRONON_ACCESSORS = new ClassValue<>() {
        @Override
        protected NumberAccessors computeValue(Class<?> type) {
            return resolveNumberAccessors(type, "getContent", "getCapacity", "chronon tooltip data");
        }
    };
    private static final ClassValue<NumberAccessors> CAPABILITY_CHRONON_ACCESSORS = new ClassValue<>() {
        @Override
        protected NumberAccessors computeValue(Class<?> type) {
            return resolveNumberAccessors(type, "getPower", "getMaxPower", "chronon capability");
        }
    };
    /**
     * Holds an empty Optional for classes lacking a public no-arg getUpgrades, so those classes
     * are skipped without retrying reflection.
     */
    private static final ClassValue<Optional<Method>> COMPONENT_UPGRADES_ACCESSORS = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            return resolveNoArgMethod(type, "getUpgrades", "installed-upgrades component");
        }
    };
    private static final ClassValue<Optional<Method>> CAPABILITY_UPGRADES_ACCESSORS = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            return resolveNoArgMethod(type, "getInstalledUpgrades", "upgrade capability");
        }
    };

    /**
     * A separate resolved flag is needed because a null Method is a valid cached outcome meaning
     * the helper class or method was not found.
     */
    private static volatile Method chrononHandlerGetter;
    private static volatile boolean chrononHandlerGetterResolved;
    private static volatile Method upgradeHandlerGetter;
    private static volatile boolean upgradeHandlerGetterResolved;
    /**
     * Holds only the most recently read stack; reading a different stack replaces it.
     */
    private static volatile PayloadCache payloadCache;

    private TempadCompatibility() {
    }

    /**
     * Matches every item registered under the tempad namespace, not just the base Tempad item.
     */
    public static boolean isTempadStack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && TEMPAD_NAMESPACE.equals(id.getNamespace());
    }

    /**
     * True only when chronons were read or at least one upgrade key was produced.
     */
    public static boolean hasHandledData(ItemStack stack) {
        return isTempadStack(stack) && !payloadFor(stack).isEmpty();
    }

    public static boolean shouldUseStyledTooltip(ItemStack stack) {
        if (!isTempadStack(stack)) {
            return false;
        }
        // The base Tempad item is always styled; other Tempad items only when they carry readable data
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return TEMPAD_ITEM_ID.equals(id) || hasHandledData(stack);
    }

    /**
     * Returns 0 for non-Tempad stacks; otherwise the record hash is derived from the chronon
     * values and upgrade keys read for the stack.
     */
    public static int payloadFingerprint(ItemStack stack) {
        if (!isTempadStack(stack)) {
            return 0;
        }
        return payloadFor(stack).hashCode();
    }

    /**
     * Clearing forces the next payloadFor call to re-read even inside the current 50 ms bucket.
     */
    public static void invalidatePayloadCache() {
        payloadCache = null;
    }

    /**
     * Returns the same model instance when the stack is not Tempad, the model is null or nothing
     * was read; otherwise it copies every field except hint and abilityLines.
     */
    public static ModernTooltipModel augment(ItemStack stack, ModernTooltipModel model) {
        if (!isTempadStack(stack) || model == null) {
            return model;
        }

        TempadPayload payload = payloadFor(stack);
        if (payload.isEmpty()) {
            return model;
        }

        // Without chronons the original hint, possibly null, is kept unchanged.
        Component hint = payload.chronons()
            .map(value -> appendHint(model.hint(), chrononHint(value)))
            .orElse(model.hint());

        List<String> abilityLines = model.abilityLines();
        if (!payload.upgradeKeys().isEmpty()) {
            // A fresh list is built so the incoming model's list is never mutated; a null list
            // starts empty.
            abilityLines = abilityLines == null ? new ArrayList<>() : new ArrayList<>(abilityLines);
            // The header starts with a fixed marker character that the entries do not carry.
            abilityLines.add("\ue000" + Component.translatable(UPGRADES_HEADER_KEY).getString());
            for (String upgradeKey : payload.upgradeKeys()) {
                abilityLines.add(ENTRY_DIAMOND + Component.translatable(upgradeKey).getString());
            }
        }

        // Argument order must follow the ModernTooltipModel constructor; only hint and
        // abilityLines differ from the input model.
        return new ModernTooltipModel(
            model.title(), model.badges(), model.borderStyle(), abilityLines,
            model.bodyLines(), model.extraLines(), model.theme(), model.upgradeSection(),
            model.animKeyExtra(), model.themeKey(), hint, model.affixLines()
        );
    }

    private static TempadPayload payloadFor(ItemStack stack) {
        long sample = Util.getMillis() / PAYLOAD_SAMPLE_INTERVAL_MS;
        PayloadCache cached = payloadCache;
        // The volatile field is read once into a local so the match check and the returned payload
        // come from the same snapshot.
        if (cached != null && cached.matches(stack, sample)) {
            return cached.payload();
        }

        synchronized (PAYLOAD_CACHE_LOCK) {
            cached = payloadCache;
            // Rechecked under the lock so threads that missed together do not both repeat the
            // reflective reads.
            if (cached != null && cached.matches(stack, sample)) {
                return cached.payload();
            }
            // List.copyOf makes the stored upgrade list unmodifiable, since readInstalledUpgrades
            // can return a mutable ArrayList.
            TempadPayload payload = new TempadPayload(readChronons(stack), List.copyOf(readInstalledUpgrades(stack)));
            // The stack is copied so later changes to the caller's stack cannot alter the cache
            // key.
            payloadCache = new PayloadCache(stack.copy(), sample, payload);
            return payload;
        }
    }

    private static Component chrononHint(Chronons chronons) {
        // Negative content and capacity together mean infinite chronons
        if (chronons.content() < 0 && chronons.capacity() < 0) {
            return Component.translatable(INFINITE_CHRONONS_KEY);
        }
        // For example content 120 and capacity 500 produce the translated hint with arguments 120
        // and 500.
        return Component.translatable(CHRONONS_KEY, chronons.content(), chronons.capacity());
    }

    /**
     * A null original yields the addition alone; a blank original is kept without a separator, and
     * "Shift" becomes "Shift  •  " followed by the chronon text.
     */
    private static Component appendHint(Component original, Component addition) {
        if (original == null) {
            return addition;
        }
        MutableComponent combined = Component.empty().append(original);
        if (!original.getString().isBlank()) {
            combined.append(Component.literal(HINT_SEPARATOR));
        }
        return combined.append(addition);
    }

    /**
     * The capability path is consulted only when the tooltip image yields nothing.
     */
    private static Optional<Chronons> readChronons(ItemStack stack) {
        Optional<Chronons> tooltipChronons = readChrononsFromTooltipData(stack);
        if (tooltipChronons.isPresent()) {
            return tooltipChronons;
        }
        return readChrononsFromCapability(stack);
    }

    private static Optional<Chronons> readChrononsFromTooltipData(ItemStack stack) {
        try {
            Optional<?> tooltipData = stack.getTooltipImage();
            if (tooltipData.isEmpty()) {
                return Optional.empty();
            }

            Object data = tooltipData.get();
            // An exact class-name comparison rejects subclasses and any other tooltip image type.
            if (!CHRONON_DATA_CLASS.equals(data.getClass().getName())) {
                return Optional.empty();
            }

            return readChronons(data, TOOLTIP_CHRONON_ACCESSORS);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            logReflectionFailure("chronon tooltip data invocation", exception);
            return Optional.empty();
        }
    }

    private static Optional<Chronons> readChrononsFromCapability(ItemStack stack) {
        try {
            // True selects the chronon slot of the static getter cache.
            Method getter = resolveStaticGetter(CHRONON_HANDLER_HELPER_CLASS, "getChronons", true);
            if (getter == null) {
                return Optional.empty();
            }

            // The getter is static, so it is invoked with a null receiver and the stack as its
            // only argument.
            Object handler = getter.invoke(null, stack);
            if (handler == null) {
                return Optional.empty();
            }

            return readChronons(handler, CAPABILITY_CHRONON_ACCESSORS);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            logReflectionFailure("chronon capability invocation", exception);
            return Optional.empty();
        }
    }

    /**
     * Shared by both chronon sources; the passed ClassValue decides which method names are used.
     * Values that are not Numbers give empty, and intValue truncates wider numbers to int.
     */
    private static Optional<Chronons> readChronons(Object source, ClassValue<NumberAccessors> accessorsByClass) throws ReflectiveOperationException {
        NumberAccessors accessors = accessorsByClass.get(source.getClass());
        if (!accessors.available()) {
            return Optional.empty();
        }

        Object content = accessors.content().invoke(source);
        Object capacity = accessors.capacity().invoke(source);
        if (content instanceof Number contentNumber && capacity instanceof Number capacityNumber) {
            return Optional.of(new Chronons(contentNumber.intValue(), capacityNumber.intValue()));
        }
        return Optional.empty();
    }

    /**
     * The capability is also consulted when the component gives an empty list, including when
     * every component entry was malformed.
     */
    private static List<String> readInstalledUpgrades(ItemStack stack) {
        List<String> componentUpgrades = readInstalledUpgradesComponent(stack);
        if (!componentUpgrades.isEmpty()) {
            return componentUpgrades;
        }
        return readInstalledUpgradesCapability(stack);
    }

    private static List<String> readInstalledUpgradesComponent(ItemStack stack) {
        try {
            DataComponentType<?> componentType = BuiltInRegistries.DATA_COMPONENT_TYPE.get(INSTALLED_UPGRADES_ID);
            if (componentType == null) {
                return List.of();
            }

            Object component = stack.get(componentType);
            if (component == null) {
                return List.of();
            }

            Optional<Method> accessor = COMPONENT_UPGRADES_ACCESSORS.get(component.getClass());
            if (accessor.isEmpty()) {
                return List.of();
            }

            return toUpgradeTranslationKeys(accessor.get().invoke(component));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            logReflectionFailure("installed-upgrades component invocation", exception);
            return List.of();
        }
    }

    private static List<String> readInstalledUpgradesCapability(ItemStack stack) {
        try {
            // False selects the upgrade slot of the static getter cache.
            Method getter = resolveStaticGetter(UPGRADE_HANDLER_HELPER_CLASS, "getUpgrades", false);
            if (getter == null) {
                return List.of();
            }

            Object handler = getter.invoke(null, stack);
            if (handler == null) {
                return List.of();
            }

            Optional<Method> accessor = CAPABILITY_UPGRADES_ACCESSORS.get(handler.getClass());
            if (accessor.isEmpty()) {
                return List.of();
            }

            return toUpgradeTranslationKeys(accessor.get().invoke(handler));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            logReflectionFailure("upgrade capability invocation", exception);
            return List.of();
        }
    }

    /**
     * A non-list or empty value gives an immutable empty list; malformed entries are dropped, so
     * the result may be an empty mutable list.
     */
    private static List<String> toUpgradeTranslationKeys(Object value) {
        if (value instanceof List<?> upgrades && !upgrades.isEmpty()) {
            List<String> translationKeys = new ArrayList<>(upgrades.size());
            for (Object upgrade : upgrades) {
                String translationKey = toUpgradeTranslationKey(upgrade);
                if (translationKey != null) {
                    translationKeys.add(translationKey);
                }
            }
            return translationKeys;
        }
        return List.of();
    }

    /**
     * The flag picks one of two cache slots; ownerClass and methodName matter only on the first
     * resolution for that slot, after which the cached result is returned regardless of the
     * arguments.
     */
    private static Method resolveStaticGetter(String ownerClass, String methodName, boolean chrononGetter) {
        if (chrononGetter) {
            if (chrononHandlerGetterResolved) {
                return chrononHandlerGetter;
            }
        } else if (upgradeHandlerGetterResolved) {
            return upgradeHandlerGetter;
        }

        // Locks on the class object; payloadFor may already hold PAYLOAD_CACHE_LOCK here, and in
        // the shown code the two locks are only taken in that order.
        synchronized (TempadCompatibility.class) {
            if (chrononGetter && chrononHandlerGetterResolved) {
                return chrononHandlerGetter;
            }
            if (!chrononGetter && upgradeHandlerGetterResolved) {
                return upgradeHandlerGetter;
            }

            // A null result is cached as a miss so a missing integration is not looked up again per tooltip
            Method method = null;
            try {
                // Passing false loads the class without running its static initializer; getMethod
                // needs a public method taking exactly one ItemStack.
                method = Class.forName(ownerClass, false, TempadCompatibility.class.getClassLoader()).getMethod(methodName, ItemStack.class);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                logReflectionFailure(ownerClass + "#" + methodName, exception);
            }

            if (chrononGetter) {
                // The method is written before its volatile flag, so a thread that sees the flag
                // set also sees the method.
                chrononHandlerGetter = method;
                chrononHandlerGetterResolved = true;
            } else {
                upgradeHandlerGetter = method;
                upgradeHandlerGetterResolved = true;
            }
            return method;
        }
    }

    /**
     * Both methods must resolve; if either is missing the whole class is marked unavailable.
     */
    private static NumberAccessors resolveNumberAccessors(Class<?> type, String contentMethod, String capacityMethod, String source) {
        try {
            return new NumberAccessors(type.getMethod(contentMethod), type.getMethod(capacityMethod));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            logReflectionFailure(source + " accessors", exception);
            return NumberAccessors.UNAVAILABLE;
        }
    }

    private static Optional<Method> resolveNoArgMethod(Class<?> type, String methodName, String source) {
        try {
            return Optional.of(type.getMethod(methodName));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            logReflectionFailure(source + " accessor", exception);
            return Optional.empty();
        }
    }

    /**
     * Splits the upgrade's string form at the first colon, so "tempad:example" becomes
     * "upgrade.tempad.example" and "a:b:c" becomes "upgrade.a.b:c". Strings with no colon, a
     * leading colon or a trailing colon give null.
     */
    private static String toUpgradeTranslationKey(Object upgrade) {
        if (upgrade == null) {
            return null;
        }

        String id = upgrade.toString();
        int separator = id.indexOf(':');
        if (separator <= 0 || separator == id.length() - 1) {
            return null;
        }

        String namespace = id.substring(0, separator);
        String path = id.substring(separator + 1);
        return "upgrade." + namespace + "." + path;
    }

    private static void logReflectionFailure(String source, Throwable exception) {
        // Set.add returns false for a source already recorded, so only the first failure per
        // source reaches the debug log, across all threads.
        if (REFLECTION_FAILURES_LOGGED.add(source)) {
            SimplyTooltipsExtra.LOGGER.debug(
                "Could not read Tempad {} reflectively; its extra tooltip data will be skipped",
                source,
                exception
            );
        }
    }

    private record TempadPayload(Optional<Chronons> chronons, List<String> upgradeKeys) {
        private boolean isEmpty() {
            return chronons.isEmpty() && upgradeKeys.isEmpty();
        }
    }

    /**
     * Both values negative is read by chrononHint as infinite chronons.
     */
    private record Chronons(int content, int capacity) {
    }

    private record NumberAccessors(Method content, Method capacity) {
        /**
         * Sentinel with null methods, which available() reports as false.
         */
        private static final NumberAccessors UNAVAILABLE = new NumberAccessors(null, null);

        private boolean available() {
            return content != null && capacity != null;
        }
    }

    private record PayloadCache(ItemStack stack, long sample, TempadPayload payload) {
        private boolean matches(ItemStack candidate, long candidateSample) {
            // Valid only for the same time bucket and a stack that ItemStack.matches, which
            // compares item, count and components.
            return sample == candidateSample && ItemStack.matches(stack, candidate);
        }
    }
}
