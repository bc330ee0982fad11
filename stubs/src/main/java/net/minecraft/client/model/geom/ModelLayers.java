// Stand-in for Minecraft's ModelLayers: the names of the model layers renderers bake. Not the game's code.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The model layers there are here: only the player's. */
public final class ModelLayers {
    /** The player model (wide arms). */
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "main");

    private ModelLayers() {}
}
