// Stand-in for Minecraft's Blocks: the few block types this flat world knows. Not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Air, the flat world's stone and bedrock, and the blocks the mod places; registered when this class loads. */
public final class Blocks {
    /** Air. */
    public static final Block AIR = register("air", 0.0F, true);
    /** Stone: the ground below y = 64. */
    public static final Block STONE = register("stone", 1.5F, false);
    /** Bedrock: the bottom layer, unbreakable. */
    public static final Block BEDROCK = register("bedrock", -1.0F, false);
    /** Blackstone. */
    public static final Block BLACKSTONE = register("blackstone", 1.5F, false);
    /** Cobbled deepslate. */
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", 3.5F, false);
    /** Magma block. */
    public static final Block MAGMA_BLOCK = register("magma_block", 0.5F, false);
    /** Netherrack. */
    public static final Block NETHERRACK = register("netherrack", 0.4F, false);

    private Blocks() {
    }

    private static Block register(String name, float destroySpeed, boolean air) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name),
                new Block(name, destroySpeed, air));
    }
}
