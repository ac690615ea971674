/*
 * Ties one long preference key to PrefLiveData, which uses readValue on construction and on
 * activation, and sends every setValue through writeValue and apply().
 */
package app.timer.prefs;

import android.content.SharedPreferences;

public class LongPrefLiveData extends PrefLiveData<Long> {

    public LongPrefLiveData(SharedPreferences prefs,
                            String key,
                            Long defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    Long readValue(String key, Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    void writeValue(String key, Long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
