/*
 * Shows the running timer: the remaining time, the configured duration, a progress bar, and
 * buttons for play/pause, reset, plus or minus 10 seconds, sound on/off, and editing the duration.
 * Observers registered in onActivityCreated repaint the views whenever the view model's values
 * change. Button handlers only call the view model, and the resulting value changes flow back
 * through those observers. A handler ticker started in onResume asks the view model to recompute
 * the remaining time once per second. When the remaining time formats as zero, a notification
 * sound plays if sound is enabled.
 */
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.timer.model.Duration;
import app.timer.model.TimerState;
import app.timer.viewmodel.TimerViewModel;
import systems.qualadex.timer.R;
import systems.qualadex.timer.view.dialog.TimeEditDialog;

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
     * Created on the fragment's thread, normally the main thread, so the ticker can touch views
     * directly.
     */
    private Handler handler = new Handler();

    public static TimerFragment newInstance() {
        return new TimerFragment();
    }

    // refreshes the remaining time once per second while the timer is not paused
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            TimerState state = viewModel.getStatePref(getContext()).getValue();
            if (!TimerState.PAUSED.equals(state)) {
                viewModel.updateRemaining(getContext());
            }
            // It reposts itself even while paused, so resuming needs no restart. Only the clearing
            // in onPause ends the chain.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each call starts one more chain. onPause clears all of them, so the two calls must stay
        // paired.
        handler.postDelayed(ticker, 0);
    }

    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so it survives configuration changes together with the
        // fragment.
        viewModel = ViewModelProviders.of(this).get(TimerViewModel.class);

        // Paints the current remaining value right away, before any observer fires. updateTimeView
        // ignores null.
        Long remainingVal = viewModel.getRemaining().getValue();
        updateTimeView(remainingView, remainingVal, true);

        viewModel.getSoundPref(getContext()).observe(this, soundOn -> {
            // Skips the update when getContext() returns null.
            if(getContext() == null) return;

            Drawable soundState = ContextCompat.getDrawable(getContext(), soundOn ? R.drawable.ic_volume_on_24dp : R.drawable.ic_volume_off_24dp);
            soundButton.setImageDrawable(soundState);
        });

        viewModel.getRemaining().observe(this, val -> {
            updateTimeView(remainingView, val, true);
            updateProgress(val);
        });

        // Passes false so the duration text never changes colour and never triggers the sound.
        viewModel.getDurationPref(getContext()).observe(this, val -> {
            updateTimeView(durationView, val, false);
        });
        viewModel.getStatePref(getContext()).observe(this, val -> {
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
            // Writes the inverse of the current value. The sound observer above then swaps the
            // icon.
            boolean soundActual = viewModel.getSoundPref(getContext()).getValue();
            viewModel.getSoundPref(getContext()).setValue(!soundActual);
        });

        timerInfoLayout.setOnClickListener(v -> {
            Long duration = viewModel.getDurationPref(getContext()).getValue();
            Duration tDuration = new Duration(duration);
            // The new milliseconds go straight into the duration preference, and its observer
            // refreshes the duration text.
            TimeEditDialog dialog = new TimeEditDialog(getContext(), tDuration, val -> viewModel.getDurationPref(getContext()).setValue(val));
            dialog.show();
        });

        playPauseButton.setOnClickListener(v -> {
            TimerState state = viewModel.getStatePref(getContext()).getValue();
            // Only forwards to the view model. The icon changes when the state observer sees the
            // new state.
            switch (state) {
                case RUNNING:
                    viewModel.pauseTimer(getContext());
                    break;
                case PAUSED:
                    viewModel.resumeTimer(getContext());
                    break;
                default:
                    return;
            }
        });

        resetButton.setOnClickListener(v -> {
            viewModel.resetTimer(getContext());
        });

        addButton.setOnClickListener(v -> {
            // 10000 ms is 10 seconds. The subtract button below passes -10000 to the same method.
            viewModel.addTime(getContext(), 10000);
        });

        subButton.setOnClickListener(v -> {
            viewModel.addTime(getContext(), -10000);
        });
    }

    /**
     * Formats millis through Duration. With switchColor set, it colours the text by sign, and a
     * zero value also tries to play the default notification sound.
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
                    textView.setTextColor(getResources().getColor(R.color.positiveValue));
                    break;
                case NEGATIVE:
                    textView.setTextColor(getResources().getColor(R.color.negativeValue));
                    break;
                // Any value from 0 to 999 ms formats as ZERO, so the sound plays on every call
                // made while the value is in that window. This includes the first paint in
                // onActivityCreated.
                case ZERO:
                    textView.setTextColor(getResources().getColor(R.color.negativeValue));


                    boolean play = viewModel.getSoundPref(getContext()).getValue();
                    if(play) {
                        // If looking up or playing the ringtone fails, including a null ringtone,
                        // the error is printed and ignored. The text has already been updated.
                        try {
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(getContext(), notification);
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
     * Both values are halved before the int casts, which keeps the ratio unchanged. Example: a
     * duration of 60000 and a remaining time of 15000 give a max of 30000 and progress of 22500,
     * which is 75%. A negative remaining time pushes progress past the max.
     */
    private void updateProgress(long value) {
        Long durMillis = viewModel.getDurationPref(getContext()).getValue();
        int maxProgress = (int) (durMillis / 2);
        int progress = (int) (durMillis - value) / 2;
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
    }

}
