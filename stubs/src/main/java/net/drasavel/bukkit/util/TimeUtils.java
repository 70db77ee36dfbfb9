// Library stand-in: durations for people ("2 d 3 h 5 min").
package net.drasavel.bukkit.util;

import java.util.concurrent.TimeUnit;

import net.drasavel.core.api.Lang;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static String displaySecond(int seconds, Lang lang) {
        return display(seconds * 1000L, lang, false, true, false, false, false) + (seconds % 60 != 0 ? " " + seconds % 60 + " s" : "");
    }

    /** The flags choose nothing here: days, hours and minutes are shown, zero parts left out. */
    public static String display(long millis, Lang lang, boolean a, boolean b, boolean c, boolean d, boolean e) {
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long hours = TimeUnit.MILLISECONDS.toHours(millis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        String text = (days > 0 ? days + " d " : "") + (hours > 0 ? hours + " h " : "") + (minutes > 0 || millis < 60_000 ? minutes + " min" : "");
        return text.trim();
    }
}
