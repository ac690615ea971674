/*
 * Names the two display modes, day and night, with no further behaviour.
 */
package app.timer.model;

public enum DayNightMode {
    DAY,
    NIGHT
}
