// Library stand-in: string helpers.
package net.drasavel.core.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** The text without its last count characters ("" when shorter). */
    public static String removeLast(String text, int count) { return text.substring(0, Math.max(0, text.length() - count)); }
}
