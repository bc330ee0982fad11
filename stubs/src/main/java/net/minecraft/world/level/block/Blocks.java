// Stand-in for Minecraft's Blocks: the few block types this flat world knows. Not the game's code.
package net.minecraft.world.level.block;

/** Air, the flat world's stone and bedrock, and the blocks the mod places. */
public final class Blocks {
    /** Air. */
    public static final Block AIR = new Block("air", 0.0F, true);
    /** Stone: the ground below y = 64. */
    public static final Block STONE = new Block("stone", 1.5F, false);
    /** Bedrock: the bottom layer, unbreakable. */
    public static final Block BEDROCK = new Block("bedrock", -1.0F, false);
    /** Blackstone. */
    public static final Block BLACKSTONE = new Block("blackstone", 1.5F, false);
    /** Cobbled deepslate. */
    public static final Block COBBLED_DEEPSLATE = new Block("cobbled_deepslate", 3.5F, false);
    /** Magma block. */
    public static final Block MAGMA_BLOCK = new Block("magma_block", 0.5F, false);
    /** Netherrack. */
    public static final Block NETHERRACK = new Block("netherrack", 0.4F, false);

    private Blocks() {
    }
}
