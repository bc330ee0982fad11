// Stand-in for Minecraft's Enchantments: the keys of a few vanilla enchantments and their definitions. Not the game's code.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A few vanilla weapon and tool enchantments, two curses among them. */
public final class Enchantments {
    /** Sharpness, up to V. */
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    /** Smite, up to V. */
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    /** Knockback, up to II. */
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    /** Fire Aspect, up to II. */
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    /** Looting, up to III. */
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    /** Sweeping Edge, up to III. */
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");
    /** Unbreaking, up to III. */
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    /** Mending, I. */
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    /** Curse of Binding, I. */
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    /** Curse of Vanishing, I. */
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");

    private Enchantments() {
    }

    /** Fills a world's enchantment registry with the enchantments above. */
    public static void bootstrap(Registry<Enchantment> registry) {
        // Only these ten are registered; the game's bootstrap registers every vanilla enchantment
        // with its full definition.
        Registry.register(registry, SHARPNESS, new Enchantment(5));
        Registry.register(registry, SMITE, new Enchantment(5));
        Registry.register(registry, KNOCKBACK, new Enchantment(2));
        Registry.register(registry, FIRE_ASPECT, new Enchantment(2));
        Registry.register(registry, LOOTING, new Enchantment(3));
        Registry.register(registry, SWEEPING_EDGE, new Enchantment(3));
        Registry.register(registry, UNBREAKING, new Enchantment(3));
        Registry.register(registry, MENDING, new Enchantment(1));
        Registry.register(registry, BINDING_CURSE, new Enchantment(1));
        Registry.register(registry, VANISHING_CURSE, new Enchantment(1));
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }
}
