/*
 * Formats a second count as zero-padded hours, minutes and seconds, e.g. 3725 becomes 01:02:05,
 * and negatives become 00:00:00.
 */
package app.common;

import java.util.Locale;

/** Seconds left as HH:mm:ss. */
public final class TimeFormatUtils {
    private TimeFormatUtils() {
    }

    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

}
