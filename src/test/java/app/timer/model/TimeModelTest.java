/*
 * Checks the time model's pure value rules with no Android runtime: how a millisecond count
 * becomes minutes-and-seconds text and a sign, how state names parse, and that the settings
 * defaults agree with those rules.
 */
package app.timer.model;

import static app.timer.model.Duration.Sign.NEGATIVE;
import static app.timer.model.Duration.Sign.POSITIVE;
import static app.timer.model.Duration.Sign.ZERO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.timer.settings.TimerSettings;

/** The time model, called directly. */
public class TimeModelTest {
    /**
     * Builds a Duration from the millis, null included, then checks both its text and its sign.
     */
    private static void assertDuration(String text, Duration.Sign sign, Long millis) {
        Duration duration = new Duration(millis);
        assertEquals(text, duration.toString());
        assertEquals(sign, duration.getSign());
    }

    @Test
    public void durationSplitsMillisWithTheSignRules() {
        assertDuration("02:05", POSITIVE, 125000L);
        // Less than one whole second counts as ZERO, and null behaves the same.
        assertDuration("00:00", ZERO, 999L);
        assertDuration("00:00", ZERO, null);
        // A negative value shows one second more than its size: -1 ms reads 00:01 and -60000 ms
        // reads 01:01, yet getMinutes still gives -1.
        assertDuration("00:01", NEGATIVE, -1L);
        assertDuration("01:01", NEGATIVE, -60000L);
        assertEquals(-1, new Duration(-60000L).getMinutes());
    }

    @Test
    public void unknownStateNamesParseAsPausedAndTheDefaultsAgree() {
        assertEquals(TimerState.RUNNING, TimerState.parse(TimerState.RUNNING.toString()));
        // Parsing matches only the exact constant name; null, another letter case or an unknown
        // name all fall back to PAUSED.
        for (String name : new String[] {null, "running", "STOPPED"}) {
            assertEquals(TimerState.PAUSED, TimerState.parse(name));
        }
        assertEquals(TimerState.PAUSED, TimerSettings.initialState);
        assertTrue(TimerSettings.startTime <= TimerSettings.loadTime);
    }
}
