/*
 * Ties one boolean preference key to PrefLiveData. The base class loads the value through
 * readValue, and every setValue passes through writeValue, which saves with apply().
 */
package app.timer.prefs;

import android.content.SharedPreferences;

public class BooleanPrefLiveData extends PrefLiveData<Boolean> {
    public BooleanPrefLiveData(SharedPreferences prefs,
                               String key,
                               Boolean defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    Boolean readValue(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    void writeValue(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
