/*
 * Splits a signed millisecond count into whole minutes, whole seconds and a sign, and formats them
 * as an unsigned mm:ss string. The sign is kept apart so callers can style negative or zero times
 * differently.
 */
package app.timer.model;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class Duration {
    private long minutes;
    private long seconds;
    private Sign sign;

    public Duration(Long val) {
        if (val == null) {
            val = 0L;
        }
        setMillis(val);
    }

    /**
     * Example: -500 ms becomes -1500, giving 0 minutes and -1 second, shown as 00:01 with
     * NEGATIVE. 999 ms gives ZERO and 00:00.
     */
    private void setMillis(long millis) {
        if (millis >= 1000) sign = Sign.POSITIVE;
        else if (millis < 0) {
            sign = Sign.NEGATIVE;
            // shift by one second so a started negative second is already shown
            millis -= 1000;
        } else sign = Sign.ZERO;

        minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= 1000 * 60 * minutes;
        seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        if (minutes == 0 && seconds == 0) {
            sign = Sign.ZERO;
        }

    }

    public long getMinutes() {
        return minutes;
    }

    public long getSeconds() {
        return seconds;
    }

    public Sign getSign() {
        return sign;
    }

    @NonNull
    @Override
    public String toString() {
        DecimalFormat formatter = new DecimalFormat("00");

        // The absolute values drop the sign from the text. Minutes are not capped, so 90 minutes
        // prints as 90:00.
        return formatter.format(Math.abs(minutes)) + ":" + formatter.format(Math.abs(seconds));
    }

    public enum Sign {
        POSITIVE,
        NEGATIVE,
        ZERO
    }
}
