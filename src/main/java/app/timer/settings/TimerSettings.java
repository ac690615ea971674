/*
 * Holds fallback values for the timer preferences. startTime and loadTime are each read from the
 * clock once, when the class is first initialized.
 */
package app.timer.settings;

import app.timer.model.DayNightMode;
import app.timer.model.TimerState;

// Default values for the timer preferences.
public class TimerSettings {

    public static final long startTime = System.currentTimeMillis();
    public static final TimerState initialState = TimerState.PAUSED;
    public static final long loadTime;

    static {
        DayNightMode dayNightMode = DayNightMode.DAY;
        loadTime = System.currentTimeMillis();
    }
}
