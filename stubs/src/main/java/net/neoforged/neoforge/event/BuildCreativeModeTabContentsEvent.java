// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: collects the items shown in one creative tab. Not NeoForge's code.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus once per creative tab; listeners add the tab's items. */
public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    /** The event building the tab named {@code tabKey}. */
    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    /** The key of the tab being built. */
    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    /** Adds one of {@code item} to the tab; the same item twice is an error. */
    public void accept(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        for (ItemStack existing : entries) {
            if (existing.getItem() == stack.getItem()) {
                throw new IllegalStateException("Accidentally adding the same item stack twice " + item.asItem()
                        + " to a Creative Mode Tab: " + tabKey.location());
            }
        }
        entries.add(stack);
    }

    /** The tab's items, in the order added. */
    public List<ItemStack> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
