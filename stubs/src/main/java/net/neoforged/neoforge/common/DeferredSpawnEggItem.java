// Stand-in for NeoForge's DeferredSpawnEggItem: a spawn egg whose entity type is looked up when used, so it can name a type registered later. Not NeoForge's code.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/** A spawn egg of a type given by a supplier (e.g. a DeferredHolder), resolved on use. */
public class DeferredSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    /** An egg of the type {@code type} supplies, with the egg's two colours. */
    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
            Item.Properties properties) {
        super(null, backgroundColor, highlightColor, properties);
        this.type = type;
    }

    /** The supplied type; fails like the supplier if that type is not registered yet. */
    @Override
    protected EntityType<?> getDefaultType() {
        return type.get();
    }
}
