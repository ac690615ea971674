package systems.qualadex.timer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import systems.qualadex.timer.view.MainActivity;

/**
 * The start, run by the README's start command: Robolectric, the Android host here, creates the
 * real MainActivity, lets its main looper run a few seconds and prints what the timer screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        ImageView playPause = activity.findViewById(R.id.fabPausePlay);
        System.out.println("remaining: " + ((TextView) activity.findViewById(R.id.remainingView)).getText()
                + "\nduration: " + ((TextView) activity.findViewById(R.id.durationView)).getText()
                + "\nplay/pause button: " + activity.getResources().getResourceEntryName(
                        shadowOf(playPause.getDrawable()).getCreatedFromResId()));
    }
}
