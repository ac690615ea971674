/*
 * Sets the main layout, obtains the activity's TimerViewModel, and places a single TimerFragment
 * into the container view. The fragment drives all timer display and interaction.
 */
package systems.qualadex.timer.view;

import android.app.UiModeManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.timer.viewmodel.TimerViewModel;
import systems.qualadex.timer.R;
import systems.qualadex.timer.view.fragment.TimerFragment;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        UiModeManager modeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        TimerViewModel model = ViewModelProviders.of(this).get(TimerViewModel.class);

        // On recreation the fragment manager restores the existing fragment itself, so adding
        // another here would stack a second timer over it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, TimerFragment.newInstance());
            transaction.commit();
        }

    }


}
