// Library stand-in: random helpers.
package net.drasavel.core.util;

import java.util.concurrent.ThreadLocalRandom;

public final class RandomUtils {
    private RandomUtils() {
    }

    /** min..max, both included. */
    public static int randInt(int min, int max) { return ThreadLocalRandom.current().nextInt(min, max + 1); }
}
