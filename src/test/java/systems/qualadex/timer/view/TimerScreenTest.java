/*
 * Runs the whole timer app under Robolectric on the main looper: each test builds MainActivity,
 * clicks its buttons and advances the fake clock. It then reads the text views, icons and progress
 * bar, and the default shared preferences the screen writes. Clicks and clock moves go through the
 * helpers below, which idle the looper so posted updates have run before any assertion.
 * Preferences written before start are read by the new activity, and a second start within one
 * test rebuilds the screen from what the first one stored.
 */
package systems.qualadex.timer.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import systems.qualadex.timer.R;
import systems.qualadex.timer.view.dialog.TimeEditDialog;
import systems.qualadex.timer.view.fragment.TimerFragment;

/** The app started by Robolectric, its buttons clicked, its screen and preferences read. */
@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private MainActivity activity;

    /** Frames take no time, so the clock moves only by {@link #seconds}. */
    private void start() {
        // With a zero frame delay, drawing frames does not advance the shadow clock, so elapsed
        // time comes only from seconds().
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling without advancing time runs the work the click posted but leaves the clock where
        // it was.
        shadowOf(getMainLooper()).idle();
    }

    private void seconds(int seconds) {
        // Moves the shadow clock forward and runs every task due in that span, the timer's ticks
        // included.
        shadowOf(getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String icon(int id) {
        ImageView view = activity.findViewById(id);
        // Names the drawable by the resource it was created from, so icon checks compare resource
        // entry names.
        return context.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startShowsTheTimerScreen() {
        start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TimerFragment);
        assertEquals("02:00", shown(R.id.remainingView));
        assertEquals("02:00", shown(R.id.durationView));
        // The bar's maximum is 60000 even though the shown duration is 02:00.
        assertEquals(60000, ((ProgressBar) activity.findViewById(R.id.progressBar)).getMax());
        assertEquals("ic_play_arrow_white_24dp", icon(R.id.fabPausePlay));
        assertEquals("ic_volume_off_24dp", icon(R.id.soundButton));
    }

    @Test
    public void playPauseShiftsStartByTheTimePaused() {
        start();
        click(R.id.fabPausePlay);
        assertEquals("RUNNING", prefs.getString("CURRENT_STATE", null));
        assertEquals("ic_pause_white_24dp", icon(R.id.fabPausePlay));
        // The start time is read right after the first play, so the shift on resume can be
        // measured against it.
        long startTime = prefs.getLong("CURRENT_START_TIME", 0);
        seconds(2);
        click(R.id.fabPausePlay);
        assertEquals("PAUSED", prefs.getString("CURRENT_STATE", null));
        // The pause stamp is the clock at the moment of pausing, two seconds after play.
        assertEquals(ShadowSystem.currentTimeMillis(), prefs.getLong("PAUSE_TIME_STAMP", 0));
        assertEquals("ic_play_arrow_white_24dp", icon(R.id.fabPausePlay));
        seconds(5);
        // While paused, the display stays at 120 s minus the 2 s that ran, which is 01:58.
        assertEquals("01:58", shown(R.id.remainingView));
        click(R.id.fabPausePlay);
        // Resuming moves the start forward by the 5000 ms spent paused, so the remaining time does
        // not drop.
        assertEquals(startTime + 5000, prefs.getLong("CURRENT_START_TIME", 0));
        assertEquals("01:58", shown(R.id.remainingView));
    }

    @Test
    public void countsDownEverySecondAndOnPastZero() {
        // Written before start, so the new activity reads a 2000 ms duration.
        prefs.edit().putLong("DURATION", 2000).apply();
        start();
        click(R.id.fabPausePlay);
        seconds(1);
        TextView remaining = activity.findViewById(R.id.remainingView);
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        assertEquals("00:01", remaining.getText().toString());
        assertEquals(context.getColor(R.color.positiveValue), remaining.getCurrentTextColor());
        // One second into a 2000 ms duration, the bar stands at 500.
        assertEquals(500, progress.getProgress());
        seconds(2);
        // Three seconds in, one second past zero, the display reads 00:02 in the negative colour
        // and the bar stays at its maximum.
        assertEquals("00:02", remaining.getText().toString());
        assertEquals(context.getColor(R.color.negativeValue), remaining.getCurrentTextColor());
        assertEquals(progress.getMax(), progress.getProgress());
    }

    @Test
    public void resetRestartsAtTheFullDurationRunning() {
        start();
        click(R.id.fabPausePlay);
        seconds(5);
        click(R.id.fabPausePlay);
        // Reset is pressed while paused, yet the timer comes back running from the full duration.
        click(R.id.fabReset);
        assertEquals("02:00", shown(R.id.remainingView));
        assertEquals("RUNNING", prefs.getString("CURRENT_STATE", null));
        seconds(1);
        assertEquals("01:59", shown(R.id.remainingView));
    }

    @Test
    public void addAndTakeTenSeconds() {
        start();
        click(R.id.fabPausePlay);
        click(R.id.fabAdd);
        // No clock time passes between play and add, so 02:00 plus 10 s reads 02:10. The two takes
        // then give 02:10 minus 20 s, which is 01:50.
        assertEquals("02:10", shown(R.id.remainingView));
        click(R.id.fabSub);
        click(R.id.fabSub);
        assertEquals("01:50", shown(R.id.remainingView));
    }

    @Test
    public void durationDialogStoresThePickedTimeOnOkOnly() {
        start();
        // Cancel runs first. The dialog then reopens still showing 2 and 0, which proves cancel
        // stored nothing; only OK stores 1:30.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            click(R.id.timerInfoLayout);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof TimeEditDialog);
            ViewGroup pickers = (ViewGroup) shadowOf(dialog).getView();
            NumberPicker minutes = (NumberPicker) pickers.getChildAt(0);
            NumberPicker seconds = (NumberPicker) pickers.getChildAt(1);
            assertEquals(2, minutes.getValue());
            assertEquals(0, seconds.getValue());
            // Each picker's labels are indexed by value, so index 2 is the label for 2 minutes and
            // index 30 the label for 30 seconds.
            assertEquals(context.getString(R.string.time_in_min, 2), minutes.getDisplayedValues()[2]);
            assertEquals(context.getString(R.string.time_in_sec, 30), seconds.getDisplayedValues()[30]);
            minutes.setValue(1);
            seconds.setValue(30);
            dialog.getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // 1 min 30 s is 90000 ms.
        assertEquals(90000, prefs.getLong("DURATION", 0));
        assertEquals("01:30", shown(R.id.durationView));
    }

    @Test
    public void soundToggleRingsAtZeroOnlyWhenOn() {
        // Registers media info for the default notification sound so a created shadow player can
        // prepare it, and gives the ring stream a nonzero volume.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer[] ringtone = new ShadowMediaPlayer[1];
        // Keeps the shadow of any media player that gets created, so the test can tell whether a
        // ringtone was started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ringtone[0] = shadow);
        prefs.edit().putLong("DURATION", 1000).apply();
        start();
        click(R.id.fabPausePlay);
        seconds(1);
        assertEquals("00:00", shown(R.id.remainingView));
        // With sound off, reaching zero creates no player at all.
        assertNull(ringtone[0]);
        click(R.id.soundButton);
        assertTrue(prefs.getBoolean("SOUND_ACTIVE", false));
        assertEquals("ic_volume_on_24dp", icon(R.id.soundButton));
        // Reset restarts the one-second run, and with sound on, reaching zero starts the player.
        click(R.id.fabReset);
        seconds(1);
        assertEquals(ShadowMediaPlayer.State.STARTED, ringtone[0].getState());
    }

    @Test
    public void stateSurvivesARestartAndFollowsOutsideChanges() {
        start();
        click(R.id.soundButton);
        click(R.id.fabPausePlay);
        // A second start builds a fresh activity that reads the sound flag and running state
        // stored by the first.
        start();
        assertEquals("ic_volume_on_24dp", icon(R.id.soundButton));
        assertEquals("ic_pause_white_24dp", icon(R.id.fabPausePlay));
        prefs.edit().putLong("DURATION", 60000).apply();
        // An outside write to DURATION reaches the screen once the looper idles.
        shadowOf(getMainLooper()).idle();
        assertEquals("01:00", shown(R.id.durationView));
    }
}
