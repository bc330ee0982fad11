// Stand-in for Minecraft's EntityType: an entity kind with its factory, size and tracking settings. Not the game's code.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: makes instances through its factory and knows their size and how clients track them. */
public class EntityType<T extends Entity> {
    /** A zombie (20 health). */
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.74F).clientTrackingRange(8));
    /** The wither (300 health). */
    public static final EntityType<WitherBoss> WITHER = register("wither",
            Builder.<WitherBoss>of(WitherBoss::new, MobCategory.MONSTER).fireImmune().sized(0.9F, 3.5F).clientTrackingRange(10));
    /** An item frame holding one item. */
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame",
            Builder.<ItemFrame>of(ItemFrame::new, MobCategory.MISC).sized(0.5F, 0.5F).eyeHeight(0.0F)
                    .clientTrackingRange(10).updateInterval(Integer.MAX_VALUE));
    /** A dropped item. */
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).eyeHeight(0.2125F)
                    .clientTrackingRange(6).updateInterval(20));
    /** A falling block. */
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block",
            Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC).sized(0.98F, 0.98F)
                    .clientTrackingRange(10).updateInterval(20));
    /** A player. */
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>of(Player::new, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F)
                    .clientTrackingRange(32).updateInterval(2));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String name;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
            int clientTrackingRange, int updateInterval, String name) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.name = name;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name),
                builder.build(name));
    }

    /** The registry name of {@code type}, e.g. minecraft:zombie (null if it was never registered). */
    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /** A new entity of this type in {@code level}, at the origin. */
    public T create(Level level) {
        return this.factory.create(this, level);
    }

    /** The default size. */
    public EntityDimensions getDimensions() {
        return this.dimensions;
    }

    /** Default width. */
    public float getWidth() {
        return this.dimensions.width();
    }

    /** Default height. */
    public float getHeight() {
        return this.dimensions.height();
    }

    /** True if entities of this type do not burn. */
    public boolean fireImmune() {
        return this.fireImmune;
    }

    /** How far (in chunks) clients see entities of this type. */
    public int clientTrackingRange() {
        return this.clientTrackingRange;
    }

    /** Ticks between position updates to clients. */
    public int updateInterval() {
        return this.updateInterval;
    }

    /** The readable name, made from the id: "black_hole" becomes "Black Hole". */
    public Component getDescription() {
        StringBuilder out = new StringBuilder();
        for (String word : this.name.split("_")) {
            if (!word.isEmpty()) {
                if (out.length() > 0) {
                    out.append(' ');
                }
                out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return Component.literal(out.toString());
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return key != null ? key.toString() : this.name;
    }

    /** Makes an entity of a type in a level (usually a constructor reference). */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** A new entity of {@code type} in {@code level}. */
        T create(EntityType<T> type, Level level);
    }

    /** Collects an entity type's settings. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** Starts a builder for entities made by {@code factory}. */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** Sets width and height (eyes at 85% of the height). */
        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        /** Sets the eye height. */
        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = this.dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        /** Sets how far (in chunks) clients see these entities. */
        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** Sets the ticks between position updates to clients. */
        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** Makes these entities immune to fire. */
        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        /** The finished type; {@code id} is its registry path. */
        public EntityType<T> build(String id) {
            return new EntityType<>(this.factory, this.category, this.dimensions, this.fireImmune,
                    this.clientTrackingRange, this.updateInterval, id);
        }
    }
}
