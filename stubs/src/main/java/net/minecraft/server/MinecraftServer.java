// Stand-in for Minecraft's MinecraftServer: owns the world and the player list and runs the game tick. Not the game's code.
package net.minecraft.server;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The server: its registries (the built-in ones plus this world's enchantments), its one level and its players.
 * {@link #tick()} is one game tick.
 */
public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    /** A server with a fresh flat world and no players. */
    public MinecraftServer() {
        Registry<Registry<?>> registries = new Registry<>(BuiltInRegistries.REGISTRY.key());
        for (Registry<?> builtIn : BuiltInRegistries.REGISTRY) {
            Registry.register(registries, builtIn.key().location(), builtIn);
        }
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        Registry.register(registries, Registries.ENCHANTMENT.location(), enchantments);
        this.registryAccess = RegistryAccess.fromRegistryOfRegistries(registries);
        this.overworld = new ServerLevel(this);
    }

    /** The server's registries, enchantments included. */
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The server's level. */
    public ServerLevel overworld() {
        return overworld;
    }

    /** The level of dimension {@code dimension}, or null if the world has none. */
    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Only one level exists here; Minecraft's server returns the level of any loaded
        // dimension.
        return overworld.dimension() == dimension ? overworld : null;
    }

    /** The players logged in. */
    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * One game tick: ServerTickEvent.Pre; the level's tick (time, then each entity, players included, between
     * EntityTickEvent.Pre and Post; a player's own tick runs its item use and its held stacks' inventoryTick);
     * ServerTickEvent.Post.
     */
    public void tick() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
