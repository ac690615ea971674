package systems.qualadex.timer.view;

import android.app.UiModeManager;
import android.os.Bundle;

import androidx.appcompat.app.c_2;
import androidx.fragment.app.t;
import androidx.lifecycle.z;

import app.timer.viewmodel.TimerViewModel;
import systems.qualadex.timer.R;
import systems.qualadex.timer.view.fragment.TimerFragment;

/**
 * Hosts the timer screen. R.layout.main_activity must contain the R.id.container view that
 * receives the fragment.
 */
public class MainActivity extends c_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        UiModeManager modeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        TimerViewModel model = z.a(this).a(TimerViewModel.class);

        // The fragment is added only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            t transaction = h().a();
            transaction.a(R.id.container, TimerFragment.newInstance());
            transaction.a();
        }

    }


}
