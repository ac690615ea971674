/*
 * Checks that a Long preference wrapped as LiveData writes its default when the key is absent, and
 * follows outside writes to the shared preferences only while it has an observer.
 */
package app.timer.prefs;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefLiveDataTest {
    @Test
    public void followsOutsideChangesOnlyWhileObserved() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        LongPrefLiveData live = new LongPrefLiveData(prefs, "KEY", 5L);
        assertEquals(5L, prefs.getLong("KEY", 0));
        // This write happens while nothing observes, so the held value stays 5.
        prefs.edit().putLong("KEY", 6L).commit();
        assertEquals(5L, (long) live.getValue());
        Observer<Long> observer = value -> { };
        // Adding the first observer rereads the stored 6.
        live.observeForever(observer);
        assertEquals(6L, (long) live.getValue());
        live.removeObserver(observer);
        // After the last observer is removed, outside writes are no longer followed.
        prefs.edit().putLong("KEY", 7L).commit();
        assertEquals(6L, (long) live.getValue());
    }
}
