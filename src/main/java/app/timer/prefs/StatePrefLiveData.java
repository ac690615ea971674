/*
 * Stores a TimerState under one string key by writing its toString() form and turning the stored
 * string back into a state with TimerState.parse.
 */
package app.timer.prefs;

import android.content.SharedPreferences;

import app.timer.model.TimerState;

public class StatePrefLiveData extends PrefLiveData<TimerState> {

    public StatePrefLiveData(SharedPreferences prefs,
                             String key,
                             TimerState defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    TimerState readValue(String key, TimerState defaultValue) {
        // A missing key yields defaultValue's string, which then goes through parse exactly like a
        // stored one.
        return TimerState.parse(prefs.getString(key, defaultValue.toString()));
    }

    @Override
    void writeValue(String key, TimerState value) {
        prefs.edit().putString(key, value.toString()).apply();
    }
}
