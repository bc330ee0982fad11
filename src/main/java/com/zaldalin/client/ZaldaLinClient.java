/*
 * Client-only setup that registers the mod's three key mappings, thirteen entity renderers and ten
 * tooltip component factories when the loader fires the matching registration events. Each handler
 * only creates and registers objects. The key mappings are also kept in public static fields so
 * other client code can poll them afterwards.
 */
package com.zaldalin.client;

import com.zaldalin.ZaldaLinMod;
import com.zaldalin.BlackholeTooltipData;
import com.zaldalin.ChainedTooltipData;
import com.zaldalin.FallenAngelTooltipData;
import com.zaldalin.FleshTooltipData;
import com.zaldalin.RadiantTooltipData;
import com.zaldalin.RageTooltipData;
import com.zaldalin.SolarTooltipData;
import com.zaldalin.SolsticeTooltipData;
import com.zaldalin.StormTooltipData;
import com.zaldalin.WorldbreakerTooltipData;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * Subscribing on the mod bus for the client dist means the static handlers are found by annotation
 * and attached only on a physical client, which keeps these renderer and key classes off dedicated
 * servers.
 */
@EventBusSubscriber(modid = "zaldalin", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ZaldaLinClient {
    /**
     * Null until registerKeyMappings has run, like the two fields below it, so any reader must not
     * use them earlier.
     */
    public static KeyMapping fireBlackHoleKey;
    public static KeyMapping sliceChestKey;
    public static KeyMapping breakBlockKey;
    /**
     * Holds only static state and handlers, so it is never instantiated.
     */
    private ZaldaLinClient() {}

    @SubscribeEvent
    static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // mouse button 2 is the middle button
        fireBlackHoleKey = new KeyMapping("key.zaldalin.fire", KeyConflictContext.IN_GAME,
                InputConstants.Type.MOUSE, 2, "key.categories.zaldalin");
        // A mapping that is not passed to register does not appear in the controls screen; all
        // three mappings share the key.categories.zaldalin category.
        event.register(fireBlackHoleKey);
        // The GUI context makes this key respond while a screen is open, whereas the IN_GAME
        // mappings respond only with no screen open.
        sliceChestKey = new KeyMapping("key.zaldalin.slice_chest", KeyConflictContext.GUI,
                InputConstants.Type.KEYSYM, InputConstants.KEY_G, "key.categories.zaldalin");
        event.register(sliceChestKey);
        breakBlockKey = new KeyMapping("key.zaldalin.break_block", KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, InputConstants.KEY_B, "key.categories.zaldalin");
        event.register(breakBlockKey);
    }

    /**
     * Each call binds a registered entity type to the constructor of its renderer; the get() calls
     * need those entity types to be registered already when this event runs.
     */
    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ZaldaLinMod.BLACK_HOLE.get(), BlackHoleRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.THUNDERSTORM.get(), ThunderstormRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.SOLAR_DESCENT.get(), SolarDescentRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.RIFT.get(), RiftRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.BANISHMENT.get(), BanishmentRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.MOONFALL.get(), MoonfallRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.ENTITY_DISPLAY.get(), EntityDisplayRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.PLAYER_STATUE_ENTITY.get(), PlayerStatueRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.MAGE_BEAM.get(), MageBeamRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.CRIMSON_ECLIPSE.get(), CrimsonEclipseRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.GATE_OF_DAWN.get(), GateOfDawnRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.MAW_OF_THE_ABYSS.get(), MawRenderer::new);
        event.registerEntityRenderer(ZaldaLinMod.WORLD_END.get(), WorldEndRenderer::new);
    }

    /**
     * Pairs each tooltip data class with the client component that draws it; when an item supplies
     * tooltip data of one of these classes, the matching constructor builds the drawn component
     * from that data.
     */
    @SubscribeEvent
    static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(BlackholeTooltipData.class, BlackholeTooltipComponent::new);
        event.register(StormTooltipData.class, StormTooltipComponent::new);
        event.register(SolarTooltipData.class, SolarTooltipComponent::new);
        event.register(WorldbreakerTooltipData.class, WorldbreakerTooltipComponent::new);
        event.register(FallenAngelTooltipData.class, FallenAngelTooltipComponent::new);
        event.register(ChainedTooltipData.class, ChainedTooltipComponent::new);
        event.register(RageTooltipData.class, RageTooltipComponent::new);
        event.register(FleshTooltipData.class, FleshTooltipComponent::new);
        event.register(SolsticeTooltipData.class, SolsticeTooltipComponent::new);
        event.register(RadiantTooltipData.class, RadiantTooltipComponent::new);
    }
}
