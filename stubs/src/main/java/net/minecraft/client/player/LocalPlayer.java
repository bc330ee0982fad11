// Stand-in for Minecraft's LocalPlayer: the client's own player, the client copy of the server player. Not the game's code.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** The player the client plays as; the camera sits at its eyes. */
public class LocalPlayer extends Player {

    /** The client player of this profile in the client level (moved into place like any client copy). */
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0f, profile);
    }
}
