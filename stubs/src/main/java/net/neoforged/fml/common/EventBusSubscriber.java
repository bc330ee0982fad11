// Stand-in for NeoForge's @EventBusSubscriber: a class whose static @SubscribeEvent methods the launcher registers. Not NeoForge's code.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** Registers the annotated class's static listeners on the game bus or the mod bus at load. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The sides on which the class is registered; both by default. */
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    /** The mod the class belongs to; blank means the mod whose files hold it. */
    String modid() default "";

    /** The bus to register on. */
    Bus bus() default Bus.GAME;

    /** The two buses a subscriber can go on. */
    enum Bus {
        /** The game bus, {@code NeoForge.EVENT_BUS}. */
        GAME,
        /** The mod's own bus, for loading events. */
        MOD
    }
}
