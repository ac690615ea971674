package systems.qualadex.timer.view.fragment;

import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.z;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.timer.model.Duration;
import app.timer.model.TimerState;
import app.timer.viewmodel.TimerViewModel;
import systems.qualadex.timer.R;
import systems.qualadex.timer.view.dialog.TimeEditDialog;

/**
 * Shows the remaining time, the configured duration and the progress, and forwards button taps to
 * TimerViewModel.
 */
public class TimerFragment extends Fragment {

    private TextView durationView;
    private ProgressBar progressBar;
    private TextView remainingView;
    private ConstraintLayout timerInfoLayout;
    private TimerViewModel viewModel;
    private FloatingActionButton playPauseButton;
    private FloatingActionButton resetButton;
    private FloatingActionButton addButton;
    private FloatingActionButton subButton;
    private ImageButton soundButton;

    /**
     * No looper is passed, so this uses the looper of the thread that constructs the fragment, and
     * the ticker runs there.
     */
    private Handler handler = new Handler();

    public static TimerFragment newInstance() {
        return new TimerFragment();
    }

    // refreshes the remaining time once per second while the timer is not paused
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            TimerState state = viewModel.getStatePref(n()).getValue2();
            if (!TimerState.PAUSED.equals(state)) {
                viewModel.updateRemaining(n());
            }
            // It reposts itself even while paused, so resuming needs no restart. Only the clearing
            // in V ends the chain.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void U() {
        super.U();
        // Each call starts one more chain. V clears all of them, so the two calls must stay
        // paired.
        handler.postDelayed(ticker, 0);
    }

    @Override
    public void V() {
        // Passing null clears every pending post on this handler, including the ticker.
        handler.removeCallbacksAndMessages(null);
        super.V();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timer_fragment, container, false);
        timerInfoLayout = view.findViewById(R.id.timerInfoLayout);
        remainingView = view.findViewById(R.id.remainingView);
        progressBar = view.findViewById(R.id.progressBar);
        durationView = view.findViewById(R.id.durationView);
        playPauseButton = view.findViewById(R.id.fabPausePlay);
        resetButton = view.findViewById(R.id.fabReset);
        addButton = view.findViewById(R.id.fabAdd);
        subButton = view.findViewById(R.id.fabSub);
        soundButton = view.findViewById(R.id.soundButton);

        return view;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        viewModel = z.a(this).a(TimerViewModel.class);

        // Shows the current remaining value at once, without waiting for a change.
        Long remainingVal = viewModel.onInactive().a();
        updateTimeView(remainingView, remainingVal, true);

        viewModel.getSoundPref(n()).a(this, soundOn -> {
            // Skips the update when n() returns null.
            if(n() == null) return;

            Drawable soundState = b.g.d.a_2.c(soundOn ? n() : n(), soundOn ? R.drawable.ic_volume_on_24dp : R.drawable.ic_volume_off_24dp);
            soundButton.setImageDrawable(soundState);
        });

        viewModel.onInactive().a(this, val -> {
            updateTimeView(remainingView, val, true);
            updateProgress(val);
        });

        viewModel.getDurationPref(n()).a(this, val -> {
            updateTimeView(durationView, val, false);
        });
        viewModel.getStatePref(n()).a(this, val -> {
            int icon;
            switch (val) {
                case RUNNING:
                    icon = R.drawable.ic_pause_white_24dp;
                    break;
                case PAUSED:
                    icon = R.drawable.ic_play_arrow_white_24dp;
                    break;
                default:
                    return;

            }
            playPauseButton.setImageResource(icon);
        });

        soundButton.setOnClickListener(v -> {
            boolean soundActual = viewModel.getSoundPref(n()).getValue2();
            viewModel.getSoundPref(n()).setValue(!soundActual);
        });

        timerInfoLayout.setOnClickListener(v -> {
            Long duration = viewModel.getDurationPref(n()).getValue2();
            Duration tDuration = new Duration(duration);
            // A null duration opens the pickers at 00:00. Pressing OK stores the picked
            // milliseconds as the new duration.
            TimeEditDialog dialog = new TimeEditDialog(n(), tDuration, val -> viewModel.getDurationPref(n()).setValue(val));
            dialog.show();
        });

        playPauseButton.setOnClickListener(v -> {
            TimerState state = viewModel.getStatePref(n()).getValue2();
            switch (state) {
                case RUNNING:
                    viewModel.pauseTimer(n());
                    break;
                case PAUSED:
                    viewModel.resumeTimer(n());
                    break;
                default:
                    return;
            }
        });

        resetButton.setOnClickListener(v -> {
            viewModel.resetTimer(n());
        });

        addButton.setOnClickListener(v -> {
            // 10000 ms is ten seconds, and the minus button passes -10000.
            viewModel.addTime(n(), 10000);
        });

        subButton.setOnClickListener(v -> {
            viewModel.addTime(n(), -10000);
        });
    }

    /**
     * Null values are ignored. switchColor is true only for the remaining time, which alone gets
     * colors and the alert.
     */
    private void updateTimeView(TextView textView, Long millis, boolean switchColor) {
        if (millis == null) {
            return;
        }
        Duration duration = new Duration(millis);
        Log.e("updateTimeView", millis + " = " + duration.toString());
        textView.setText(duration.toString());
        if (switchColor) {
            switch (duration.getSign()) {
                case POSITIVE:
                    textView.setTextColor(y().getColor(R.color.positiveValue));
                    break;
                case NEGATIVE:
                    textView.setTextColor(y().getColor(R.color.negativeValue));
                    break;
                case ZERO:
                    // ZERO covers 0 to 999 ms and shares the negative color. When sound is on, it
                    // also plays the default notification tone.
                    textView.setTextColor(y().getColor(R.color.negativeValue));


                    boolean play = viewModel.getSoundPref(n()).getValue2();
                    if(play) {
                        // A failure to play is only logged and does not stop the update.
                        try {
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(n(), notification);
                            r.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    break;
            }
        }

    }

    /**
     * Needs a non-null duration. For example, duration 60000 and remaining 15000 give max 30000
     * and progress 22500. Once the remaining time is below zero, progress passes max and the bar
     * stays full.
     */
    private void updateProgress(long value) {
        Long durMillis = viewModel.getDurationPref(n()).getValue2();
        int maxProgress = (int) (durMillis / 2);
        int progress = (int) (durMillis - value) / 2;
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
    }

}
