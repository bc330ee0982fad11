// Stand-in for Minecraft's Player: profile, hands, cooldowns, item use, attacks, messages and stats. Not the game's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A player. Holds items in both hands (no inventory grid here), ticks its item cooldowns and its held items'
 * inventoryTick, sneaks (crouching pose), attacks with the ATTACK_DAMAGE attribute including the main-hand
 * item's modifiers, and records the messages shown to it.
 */
public class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final EntityDimensions CROUCHING = EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);

    private final GameProfile gameProfile;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    private final List<ShownMessage> shownMessages = new ArrayList<>();

    /** A player of {@code profile} standing on the block above {@code pos}, facing {@code yRot}. */
    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        moveTo(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, yRot, 0.0F);
    }

    /** A player made through EntityType.PLAYER (e.g. a client copy): an unnamed profile at the origin. */
    public Player(EntityType<? extends Player> type, Level level) {
        this(level, new BlockPos(0, 0, 0), 0.0F, new GameProfile(UUID.randomUUID(), "Player"));
    }

    /** Player attributes: those of any living entity plus attack damage 1 and attack speed. */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    /** The account profile (name, UUID, skin properties). */
    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    /** The profile name. */
    @Override
    public Component getName() {
        return Component.literal(this.gameProfile.getName());
    }

    /** The item cooldowns. */
    public ItemCooldowns getCooldowns() {
        return this.cooldowns;
    }

    /** The game-mode abilities, for the game mode to set. */
    public Abilities getAbilities() {
        return this.abilities;
    }

    /** Whether the game mode lets this player change blocks. */
    public boolean mayBuild() {
        return this.abilities.mayBuild;
    }

    /** True in creative mode. */
    public boolean isCreative() {
        return this.abilities.instabuild;
    }

    /** Creative players ignore damage that does not bypass invulnerability. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || (this.abilities.invulnerable && !source.bypassesInvulnerability());
    }

    /** Standing or (while sneaking) crouching size. */
    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return pose == Pose.CROUCHING ? CROUCHING : STANDING;
    }

    /** Pose from the sneak key, then the living tick, then cooldowns and the held items' inventoryTick. */
    @Override
    public void tick() {
        setPose(isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING);
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
        super.tick();
        if (isRemoved()) {
            return;
        }
        this.cooldowns.tick();
        // Only the two held stacks tick here, both as slot 0; Minecraft's inventory ticks every
        // stack it holds.
        getMainHandItem().inventoryTick(level(), this, 0, true);
        getOffhandItem().inventoryTick(level(), this, 0, false);
    }

    /**
     * A melee hit: damage is the ATTACK_DAMAGE attribute with the main-hand item's modifiers; if the target
     * took it, the item's hurtEnemy runs (and a use of the item is counted).
     */
    public void attack(Entity target) {
        updateEquipmentModifiers();
        // No attack-cooldown scaling, critical hits or enchantment bonus, and no
        // AttackEntityEvent, unlike Minecraft's attack.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        ItemStack weapon = getMainHandItem();
        boolean hurt = target.hurt(damageSources().playerAttack(this), damage);
        if (hurt && target instanceof LivingEntity living && !weapon.isEmpty()) {
            if (weapon.hurtEnemy(living, this)) {
                awardStat(Stats.ITEM_USED.get(weapon.getItem()));
            }
        }
    }

    /**
     * Uses {@code hand} on {@code target}: posts PlayerInteractEvent.EntityInteract (cancelled: its result),
     * else the target's interact.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event =
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        // Minecraft then tries the held item's interactLivingEntity on a living target if this
        // consumes nothing; this stub does not.
        return target.interact(this, hand);
    }

    /** Shows a message in chat, or above the hotbar if {@code actionBar}; recorded in {@link #getShownMessages()}. */
    public void displayClientMessage(Component message, boolean actionBar) {
        this.shownMessages.add(new ShownMessage(message, actionBar));
    }

    /** The messages shown so far, oldest first (the launcher prints and clears them). */
    public List<ShownMessage> getShownMessages() {
        return this.shownMessages;
    }

    /** Counts one of {@code stat}. */
    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    /** Adds {@code amount} to {@code stat}; only the server keeps statistics (see ServerPlayer). */
    public void awardStat(Stat<?> stat, int amount) {
        // statistics live on the server player
    }

    /** A message shown to the player: its text and whether it went to the action bar. */
    public record ShownMessage(Component message, boolean actionBar) {
    }
}
