/*
 * Timer run state. parse maps null or unknown names to PAUSED.
 */
package app.timer.model;

public enum TimerState {
    RUNNING, PAUSED;

    public static TimerState parse(String val) {
        try {
            return TimerState.valueOf(val);
        } catch (Exception e) {
            return PAUSED;
        }
    }
}
