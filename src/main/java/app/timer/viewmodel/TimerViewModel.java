/*
 * Runs a countdown whose duration, start time, pause stamp, state and sound flag live in the
 * default SharedPreferences through lazily built PrefLiveData objects. The remaining milliseconds
 * are held in a plain MutableLiveData instead. Remaining is computed as duration minus (now minus
 * start), so resuming and adding time move the start time forward rather than storing a count.
 */
package app.timer.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.timer.settings.TimerSettings;
import app.timer.model.TimerState;
import app.timer.prefs.BooleanPrefLiveData;
import app.timer.prefs.LongPrefLiveData;
import app.timer.prefs.StatePrefLiveData;

public class TimerViewModel extends ViewModel {

    private LongPrefLiveData durationPref = null;
    private LongPrefLiveData startTimePref = null;
    private LongPrefLiveData pausePref = null;
    private StatePrefLiveData statePref = null;
    private MutableLiveData<Long> remainingLive = new MutableLiveData<>();
    private BooleanPrefLiveData soundPref = null;

    /**
     * Marks the timer paused and stamps the pause time, leaving remaining untouched. resumeTimer()
     * later uses the stamp to shift the start time.
     */
    public void pauseTimer(final Context cntx) {

        getStatePref(cntx).setValue(TimerState.PAUSED);

        // record the pausing time
        pausePref = getPausePref(cntx);
        pausePref.setValue(System.currentTimeMillis());
    }

    public void addTime(final Context cntx, final long extraDuration) {

        // moving the start time forward extends the remaining time
        final LongPrefLiveData startPref = getStartPref(cntx);
        // With start 10000 and extraDuration 5000, the start becomes 15000, so every later elapsed
        // value is 5000 smaller and remaining is 5000 larger.
        startPref.setValue(startPref.getValue() + extraDuration);

        updateRemaining(cntx);
    }

    /**
     * Recomputes remaining from the stored values. For example, duration 120000, start 10000 and
     * now 40000 give elapsed 30000 and remaining 90000. The result goes negative once elapsed
     * exceeds duration.
     */
    public void updateRemaining(final Context cntx) {

        // the registered duration
        final Long duration = getDurationPref(cntx).getValue();

        // considering the current registered start time
        final Long startTime = getStartPref(cntx).getValue();

        final long currentTime = System.currentTimeMillis();
        final long elapsed = currentTime - startTime;
        final long remaining = duration - elapsed;

        // update the inner value for the time remaining
        remainingLive = getRemaining();
        // postValue hands the value to the main thread, so observers see it only after that thread
        // runs it.
        remainingLive.postValue(remaining);
    }

    /**
     * Seeds an empty value with 120000, the same figure as the duration default.
     */
    public MutableLiveData<Long> getRemaining() {
        if (remainingLive.getValue() == null) {
            remainingLive.setValue(120000L);
        }
        return remainingLive;
    }

    public void resumeTimer(final Context cntx) {
        TimerState state = TimerState.RUNNING;
        getStatePref(cntx).setValue(state);

        // Never null, because the pref's getValue() throws instead.
        Long pauseTime = getPausePref(cntx).getValue();

        Long duration = getDurationPref(cntx).getValue();

        long nextStartTime = getStartPref(cntx).getValue();

        // shift the start time by the time spent paused
        final long currentTime = System.currentTimeMillis();
        // Paused at 50000, resumed at 80000, with start 10000: pausedTimeAmount is 30000 and the
        // new start is 40000. Elapsed therefore stays 40000, as it was at the pause.
        final long pausedTimeAmount = currentTime - pauseTime;
        nextStartTime = nextStartTime + pausedTimeAmount;

        getStartPref(cntx).setValue(nextStartTime);

        final long remaining = duration - (currentTime - nextStartTime);
        remainingLive = getRemaining();
        remainingLive.postValue(remaining);
    }

    /**
     * Built once per ViewModel. The constructor reads the key, falls back to 120000 when it is
     * missing, and writes the value it read straight back.
     */
    public LongPrefLiveData getDurationPref(final Context context) {
        if (durationPref == null) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            durationPref = new LongPrefLiveData(prefs, "DURATION", 120000L);
        }
        return durationPref;
    }

    public BooleanPrefLiveData getSoundPref(final Context context) {
        if (soundPref == null) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            soundPref = new BooleanPrefLiveData(prefs, "SOUND_ACTIVE", false);
        }
        return soundPref;
    }

    public LongPrefLiveData getPausePref(final Context context) {
        if (pausePref == null) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            // Falls back to TimerSettings.loadTime when no pause stamp has ever been stored.
            pausePref =
                    new LongPrefLiveData(prefs, "PAUSE_TIME_STAMP", TimerSettings.loadTime);
        }
        return pausePref;
    }

    public LongPrefLiveData getStartPref(final Context context) {
        if (startTimePref == null) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            startTimePref =
                    new LongPrefLiveData(prefs, "CURRENT_START_TIME", TimerSettings.startTime);
        }
        return startTimePref;
    }

    public StatePrefLiveData getStatePref(final Context context) {
        if (statePref == null) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);

            statePref = new StatePrefLiveData(prefs, "CURRENT_STATE", TimerSettings.initialState);
        }
        return statePref;
    }

    /**
     * Restarts from now. The start and pause stamps share one clock reading, remaining is set to
     * the full duration, and the state becomes RUNNING last.
     */
    public void resetTimer(final Context context) {
        final long resetTime = System.currentTimeMillis();
        getStartPref(context).setValue(resetTime);
        getPausePref(context).setValue(resetTime);
        remainingLive = getRemaining();
        remainingLive.setValue(getDurationPref(context).getValue());
        getStatePref(context).setValue(TimerState.RUNNING);
    }
}
