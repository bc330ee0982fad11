// Stand-in for Minecraft's InteractionResultHolder: an interaction outcome with the resulting object. Not the game's code.
package net.minecraft.world;

/** An InteractionResult together with a value, such as the stack left in hand after use. */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    /** Pairs {@code result} with {@code object}. */
    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    /** The outcome. */
    public InteractionResult getResult() {
        return result;
    }

    /** The value. */
    public T getObject() {
        return object;
    }

    /** A CONSUME with {@code object}. */
    public static <T> InteractionResultHolder<T> consume(T object) {
        return new InteractionResultHolder<>(InteractionResult.CONSUME, object);
    }

    /** A PASS with {@code object}. */
    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }
}
