// Stand-in for Minecraft's RandomSource: a seeded pseudo-random source backed by java.util.Random. Not the game's code.
package net.minecraft.util;

import java.util.Random;

/** A source of pseudo-random numbers. */
public interface RandomSource {
    /** A source with a fresh seed. */
    static RandomSource create() {
        return new JavaRandomSource(new Random().nextLong());
    }

    /** A source with the given seed: the same seed gives the same numbers. */
    static RandomSource create(long seed) {
        return new JavaRandomSource(seed);
    }

    /** A number in [0, bound). */
    int nextInt(int bound);

    /** A number in [0, 1). */
    float nextFloat();

    /** A number in [0, 1). */
    double nextDouble();
}

/** The one RandomSource here: java.util.Random's linear congruential generator. */
final class JavaRandomSource implements RandomSource {
    private final Random random;

    JavaRandomSource(long seed) {
        this.random = new Random(seed);
    }

    @Override
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    @Override
    public float nextFloat() {
        return random.nextFloat();
    }

    @Override
    public double nextDouble() {
        return random.nextDouble();
    }
}
