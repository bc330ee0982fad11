// Stand-in for Minecraft's ModelLayerLocation: names one layer of an entity model. Not the game's code.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** A model layer's name: the model and the layer within it (e.g. minecraft:player#main). */
public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
