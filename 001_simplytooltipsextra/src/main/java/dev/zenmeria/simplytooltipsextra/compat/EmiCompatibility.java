/*
 * Bridges EMI's item tooltips into the styled tooltip renderer by recovering the hovered ItemStack
 * and its raw tooltip lines from EMI's own component list. beginTooltipCapture opens a short
 * window in which onItemTooltip copies the stack and lines of the next item tooltip event on the
 * same thread. consumeRawLines later takes that copy if it is fresh and matches the stack, and
 * otherwise rebuilds the lines from the item. Separately, beginEmiDraw records the stack found in
 * EMI's wrapper component and consumeEmiDraw hands it out once as a draw request.
 * prepareRenderedLines then checks the rendered components against the raw lines, appending
 * EMI-only text lines or returning null when EMI's native tooltip should be kept. Per-draw state
 * lives in thread locals, while reflective lookups are attempted once and cached.
 */
package dev.zenmeria.simplytooltipsextra.compat;

import dev.zenmeria.simplytooltipsextra.SimplyTooltipsExtra;
import dev.zenmeria.simplytooltipsextra.config.SimplyTooltipsExtraConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class EmiCompatibility {
    /**
     * Classes are identified by comparing getClass().getName() with these strings, so none of
     * these optional classes has to be linked at compile time or present at runtime.
     */
    private static final String EMI_TOOLTIP_WRAPPER = "dev.emi.emi.screen.tooltip.EmiTextTooltipWrapper";
    private static final String EMI_STACK = "dev.emi.emi.api.stack.EmiStack";
    private static final String FRAGMENTUM_GROUP_COMPONENT = "dev.obscuria.fragmentum.client.ClientGroupTooltip";
    private static final String OBSCURE_STACK_BUFFER = "dev.obscuria.tooltips.client.component.StackBuffer";
    private static final String APPLE_SKIN_FOOD_COMPONENT = "squeek.appleskin.client.TooltipOverlayHandler$FoodTooltip";
    private static final Set<String> HANDLED_TEMPAD_COMPONENTS = Set.of(
            "earth.terrarium.tempad.client.tooltip.ChrononTooltip",
            "earth.terrarium.tempad.client.tooltip.UpgradesTooltip");
    /**
     * Upper bound in milliseconds on the age of a capture window, captured tooltip or pending draw
     * before it counts as stale; a window opened at 1000 ms is still read by onItemTooltip at 1250
     * but ignored at 1251.
     */
    private static final long CAPTURE_MAX_AGE_MS = 250L;
    /**
     * Depth starts at 0 for top-level entries and rises by one per nested group, so children up to
     * depth 8 are accepted and anything deeper makes flattening fail.
     */
    private static final int MAX_GROUP_DEPTH = 8;
    /**
     * Cap on leaf components in one flattened list; reaching it makes flattening return null
     * instead of growing without bound.
     */
    private static final int MAX_FLATTENED_COMPONENTS = 256;

    /**
     * Per-thread state, so each begin call and its matching consume call must run on the same
     * thread; the remove calls keep a value from one tooltip from leaking into the next.
     */
    private static final ThreadLocal<Long> CAPTURE_STARTED_AT = new ThreadLocal<>();
    private static final ThreadLocal<CapturedTooltip> CAPTURED_TOOLTIP = new ThreadLocal<>();
    private static final ThreadLocal<PendingEmiDraw> PENDING_EMI_DRAW = new ThreadLocal<>();
    /**
     * Each flag lets its debug message be written at most once per run, however often that failure
     * repeats.
     */
    private static final AtomicBoolean REFLECTION_FAILURE_LOGGED = new AtomicBoolean();
    private static final AtomicBoolean ORDERED_TEXT_FAILURE_LOGGED = new AtomicBoolean();
    private static final AtomicBoolean GROUP_FAILURE_LOGGED = new AtomicBoolean();
    private static final AtomicBoolean UNSUPPORTED_COMPONENT_LOGGED = new AtomicBoolean();
    private static final AtomicBoolean BRIDGE_ACTIVE_LOGGED = new AtomicBoolean();

    /**
     * Cached reflection results with paired resolved flags: a lookup is attempted once, and a
     * failure leaves the value null for good. Both are volatile and the flag is set after the
     * value, so a fast-path read that sees the flag true also sees the stored value.
     */
    private static volatile EmiAccessors accessors;
    private static volatile boolean accessorsResolved;
    private static volatile Field orderedTextField;
    private static volatile boolean orderedTextFieldResolved;
    private static volatile Method groupComponentsMethod;
    private static volatile boolean groupComponentsMethodResolved;

    private EmiCompatibility() {
    }

    /**
     * Clears any earlier capture first, so consumeRawLines can only see lines gathered after this
     * call.
     */
    public static void beginTooltipCapture() {
        CAPTURED_TOOLTIP.remove();
        CAPTURE_STARTED_AT.set(Util.getMillis());
    }

    /**
     * onItemTooltip also closes the window itself after the first event, so at most one event is
     * captured per begin call.
     */
    public static void endTooltipCapture() {
        CAPTURE_STARTED_AT.remove();
    }

    /**
     * Clearing first means a component list without an EMI stack leaves no pending draw behind
     * from an earlier tooltip.
     */
    public static void beginEmiDraw(List<ClientTooltipComponent> components) {
        PENDING_EMI_DRAW.remove();
        ItemStack stack = findItemStack(components);
        if (stack.isEmpty()) {
            return;
        }
        PENDING_EMI_DRAW.set(new PendingEmiDraw(stack, components, Util.getMillis()));
    }

    public static void endEmiDraw() {
        PENDING_EMI_DRAW.remove();
    }

    /**
     * Takes the pending draw exactly once. With no pending draw, or one older than 250 ms, it
     * falls back to reading the stack from the components actually rendered; otherwise it returns
     * the stack and the component list recorded by beginEmiDraw instead of renderedComponents.
     * Returns null when neither path finds an EMI stack.
     */
    public static EmiDrawRequest consumeEmiDraw(List<ClientTooltipComponent> renderedComponents) {
        PendingEmiDraw pending = PENDING_EMI_DRAW.get();
        PENDING_EMI_DRAW.remove();
        if (pending == null || Util.getMillis() - pending.createdAtMs() > CAPTURE_MAX_AGE_MS) {
            ItemStack stack = findItemStack(renderedComponents);
            if (stack.isEmpty()) {
                return null;
            }
            logBridgeActive();
            return new EmiDrawRequest(stack, renderedComponents);
        }
        logBridgeActive();
        return new EmiDrawRequest(pending.stack(), pending.originalComponents());
    }

    public static void onItemTooltip(ItemTooltipEvent event) {
        // Closing the window before any checks means a second tooltip event before the next begin
        // call is ignored, and an event arriving more than 250 ms after the window opened is
        // dropped.
        Long startedAt = CAPTURE_STARTED_AT.get();
        if (startedAt == null) {
            return;
        }
        CAPTURE_STARTED_AT.remove();
        if (Util.getMillis() - startedAt > CAPTURE_MAX_AGE_MS) {
            return;
        }

        ItemStack stack = event.getItemStack();
        List<Component> lines = event.getToolTip();
        if (stack == null || stack.isEmpty() || lines == null || lines.isEmpty()) {
            return;
        }
        // Copies are stored, so later changes to the event's list or to the live stack do not
        // alter what consumeRawLines returns.
        CAPTURED_TOOLTIP.set(new CapturedTooltip(stack.copy(), List.copyOf(lines), Util.getMillis()));
    }

    /**
     * Only the first component is inspected, and its class name must equal EMI's text tooltip
     * wrapper exactly. Its public stack field is read and, when it holds an EmiStack, getItemStack
     * supplies the result. A failed reflective call, a wrong type or an empty stack yields
     * ItemStack.EMPTY, never null.
     */
    public static ItemStack findItemStack(List<ClientTooltipComponent> components) {
        if (components == null || components.isEmpty()) {
            return ItemStack.EMPTY;
        }
        Object first = components.getFirst();
        if (first == null || !EMI_TOOLTIP_WRAPPER.equals(first.getClass().getName())) {
            return ItemStack.EMPTY;
        }

        EmiAccessors resolved = resolveAccessors(first.getClass());
        if (resolved == null) {
            return ItemStack.EMPTY;
        }

        try {
            Object ingredient = resolved.stackField().get(first);
            if (!resolved.emiStackClass().isInstance(ingredient)) {
                return ItemStack.EMPTY;
            }

            Object value = resolved.getItemStack().invoke(ingredient);
            if (value instanceof ItemStack stack && !stack.isEmpty()) {
                return stack;
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            logReflectionFailure(exception);
        }
        return ItemStack.EMPTY;
    }

    /**
     * Returns null to keep EMI's native tooltip, or else the raw lines, possibly followed by
     * EMI-only text lines. Text components are paired with raw lines by count alone: with 3 raw
     * lines and 5 text components, the first 3 are skipped and the last 2 are read back and
     * appended. Other components are dropped when they are handled Tempad or replacement
     * components, or when unknown components are not preserved; with preservation on, any other
     * component returns null.
     */
    public static List<Component> prepareRenderedLines(
            List<ClientTooltipComponent> components,
            ItemStack stack,
            List<Component> rawLines) {
        boolean preserveUnknown = SimplyTooltipsExtraConfig.INSTANCE.compatibility.preserveUnknownCustomComponents.get();
        List<ClientTooltipComponent> flattened = flattenComponents(components);
        if (flattened == null) {
            // A group that cannot be inspected either keeps the native tooltip or falls back to
            // the raw lines, depending on the preserve setting.
            return preserveUnknown ? null : rawLines;
        }

        boolean styledTempad = SimplyTooltipsExtraConfig.INSTANCE.compatibility.styledTempadTooltips.get()
                && TempadCompatibility.isTempadStack(stack);
        int rawTextRemaining = rawLines.size();
        // Allocated lazily, so when there are no extra lines the method returns rawLines itself
        // without copying.
        List<Component> renderedLines = null;
        for (ClientTooltipComponent component : flattened) {
            if (component instanceof ClientTextTooltip) {
                // Text lines beyond the raw tooltip are extras added by EMI
                if (rawTextRemaining > 0) {
                    rawTextRemaining--;
                    continue;
                }
                Component extraLine = readOrderedText(component);
                // An unreadable extra line keeps the native tooltip when unknown components are
                // preserved; otherwise the line is silently dropped.
                if (extraLine == null) {
                    if (preserveUnknown) {
                        return null;
                    }
                    continue;
                }
                if (renderedLines == null) {
                    renderedLines = new ArrayList<>(rawLines);
                }
                renderedLines.add(extraLine);
                continue;
            }

            if (styledTempad && HANDLED_TEMPAD_COMPONENTS.contains(component.getClass().getName())) {
                continue;
            }
            // Stack-buffer and food replacements are treated as already handled, so they neither
            // block the bridge nor get logged.
            if (isHandledReplacement(component, stack)) {
                continue;
            }
            if (!preserveUnknown) {
                continue;
            }

            logUnsupportedComponent(component);
            return null;
        }

        return renderedLines == null ? rawLines : List.copyOf(renderedLines);
    }

    /**
     * Hands out the captured lines at most once. A missing, stale or mismatched capture falls back
     * to building the lines from the item with Screen.getTooltipFromItem.
     */
    public static List<Component> consumeRawLines(Minecraft client, ItemStack stack) {
        CapturedTooltip captured = CAPTURED_TOOLTIP.get();
        CAPTURED_TOOLTIP.remove();
        if (captured != null && isFreshMatch(captured, stack)) {
            return captured.lines();
        }
        return Screen.getTooltipFromItem(client, stack);
    }

    /**
     * Fresh means at most 250 ms old, inclusive, and a stack equal to the captured one by
     * ItemStack.matches, which compares item, count and components.
     */
    private static boolean isFreshMatch(CapturedTooltip captured, ItemStack stack) {
        return Util.getMillis() - captured.createdAtMs() <= CAPTURE_MAX_AGE_MS
                && ItemStack.matches(captured.stack(), stack);
    }

    /**
     * Stack-buffer components always count as handled. The food tooltip component counts only when
     * food hints are enabled and the stack has food; otherwise it falls through to the
     * unknown-component rule.
     */
    private static boolean isHandledReplacement(ClientTooltipComponent component, ItemStack stack) {
        String className = component.getClass().getName();
        if (OBSCURE_STACK_BUFFER.equals(className)) {
            return true;
        }
        return APPLE_SKIN_FOOD_COMPONENT.equals(className)
                && SimplyTooltipsExtraConfig.INSTANCE.food.enabled.get()
                && FoodCompatibility.hasFood(stack);
    }

    // Expands grouped components into a flat list; null when a group can't be inspected
    private static List<ClientTooltipComponent> flattenComponents(List<ClientTooltipComponent> components) {
        if (components == null || components.isEmpty()) {
            return List.of();
        }

        // Scanning first lets lists without groups be returned as they are, without a copy.
        boolean containsGroup = false;
        for (ClientTooltipComponent component : components) {
            if (component != null && FRAGMENTUM_GROUP_COMPONENT.equals(component.getClass().getName())) {
                containsGroup = true;
                break;
            }
        }
        if (!containsGroup) {
            return components;
        }

        List<ClientTooltipComponent> flattened = new ArrayList<>(components.size());
        // An identity set catches any instance reached twice, whether a shared child or a group
        // cycle; a repeat fails flattening instead of recursing forever.
        Set<ClientTooltipComponent> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ClientTooltipComponent component : components) {
            if (!flattenComponent(component, flattened, visited, 0)) {
                return null;
            }
        }
        return flattened;
    }

    /**
     * Appends a leaf, or a group's children recursively, to flattened. Returns false on null, on
     * depth over 8, on a repeated instance, on reaching 256 leaves, or on a group whose
     * components() does not return a list of tooltip components; any false result aborts the whole
     * flatten.
     */
    private static boolean flattenComponent(
            ClientTooltipComponent component,
            List<ClientTooltipComponent> flattened,
            Set<ClientTooltipComponent> visited,
            int depth) {
        if (component == null || depth > MAX_GROUP_DEPTH || !visited.add(component)) {
            logGroupFailure(null);
            return false;
        }
        if (!FRAGMENTUM_GROUP_COMPONENT.equals(component.getClass().getName())) {
            if (flattened.size() >= MAX_FLATTENED_COMPONENTS) {
                logGroupFailure(null);
                return false;
            }
            flattened.add(component);
            return true;
        }

        // The method is looked up on the first group class seen and reused for every later group.
        Method method = resolveGroupComponentsMethod(component.getClass());
        if (method == null) {
            return false;
        }
        try {
            Object value = method.invoke(component);
            if (!(value instanceof List<?> children)) {
                logGroupFailure(null);
                return false;
            }
            for (Object child : children) {
                if (!(child instanceof ClientTooltipComponent tooltipComponent)
                        || !flattenComponent(tooltipComponent, flattened, visited, depth + 1)) {
                    logGroupFailure(null);
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            logGroupFailure(exception);
            return false;
        }
    }

    /**
     * Double-checked lookup of the public no-argument components() method. A failed lookup is
     * cached as null, so every later group also fails flattening.
     */
    private static Method resolveGroupComponentsMethod(Class<?> groupClass) {
        if (groupComponentsMethodResolved) {
            return groupComponentsMethod;
        }
        synchronized (EmiCompatibility.class) {
            if (!groupComponentsMethodResolved) {
                try {
                    groupComponentsMethod = groupClass.getMethod("components");
                } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                    logGroupFailure(exception);
                } finally {
                    groupComponentsMethodResolved = true;
                }
            }
        }
        return groupComponentsMethod;
    }

    /**
     * Returns null when the field is missing, unreadable or not a FormattedCharSequence, and logs
     * each of these at most once.
     */
    private static Component readOrderedText(ClientTooltipComponent component) {
        Field field = resolveOrderedTextField(component.getClass());
        if (field == null) {
            return null;
        }
        try {
            Object value = field.get(component);
            if (value instanceof FormattedCharSequence orderedText) {
                StyledTextCollector collector = new StyledTextCollector();
                // The collector's accept always returns true, so every code point of the sequence
                // is visited.
                orderedText.accept(collector::accept);
                return collector.finish();
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            logOrderedTextFailure(exception);
            return null;
        }
        logOrderedTextFailure(null);
        return null;
    }

    // Finds the first FormattedCharSequence field in the class hierarchy
    private static Field resolveOrderedTextField(Class<?> componentClass) {
        if (orderedTextFieldResolved) {
            return orderedTextField;
        }
        synchronized (EmiCompatibility.class) {
            if (!orderedTextFieldResolved) {
                try {
                    // Subclass fields are searched before superclass fields and the loop stops at
                    // the first match. The field found for the first class seen is reused for
                    // every later component.
                    for (Class<?> current = componentClass; current != null && orderedTextField == null;
                            current = current.getSuperclass()) {
                        for (Field field : current.getDeclaredFields()) {
                            if (FormattedCharSequence.class.isAssignableFrom(field.getType())) {
                                field.setAccessible(true);
                                orderedTextField = field;
                                break;
                            }
                        }
                    }
                    if (orderedTextField == null) {
                        logOrderedTextFailure(null);
                    }
                } catch (RuntimeException | LinkageError exception) {
                    logOrderedTextFailure(exception);
                } finally {
                    orderedTextFieldResolved = true;
                }
            }
        }
        return orderedTextField;
    }

    /**
     * Loads EmiStack through the wrapper's class loader without initializing it, then caches the
     * wrapper's stack field and EmiStack.getItemStack. On failure, accessors stays null and
     * findItemStack returns EMPTY from then on.
     */
    private static EmiAccessors resolveAccessors(Class<?> wrapperClass) {
        if (accessorsResolved) {
            return accessors;
        }
        synchronized (EmiCompatibility.class) {
            if (!accessorsResolved) {
                try {
                    ClassLoader loader = wrapperClass.getClassLoader();
                    Class<?> emiStackClass = Class.forName(EMI_STACK, false, loader);
                    accessors = new EmiAccessors(
                            wrapperClass.getField("stack"),
                            emiStackClass,
                            emiStackClass.getMethod("getItemStack"));
                } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                    logReflectionFailure(exception);
                } finally {
                    accessorsResolved = true;
                }
            }
        }
        return accessors;
    }

    private static void logReflectionFailure(Throwable exception) {
        if (REFLECTION_FAILURE_LOGGED.compareAndSet(false, true)) {
            SimplyTooltipsExtra.LOGGER.debug(
                    "Could not read EMI's item tooltip metadata; EMI will keep its native tooltip",
                    exception);
        }
    }

    private static void logBridgeActive() {
        if (BRIDGE_ACTIVE_LOGGED.compareAndSet(false, true)) {
            SimplyTooltipsExtra.LOGGER.debug("EMI item tooltip bridge is active");
        }
    }

    /**
     * Only the first call in a run writes anything, and the throwable is attached only when there
     * is one.
     */
    private static void logOrderedTextFailure(Throwable exception) {
        if (!ORDERED_TEXT_FAILURE_LOGGED.compareAndSet(false, true)) {
            return;
        }
        if (exception == null) {
            SimplyTooltipsExtra.LOGGER.debug(
                    "Could not preserve an EMI-only text hint; native fallback may be used");
        } else {
            SimplyTooltipsExtra.LOGGER.debug(
                    "Could not preserve an EMI-only text hint; native fallback may be used",
                    exception);
        }
    }

    private static void logGroupFailure(Throwable exception) {
        if (!GROUP_FAILURE_LOGGED.compareAndSet(false, true)) {
            return;
        }
        if (exception == null) {
            SimplyTooltipsExtra.LOGGER.debug(
                    "Could not inspect a grouped tooltip component; native fallback may be used");
        } else {
            SimplyTooltipsExtra.LOGGER.debug(
                    "Could not inspect a grouped tooltip component; native fallback may be used",
                    exception);
        }
    }

    private static void logUnsupportedComponent(ClientTooltipComponent component) {
        if (UNSUPPORTED_COMPONENT_LOGGED.compareAndSet(false, true)) {
            SimplyTooltipsExtra.LOGGER.debug(
                    "Preserving EMI's native tooltip because component {} is not represented",
                    component.getClass().getName());
        }
    }

    /**
     * Returned by consumeEmiDraw; originalComponents may be the list recorded before drawing, not
     * the one being rendered.
     */
    public record EmiDrawRequest(ItemStack stack, List<ClientTooltipComponent> originalComponents) {
    }

    /**
     * Holds a copied stack and an immutable copy of the lines, with a timestamp that isFreshMatch
     * checks.
     */
    private record CapturedTooltip(ItemStack stack, List<Component> lines, long createdAtMs) {
    }

    private record PendingEmiDraw(
            ItemStack stack,
            List<ClientTooltipComponent> originalComponents,
            long createdAtMs) {
    }

    private record EmiAccessors(Field stackField, Class<?> emiStackClass, Method getItemStack) {
    }

    // Rebuilds a Component from a FormattedCharSequence, merging runs of equal style
    private static final class StyledTextCollector {
        private final MutableComponent result = Component.empty();
        private final StringBuilder segment = new StringBuilder();
        /**
         * Style of the run held in segment; null when no run is open.
         */
        private Style style;

        /**
         * A change of style closes the current run, and the new run takes nextStyle. For example,
         * a and b in red followed by c in blue give the runs "ab" in red and "c" in blue.
         */
        private boolean accept(int index, Style nextStyle, int codePoint) {
            if (style != null && !style.equals(nextStyle)) {
                flush();
            }
            if (style == null) {
                style = nextStyle;
            }
            segment.appendCodePoint(codePoint);
            return true;
        }

        private Component finish() {
            flush();
            return result;
        }

        /**
         * Appends the run as a literal with its style and resets, so the next code point opens a
         * new run; an empty segment appends nothing.
         */
        private void flush() {
            if (segment.isEmpty()) {
                return;
            }
            Style currentStyle = style == null ? Style.EMPTY : style;
            result.append(Component.literal(segment.toString()).setStyle(currentStyle));
            segment.setLength(0);
            style = null;
        }
    }
}
