// Library stand-in: collection helpers.
package net.drasavel.core.util;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Object random(List<?> list) { return list.get(ThreadLocalRandom.current().nextInt(list.size())); }
}
