package app.timer.prefs;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

/**
 * Mirrors one preference key. Values that are set are written through, and outside changes are
 * picked up while the data is observed.
 */
abstract class PrefLiveData<T> extends LiveData<T> {

    SharedPreferences prefs;
    String key;
    T defaultValue;

    private SharedPreferences.OnSharedPreferenceChangeListener listener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs,
                                                      String key) {
                    if (PrefLiveData.this.key.equals(key)) {
                        setValue(readValue(key, defaultValue));
                    }
                }
            };

    public PrefLiveData(SharedPreferences prefs, String key, T defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
        // The fields are assigned before readValue because subclasses read through prefs. This
        // initial set also writes the value back.
        setValue(readValue(key, defaultValue));
    }

    /**
     * Returns the current value, which is never null.
     */
    @Override
    public T getValue() {
        T value = super.getValue();
        // This can only be null if readValue returned null.
        if (value == null) {
            throw new NullPointerException("Value 'getValue()' from SharedPreferenceLiveData should never return null");
        }
        return value;
    }

    // reload the stored value and follow later changes
    @Override
    protected void onActive() {
        super.onActive();
        setValue(readValue(key, defaultValue));
        // Registered only while active. onInactive() removes it, so changes made while inactive are
        // seen only when onActive() reloads.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onInactive() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
        super.onInactive();
    }

    // every value set is also written to the preferences
    @Override
    public void setValue(T value) {
        writeValue(key, value);
        super.setValue(value);
    }

    abstract T readValue(String key, T defaultValue);

    abstract void writeValue(String key, T value);
}
