// Stand-in for NeoForge's mod loading and the game's start-up: loads the mod, posts the loading events, makes the world. Not NeoForge's code.
package net.neoforged.launcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mod and starts a game, for the launcher and for tests alike.
 * {@link #load()} loads the mod once per JVM (registries are global, as in the game);
 * {@link #boot()} then makes a fresh server, level, logged-in player and client each time.
 */
public final class ModLoader {
    /** The side this launcher plays: the client, which also runs the server. */
    public static final Dist SIDE = Dist.CLIENT;
    /** Name of the player that logs in. */
    public static final String PLAYER_NAME = "Dev";
    /** Registries whose RegisterEvent comes first, in this order (the game's order); the rest follow. */
    private static final List<String> FIRST_REGISTRIES = List.of("minecraft:sound_event", "minecraft:entity_type", "minecraft:item");

    private static LoadedMod loaded;

    static {
        // The event bus logs through log4j-api, which has no backend here: use its simple logger (errors to stderr).
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    private ModLoader() {
    }

    /** Loads the mod (once per JVM) and answers what it registered. */
    public static synchronized LoadedMod load() {
        if (loaded == null) {
            loaded = loadMod(Thread.currentThread().getContextClassLoader());
        }
        return loaded;
    }

    /**
     * Loads the mod if needed, then starts a fresh game: a fresh client (Minecraft instance, sounds; key clicks left
     * from an earlier game dropped), a server with its level, RegisterCommandsEvent for the server's command
     * dispatcher, the client joined to the player (ClientMirror: client level, LocalPlayer, payloads), the player
     * logged in (PlayerLoggedInEvent), and the client level brought up to date.
     */
    public static Game boot() {
        LoadedMod mod = load();
        NetworkRegistry.drainTraffic();
        for (KeyMapping key : mod.keyMappings()) {
            while (key.consumeClick()) {
                // a click left from an earlier game is dropped
            }
        }
        Minecraft.restart();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));

        ServerPlayer player = new ServerPlayer(server, level,
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes()), PLAYER_NAME));
        player.setPos(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
        ClientMirror client = new ClientMirror(player);
        server.getPlayerList().placeNewPlayer(player);
        client.sync();
        return new Game(mod, server, level, player, commands, client);
    }

    private static LoadedMod loadMod(ClassLoader loader) {
        List<Class<?>> mods = new ArrayList<>();
        for (Path dir : ClassScanner.classDirectories(loader)) {
            mods.addAll(ClassScanner.annotated(dir, Mod.class, loader));
        }
        if (mods.size() != 1) {
            throw new IllegalStateException("Expected exactly one @Mod class on the classpath, found " + mods);
        }
        Class<?> modClass = mods.get(0);
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();

        Object instance = construct(modClass, modBus);
        List<String> subscribers = registerSubscribers(modId, modClass, modBus, loader);
        Map<ResourceLocation, List<ResourceLocation>> registered = postRegistration(modBus);

        EntityAttributeCreationEvent attributes = modBus.post(new EntityAttributeCreationEvent());
        attributes.getAttributes().forEach(DefaultAttributes::put);
        modBus.post(new RegisterPayloadHandlersEvent());

        Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
        BuiltInRegistries.CREATIVE_MODE_TAB.holders().forEach(tab ->
                tabs.put(tab.key(), modBus.post(new BuildCreativeModeTabContentsEvent(tab.key())).getEntries()));

        // The client's registrations: this launcher runs the client.
        List<KeyMapping> keys = modBus.post(new RegisterKeyMappingsEvent()).getKeyMappings();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent());

        return new LoadedMod(modId, modClass, instance, modBus, subscribers, registered,
                attributes.getAttributes(), tabs, keys);
    }

    /** Constructs the mod class with a constructor taking only the mod bus and/or the side. */
    private static Object construct(Class<?> modClass, IEventBus modBus) {
        for (Constructor<?> constructor : modClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean usable = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) {
                    args[i] = modBus;
                } else if (types[i] == Dist.class) {
                    args[i] = SIDE;
                } else {
                    usable = false;
                }
            }
            if (usable) {
                try {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
                }
            }
        }
        throw new IllegalStateException(modClass.getName() + " has no constructor taking only IEventBus and Dist");
    }

    /** Registers each @EventBusSubscriber class of the mod's class directory on its bus, if it is for this side. */
    private static List<String> registerSubscribers(String modId, Class<?> modClass, IEventBus modBus, ClassLoader loader) {
        List<String> registered = new ArrayList<>();
        for (Class<?> cls : ClassScanner.annotated(ClassScanner.directoryOf(modClass), EventBusSubscriber.class, loader)) {
            EventBusSubscriber subscriber = cls.getAnnotation(EventBusSubscriber.class);
            if (!subscriber.modid().isEmpty() && !subscriber.modid().equals(modId)
                    || !Arrays.asList(subscriber.value()).contains(SIDE)) {
                continue;
            }
            boolean onModBus = subscriber.bus() == EventBusSubscriber.Bus.MOD;
            (onModBus ? modBus : NeoForge.EVENT_BUS).register(cls);
            registered.add(cls.getName() + (onModBus ? " (mod bus)" : " (game bus)"));
        }
        return registered;
    }

    /** Posts RegisterEvent for every built-in registry; answers the names added, by registry. */
    private static Map<ResourceLocation, List<ResourceLocation>> postRegistration(IEventBus modBus) {
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.sort(Comparator.comparingInt(r -> {
            int index = FIRST_REGISTRIES.indexOf(r.key().location().toString());
            return index < 0 ? FIRST_REGISTRIES.size() : index;
        }));
        Map<ResourceLocation, List<ResourceLocation>> registered = new LinkedHashMap<>();
        for (Registry<?> registry : registries) {
            RegisterEvent event = modBus.post(new RegisterEvent(registry.key(), registry));
            if (!event.getRegistered().isEmpty()) {
                registered.put(registry.key().location(), event.getRegistered());
            }
        }
        return registered;
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException runtime) {
            throw runtime;
        }
        if (cause instanceof Error error) {
            throw error;
        }
        throw new IllegalStateException(cause);
    }
}
