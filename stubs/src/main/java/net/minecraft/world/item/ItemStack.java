// Stand-in for Minecraft's ItemStack: an item, a count and components over the item's defaults.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = item == null ? new HashMap<>() : new HashMap<>(item.components());
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    /**
     * Gives null for the empty stack and returns the stored item even when the count is zero or
     * below, whereas Minecraft's ItemStack returns air for any empty stack.
     */
    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack first, ItemStack second) {
        if (first.isEmpty() || second.isEmpty()) {
            return first.isEmpty() && second.isEmpty();
        }
        return first.item == second.item && first.count == second.count && first.components.equals(second.components);
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && BuiltInRegistries.ITEM.isInTag(tag, item);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public Rarity getRarity() {
        return getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    /**
     * Always uses the item's description id, so a custom name component set on the stack is
     * ignored here, unlike Minecraft, which shows a custom name first.
     */
    public Component getHoverName() {
        return isEmpty() ? Component.translatable("block.minecraft.air") : Component.translatable(item.getDescriptionId());
    }

    public Optional<TooltipComponent> getTooltipImage() {
        return isEmpty() ? Optional.empty() : item.getTooltipImage(this);
    }

    @Override
    public String toString() {
        return count + " " + (isEmpty() ? "air" : BuiltInRegistries.ITEM.getKey(item));
    }
}
