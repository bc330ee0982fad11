/*
 * Registers the mod's items, sound events and entity types through three deferred registers, then
 * wires them and three listeners to the mod event bus in the constructor. Every static holder is
 * filled only when its register fires during registry events, so its get() is valid only after
 * that. The payload setup routes the ability key to the first held ability item, otherwise to the
 * black hole. A two-press link-then-break action keeps per-player state in BLOCK_LINKS. Two
 * server-to-client payloads overwrite client-side tables of frame scales and squashed entity ids.
 */
package com.zaldalin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("zaldalin")
public class ZaldaLinMod {

    public static final String MODID = "zaldalin";

    /** playerUUID → linked block position, with its dimension. One link per player. */
    public static final Map<UUID, GlobalPos> BLOCK_LINKS = new ConcurrentHashMap<>();

    // ── Registers ─────────────────────────────────────────────────────────
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(MODID);

    /**
     * Entity types use the generic register keyed by Registries.ENTITY_TYPE, while items use the
     * specialised DeferredRegister.Items, whose register returns DeferredItem holders that
     * addCreative can pass straight to accept.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    // ── Items ─────────────────────────────────────────────────────────────
    public static final DeferredItem<Item> BLACKHOLE_SWORD =
            ITEMS.register("blackhole_sword", () -> new ZaldaLinItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1)));

    /**
     * Each item supplier runs only when the item registry event fires, so the item instance is
     * created at that point, not at class load. Reading LIGHTNING_CORE_AXE.get() before then has
     * no item to return.
     */
    public static final DeferredItem<Item> LIGHTNING_CORE_AXE =
            ITEMS.register("lightning_core_axe", () -> new LightningCoreAxeItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1)));

    public static final DeferredItem<Item> SWORD_OF_EMBER =
            ITEMS.register("sword_of_ember", () -> new SwordOfEmberItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1)));

    /**
     * Unlike its neighbours, this item gets neither EPIC rarity nor fireResistant, so it keeps the
     * default rarity and its dropped entity burns in fire and lava; it still stacks to one.
     */
    public static final DeferredItem<Item> WORLDBREAKER =
            ITEMS.register("worldbreaker", () -> new WorldbreakerItem(
                    new Item.Properties().stacksTo(1)));

    /**
     * Like the other ability weapons, the item is registered here and is also matched by the
     * ability-key dispatch in registerPayloads, which calls FallenAngelItem.onAbilityPress rather
     * than any method on the stack.
     */
    public static final DeferredItem<Item> FALLEN_ANGEL =
            ITEMS.register("fallen_angel", () -> new FallenAngelItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1)));

    public static final DeferredItem<Item> CHAINED_BLADE =
            ITEMS.register("chained_blade", () -> new ChainedBladeItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1)));

    public static final DeferredItem<Item> FLESH_SCYTHE =
            ITEMS.register("flesh_scythe", () -> new FleshScytheItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1)));

    public static final DeferredItem<Item> SOLSTICE =
            ITEMS.register("solstice", () -> new SolsticeItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1)));

    /**
     * Last branch before the black-hole fallback in the ability-key dispatch, so a player holding
     * this and any earlier-listed ability item gets the earlier item's ability.
     */
    public static final DeferredItem<Item> RADIANT_SCYTHE =
            ITEMS.register("radiant_scythe", () -> new RadiantScytheItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1)));

    // Built by the factories at the bottom of the class.
    public static final DeferredItem<Item> MIMIC_AXE = ITEMS.register("mimic_axe", ZaldaLinMod::createMimicAxe);

    /**
     * addCreative does not put this item in any tab, and the ability-key dispatch has no branch
     * for it.
     */
    public static final DeferredItem<Item> RAGE_WITHIN = ITEMS.register("rage_within", ZaldaLinMod::createRageWithin);

    /**
     * A spawn egg for the vanilla Wither, built by createWitherSpawnEgg; it is not placed in a
     * creative tab here.
     */
    public static final DeferredItem<Item> WITHER_SPAWN_EGG = ITEMS.register("wither_spawn_egg", ZaldaLinMod::createWitherSpawnEgg);

    /**
     * Its item class is not shown; the client-side FrameScales table updated in registerPayloads
     * is keyed by entity id and fed by FrameScalePayload.
     */
    public static final DeferredItem<Item> ENTITY_FRAME = ITEMS.register("entity_frame", ZaldaLinMod::createEntityFrame);

    /**
     * Shares the path player_statue with PLAYER_STATUE_ENTITY, which is allowed because items and
     * entity types live in separate registries.
     */
    public static final DeferredItem<Item> PLAYER_STATUE = ITEMS.register("player_statue", ZaldaLinMod::createPlayerStatueEgg);

    // ── Sounds ────────────────────────────────────────────────────────────
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, MODID);

    /**
     * createFixedRangeEvent gives the sound a fixed audible range, here 48 blocks, instead of one
     * that scales with playback volume. The register name and the location path are the same
     * string, so the event id is zaldalin:black_hole_idle.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_IDLE =
            SOUNDS.register("black_hole_idle",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "black_hole_idle"), 48f));

    /**
     * Same pattern as SOUND_IDLE with a 96-block range; each sound below differs only in its path
     * and range, from 24 blocks for static_lock up to 200 for the loudest effects.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_IMPACT =
            SOUNDS.register("black_hole_impact",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "black_hole_impact"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_ROAR =
            SOUNDS.register("black_hole_roar",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "black_hole_roar"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_DRAGON_BREATH =
            SOUNDS.register("dragon_breath",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "dragon_breath"), 64f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BEAM_FIRE =
            SOUNDS.register("beam_fire",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "beam_fire"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_ZAP_FIZZLE =
            SOUNDS.register("zap_fizzle",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "zap_fizzle"), 32f));

    /**
     * At 24 blocks, this is the shortest range in the list, so only players close to the source
     * hear it.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_STATIC_LOCK =
            SOUNDS.register("static_lock",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "static_lock"), 24f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_STORM_CHARGE =
            SOUNDS.register("storm_charge",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "storm_charge"), 64f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_WORLD_SPLITTER =
            SOUNDS.register("world_splitter",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "world_splitter"), 128f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_VORTEX_SUMMON =
            SOUNDS.register("vortex_summon",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "vortex_summon"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_SOLAR_INVOKE =
            SOUNDS.register("solar_invoke",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "solar_invoke"), 64f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_SOLAR_DESCENT =
            SOUNDS.register("solar_descent",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "solar_descent"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_SOLAR_FLARE =
            SOUNDS.register("solar_flare",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "solar_flare"), 128f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_RIFT_SLASH =
            SOUNDS.register("rift_slash",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "rift_slash"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_RIFT_RISER =
            SOUNDS.register("rift_riser",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "rift_riser"), 96f));

    /**
     * 160 blocks, heard further than most of the rift sounds above it, which use 96.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_RIFT_TEAR =
            SOUNDS.register("rift_tear",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "rift_tear"), 160f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_SWORD_SLICE =
            SOUNDS.register("sword_slice",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "sword_slice"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BANISH_MARK =
            SOUNDS.register("banish_mark",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "banish_mark"), 64f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BANISH_SNAP =
            SOUNDS.register("banish_snap",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "banish_snap"), 64f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BANISH_DRAG =
            SOUNDS.register("banish_drag",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "banish_drag"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BANISH_SEAL =
            SOUNDS.register("banish_seal",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "banish_seal"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BANISH_SCREAM =
            SOUNDS.register("banish_scream",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "banish_scream"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BANISH_QUAKE =
            SOUNDS.register("banish_quake",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "banish_quake"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BANISH_CIRCLE =
            SOUNDS.register("banish_circle",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "banish_circle"), 96f));

    /**
     * The field name follows the path banish_ned as written; its 128-block range sits between the
     * 96 of the other banish sounds and the 200 of the later sequence sounds.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BANISH_NED =
            SOUNDS.register("banish_ned",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "banish_ned"), 128f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_MOONFALL_CHAINS =
            SOUNDS.register("moonfall_chains",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "moonfall_chains"), 96f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_MOON_CRACK =
            SOUNDS.register("moon_crack",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "moon_crack"), 96f));

    /**
     * The field name and the registry path differ (SOUND_ERASURE versus erasure_sequence); code
     * refers to the field, while the client resolves the sound by the path.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_ERASURE =
            SOUNDS.register("erasure_sequence",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "erasure_sequence"), 200f));

    /**
     * Field SOUND_321 maps to path countdown_321; renaming the field does not change the
     * registered id, but renaming the path does.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_321 =
            SOUNDS.register("countdown_321",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "countdown_321"), 200f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_GLITCH =
            SOUNDS.register("glitch_burst",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "glitch_burst"), 200f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BOOTUP =
            SOUNDS.register("bootup",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "bootup"), 200f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BLAST =
            SOUNDS.register("blast_boom",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "blast_boom"), 200f));

    /**
     * Field SOUND_LOADING maps to path loading_lost, another case where the Java name and the
     * registered id diverge.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_LOADING =
            SOUNDS.register("loading_lost",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "loading_lost"), 200f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_BASS_IMPACT =
            SOUNDS.register("bass_impact",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "bass_impact"), 128f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_AIR_SPELL =
            SOUNDS.register("air_spell",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "air_spell"), 160f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_EARTH_SPELL_IMPACT =
            SOUNDS.register("earth_spell_impact",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "earth_spell_impact"), 160f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_ARSENAL_SUMMON_A =
            SOUNDS.register("arsenal_summon_a",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "arsenal_summon_a"), 160f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_ARSENAL_SUMMON_B =
            SOUNDS.register("arsenal_summon_b",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "arsenal_summon_b"), 160f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_HEAVEN_STRIKE =
            SOUNDS.register("heaven_strike",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "heaven_strike"), 200f));

    /**
     * The two gate sounds share the 200-block maximum with the erasure group, so they reach
     * players about 12 chunks away.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_GATE_OPEN =
            SOUNDS.register("gate_open",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "gate_open"), 200f));

    public static final DeferredHolder<SoundEvent, SoundEvent> SOUND_GATE_CHOIR =
            SOUNDS.register("gate_choir",
                    () -> SoundEvent.createFixedRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "gate_choir"), 200f));

    // ── Entities ──────────────────────────────────────────────────────────
    public static final DeferredHolder<EntityType<?>, EntityType<BlackHoleEntity>> BLACK_HOLE =
            ENTITIES.register("black_hole", () -> EntityType.Builder
                    .<BlackHoleEntity>of(BlackHoleEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f)
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .fireImmune()
                    .build("black_hole"));

    /**
     * sized gives hitbox width and height in blocks, clientTrackingRange is in chunks, and
     * updateInterval is ticks between position syncs. So this entity reaches clients within 32
     * chunks and resyncs every 2 ticks, while BLACK_HOLE above resyncs every tick within 16
     * chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThunderstormEntity>> THUNDERSTORM =
            ENTITIES.register("thunderstorm", () -> EntityType.Builder
                    .<ThunderstormEntity>of(ThunderstormEntity::new, MobCategory.MISC)
                    .sized(1.0f, 2.0f)
                    .clientTrackingRange(32)
                    .updateInterval(2)
                    .fireImmune()
                    .build("thunderstorm"));

    public static final DeferredHolder<EntityType<?>, EntityType<SolarDescentEntity>> SOLAR_DESCENT =
            ENTITIES.register("solar_descent", () -> EntityType.Builder
                    .<SolarDescentEntity>of(SolarDescentEntity::new, MobCategory.MISC)
                    .sized(1.0f, 2.0f)
                    .clientTrackingRange(32)
                    .updateInterval(2)
                    .fireImmune()
                    .build("solar_descent"));

    public static final DeferredHolder<EntityType<?>, EntityType<RiftEntity>> RIFT =
            ENTITIES.register("rift", () -> EntityType.Builder
                    .<RiftEntity>of(RiftEntity::new, MobCategory.MISC)
                    .sized(1.0f, 2.0f)
                    .clientTrackingRange(32)
                    .updateInterval(2)
                    .fireImmune()
                    .build("rift"));

    public static final DeferredHolder<EntityType<?>, EntityType<BanishmentEntity>> BANISHMENT =
            ENTITIES.register("banishment", () -> EntityType.Builder
                    .<BanishmentEntity>of(BanishmentEntity::new, MobCategory.MISC)
                    .sized(1.0f, 2.0f)
                    .clientTrackingRange(32)
                    .updateInterval(2)
                    .fireImmune()
                    .build("banishment"));

    public static final DeferredHolder<EntityType<?>, EntityType<MoonfallEntity>> MOONFALL =
            ENTITIES.register("moonfall", () -> EntityType.Builder
                    .<MoonfallEntity>of(MoonfallEntity::new, MobCategory.MISC)
                    .sized(1.0f, 2.0f)
                    .clientTrackingRange(32)
                    .updateInterval(2)
                    .fireImmune()
                    .build("moonfall"));

    /**
     * No fireImmune, and a 20-tick update interval, so any movement reaches clients in one-second
     * steps; the 0.5 by 0.5 box is the smallest used here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EntityDisplayEntity>> ENTITY_DISPLAY =
            ENTITIES.register("entity_display", () -> EntityType.Builder
                    .<EntityDisplayEntity>of(EntityDisplayEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(12)
                    .updateInterval(20)
                    .build("entity_display"));

    /**
     * Tracked to 24 chunks with per-tick updates; like the other 0.5-sized effect entities after
     * it, it is not fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GateOfDawnEntity>> GATE_OF_DAWN =
            ENTITIES.register("gate_of_dawn", () -> EntityType.Builder
                    .<GateOfDawnEntity>of(GateOfDawnEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(24)
                    .updateInterval(1)
                    .build("gate_of_dawn"));

    public static final DeferredHolder<EntityType<?>, EntityType<CrimsonEclipseEntity>> CRIMSON_ECLIPSE =
            ENTITIES.register("crimson_eclipse", () -> EntityType.Builder
                    .<CrimsonEclipseEntity>of(CrimsonEclipseEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(24)
                    .updateInterval(1)
                    .build("crimson_eclipse"));

    public static final DeferredHolder<EntityType<?>, EntityType<MawOfTheAbyssEntity>> MAW_OF_THE_ABYSS =
            ENTITIES.register("maw_of_the_abyss", () -> EntityType.Builder
                    .<MawOfTheAbyssEntity>of(MawOfTheAbyssEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(24)
                    .updateInterval(1)
                    .build("maw_of_the_abyss"));

    /**
     * Same small hitbox as the effect entities above, but tracked to 32 chunks rather than 24.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WorldEndEntity>> WORLD_END =
            ENTITIES.register("world_end", () -> EntityType.Builder
                    .<WorldEndEntity>of(WorldEndEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(32)
                    .updateInterval(1)
                    .build("world_end"));

    /**
     * Tracked only within 16 chunks, the same as BLACK_HOLE, with a position sync every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MageBeamEntity>> MAGE_BEAM =
            ENTITIES.register("mage_beam", () -> EntityType.Builder
                    .<MageBeamEntity>of(MageBeamEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("mage_beam"));

    /**
     * The 0.6 by 1.8 box matches a standing player's hitbox. This is the only type given
     * attributes in registerEntityAttributes, paired with PlayerStatueEntity.createAttributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PlayerStatueEntity>> PLAYER_STATUE_ENTITY =
            ENTITIES.register("player_statue", () -> EntityType.Builder
                    .<PlayerStatueEntity>of(PlayerStatueEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.8f)
                    .clientTrackingRange(12)
                    .updateInterval(20)
                    .build("player_statue"));

    // ─────────────────────────────────────────────────────────────────────
    public ZaldaLinMod(IEventBus modEventBus) {
        // Attaching each register to the mod bus is what makes its suppliers run during the
        // registry events; without these three calls no holder above would ever be bound.
        ITEMS.register(modEventBus);
        ENTITIES.register(modEventBus);
        SOUNDS.register(modEventBus);
        // Method references on this instance; each listener fires once, when the mod bus posts the
        // matching event during loading.
        modEventBus.addListener(this::addCreative);
        modEventBus.addListener(this::registerPayloads);
        modEventBus.addListener(this::registerEntityAttributes);
    }

    /**
     * Supplies the attribute set for the statue entity type. The builder returned by
     * createAttributes is built here into the final supplier that the event stores against the
     * type.
     */
    private void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(PLAYER_STATUE_ENTITY.get(), PlayerStatueEntity.createAttributes().build());
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The version string passed to registrar is compared between client and server for this
        // mod's payloads, so changing it makes sides that carry different values incompatible.
        PayloadRegistrar r = event.registrar("1");
        // Ability key: dispatch to the first held item that has an ability, else fire a black hole.
        r.playToServer(
                FireBlackHolePayload.TYPE,
                FireBlackHolePayload.STREAM_CODEC,
                (payload, ctx) -> {
                    // The if/else chain picks the first item in its fixed order found in either
                    // hand. For example, with WORLDBREAKER in the main hand and LIGHTNING_CORE_AXE
                    // in the offhand, the axe branch runs first. When no listed item is held,
                    // including empty hands, control falls to tryFireBlackHole, which covers
                    // BLACKHOLE_SWORD since the chain has no branch for it.
                    if (ctx.player() instanceof ServerPlayer sp) {
                        if      (sp.getMainHandItem().is(LIGHTNING_CORE_AXE.get())
                              || sp.getOffhandItem().is(LIGHTNING_CORE_AXE.get()))
                            LightningCoreAxeItem.onAbilityPress(sp);
                        else if (sp.getMainHandItem().is(SWORD_OF_EMBER.get())
                              || sp.getOffhandItem().is(SWORD_OF_EMBER.get()))
                            SwordOfEmberItem.onAbilityPress(sp);
                        else if (sp.getMainHandItem().is(WORLDBREAKER.get())
                              || sp.getOffhandItem().is(WORLDBREAKER.get()))
                            WorldbreakerItem.onAbilityPress(sp);
                        else if (sp.getMainHandItem().is(FALLEN_ANGEL.get())
                              || sp.getOffhandItem().is(FALLEN_ANGEL.get()))
                            FallenAngelItem.onAbilityPress(sp);
                        else if (sp.getMainHandItem().is(CHAINED_BLADE.get())
                              || sp.getOffhandItem().is(CHAINED_BLADE.get()))
                            ChainedBladeItem.onAbilityPress(sp);
                        else if (sp.getMainHandItem().is(FLESH_SCYTHE.get())
                              || sp.getOffhandItem().is(FLESH_SCYTHE.get()))
                            FleshScytheItem.onAbilityPress(sp);
                        else if (sp.getMainHandItem().is(SOLSTICE.get())
                              || sp.getOffhandItem().is(SOLSTICE.get()))
                            SolsticeItem.onAbilityPress(sp);
                        else if (sp.getMainHandItem().is(MIMIC_AXE.get())
                              || sp.getOffhandItem().is(MIMIC_AXE.get()))
                            MimicAxeItem.onAbilityPress(sp);
                        else if (sp.getMainHandItem().is(RADIANT_SCYTHE.get())
                              || sp.getOffhandItem().is(RADIANT_SCYTHE.get()))
                            RadiantScytheItem.onAbilityPress(sp);
                        else
                            ZaldaLinItem.tryFireBlackHole(sp);
                    }
                });

        // ── Frame scale sync (client-only) ────────────────────────────────
        r.playToClient(
                FrameScalePayload.TYPE,
                FrameScalePayload.STREAM_CODEC,
                (payload, ctx) -> FrameScales.SCALES.put(
                        payload.entityId(), payload.scale()));

        // ── Link & break block ────────────────────────────────────────────
        r.playToServer(
                BreakBlockPayload.TYPE,
                BreakBlockPayload.STREAM_CODEC,
                (payload, ctx) -> {
                    // Only server players can hold a link; for any other sender the press does
                    // nothing.
                    if (!(ctx.player() instanceof ServerPlayer sp)) return;
                    // The press toggles on whether a link exists. remove both reads and clears it,
                    // so the link is gone even when the break below is refused, and the next press
                    // starts a new link.
                    GlobalPos existing = BLOCK_LINKS.remove(sp.getUUID());
                    if (existing != null) {
                        // Broken in the linked block's own dimension, only where the player may break it.
                        ServerLevel linked = sp.server.getLevel(existing.dimension());
                        BlockPos at = existing.pos();
                        // Short-circuit order matters: the null check on linked comes first so the
                        // later calls never touch a null level. mayBuild checks the player's own
                        // build ability, mayInteract checks the position in that level, and a
                        // negative destroy speed marks an unbreakable block such as bedrock, which
                        // has -1.
                        boolean breaks = linked != null && sp.mayBuild() && linked.mayInteract(sp, at)
                                && linked.getBlockState(at).getDestroySpeed(linked, at) >= 0;
                        // The true argument drops the block's items, and passing sp credits the
                        // player as the breaker. No distance to the player is checked, which is
                        // what lets the break happen from anywhere.
                        if (breaks) linked.destroyBlock(at, true, sp);
                        // The true flag shows the message on the action bar instead of in chat;
                        // the text states whether the break went through.
                        sp.displayClientMessage(Component.literal(breaks
                                ? "§cLink severed — block destroyed." : "§7Link severed — that block can't be broken."), true);
                    } else {
                        // Ray-traces 10 blocks from the player's eyes at partial tick 1.0. The
                        // false argument means fluids are not hit, so the ray passes through water
                        // to the block behind it.
                        HitResult hr = sp.pick(10.0, 1.0f, false);
                        // A miss also comes back as a BlockHitResult, with type MISS, so the type
                        // check is what keeps air from being linked.
                        if (hr instanceof BlockHitResult bhr
                                && hr.getType() == HitResult.Type.BLOCK) {
                            BlockPos pos = bhr.getBlockPos();
                            // Because the earlier remove left no entry for this player, put always
                            // adds rather than replaces, keeping one link per player. The
                            // dimension is captured now so the break targets it later.
                            BLOCK_LINKS.put(sp.getUUID(), GlobalPos.of(sp.level().dimension(), pos));
                            // Particles are centred on the block and 1.1 above its base, just over
                            // the top face. This spawns 25 particles with a 0.4 spread on each
                            // axis and a speed of 0.5.
                            if (sp.level() instanceof ServerLevel sl) {
                                sl.sendParticles(ParticleTypes.ENCHANT,
                                        pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                                        25, 0.4, 0.4, 0.4, 0.5);
                            }
                            sp.displayClientMessage(
                                    Component.literal("§aLinked. Press again to break it — from anywhere."), true);
                        } else {
                            // Reached when nothing is hit within 10 blocks; no link is stored, so
                            // the next press tries to link again.
                            sp.displayClientMessage(
                                    Component.literal("§7No block in sight to link."), true);
                        }
                    }
                });

        // ── Squash sync (client-only) ─────────────────────────────────────
        r.playToClient(
                SquashSyncPayload.TYPE,
                SquashSyncPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // The payload carries the whole set of squashed ids, so the client table is
                    // replaced rather than merged. An empty list clears it. Work runs through
                    // enqueueWork so both steps happen on the client's main thread.
                    SquashState.CLIENT.clear();
                    SquashState.CLIENT.addAll(payload.ids());
                }));
    }

    /**
     * Adds 9 items to the combat tab only. MIMIC_AXE, RAGE_WITHIN, WITHER_SPAWN_EGG, ENTITY_FRAME
     * and PLAYER_STATUE are not added here, so they appear in no creative tab through this method.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent e) {
        if (e.getTabKey() == CreativeModeTabs.COMBAT) {
            e.accept(BLACKHOLE_SWORD);
            e.accept(LIGHTNING_CORE_AXE);
            e.accept(SWORD_OF_EMBER);
            e.accept(WORLDBREAKER);
            e.accept(FALLEN_ANGEL);
            e.accept(CHAINED_BLADE);
            e.accept(FLESH_SCYTHE);
            e.accept(SOLSTICE);
            e.accept(RADIANT_SCYTHE);
        }
    }

    /**
     * DeferredSpawnEggItem takes the entity holder rather than a resolved EntityType, so the type
     * is looked up later instead of when this item is built during item registration.
     */
    private static Item createPlayerStatueEgg() {
        return new DeferredSpawnEggItem(
                PLAYER_STATUE_ENTITY,
                0x3B3B45,   // background
                0x9C6B4A,   // highlight
                new Item.Properties()
        );
    }

    /**
     * Built with default properties, so unlike the weapons it has normal rarity, is not fire
     * resistant and keeps the default stack size.
     */
    private static Item createEntityFrame() {
        return new EntityFrameItem(new Item.Properties());
    }

    /**
     * The plain SpawnEggItem can take EntityType.WITHER directly because that vanilla type already
     * exists as a constant when this supplier runs.
     */
    private static Item createWitherSpawnEgg() {
        return new SpawnEggItem(
                EntityType.WITHER,
                0x141414,   // background
                0x4C9E96,   // highlight
                new Item.Properties()
        );
    }

    /**
     * Uses the same EPIC, fire-resistant, single-stack properties as the inline weapon items
     * above.
     */
    private static Item createRageWithin() {
        return new RageWithinItem(new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1));
    }

    /**
     * Same properties as createRageWithin. The resulting item is matched in the ability-key
     * dispatch, which calls MimicAxeItem.onAbilityPress.
     */
    private static Item createMimicAxe() {
        return new MimicAxeItem(new Item.Properties().rarity(Rarity.EPIC).fireResistant().stacksTo(1));
    }
}
