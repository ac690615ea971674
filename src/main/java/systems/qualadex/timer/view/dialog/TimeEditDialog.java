/*
 * Builds an alert dialog with two side-by-side pickers for minutes and seconds, each ranging 0 to
 * 59 and preselected from a Duration. Confirming converts the picked values to milliseconds and
 * hands them to a TimeSetListener. Cancelling only closes the dialog. The caller owns what happens
 * to the new time, and the dialog keeps no state beyond its pickers.
 */
package systems.qualadex.timer.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import app.timer.model.Duration;
import systems.qualadex.timer.R;

public class TimeEditDialog extends AlertDialog {

    public TimeEditDialog(@NonNull Context context, Duration duration, TimeSetListener listener) {
        super(context, R.style.AlertDialogTheme);
        NumberPicker minutePicker = new NumberPicker(getContext());
        NumberPicker secondPicker = new NumberPicker(getContext());

        // One label per picker value 0..59, each built from a format resource with the number
        // filled in. The array length must match the 0..59 range set below.
        String[] minNames = new String[60];
        String[] secNames = new String[60];

        for (int i = 0; i < 60; i++) {
            String secString = String.format(getContext().getResources().getString(R.string.time_in_sec), i);
            String minString = String.format(getContext().getResources().getString(R.string.time_in_min), i);
            minNames[i] = minString;
            secNames[i] = secString;
        }
        minutePicker.setDisplayedValues(minNames);
        secondPicker.setDisplayedValues(secNames);

        minutePicker.setMinValue(0);
        secondPicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        secondPicker.setMaxValue(59);

        // The narrowing casts take the picker positions straight from the Duration's minute and
        // second parts.
        int minuteVal = (int) duration.getMinutes();
        int secondVal = (int) duration.getSeconds();
        minutePicker.setValue(minuteVal);
        secondPicker.setValue(secondVal);

        // Keeps the pickers' inner text field from taking focus, so values change only by
        // scrolling or tapping rather than typing.
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout pickers = new LinearLayout(getContext());
        pickers.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.addView(minutePicker);
        pickers.addView(secondPicker);
        pickers.setGravity(Gravity.CENTER);

        setView(pickers);

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialogInterface, i) -> {
            int minuteVal1 = minutePicker.getValue();
            int secondVal1 = secondPicker.getValue();
            // Example: 2 minutes 30 seconds gives 2*60000 + 30000 = 150000. The largest pick,
            // 59:59, is 3599000, which still fits in int arithmetic.
            long newTime = minuteVal1 * 60 * 1000 + secondVal1 * 1000;
            listener.onTimeSet(newTime);
        });

        // Cancel closes the dialog without calling the listener, so the caller's time stays as it
        // was.
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialogInterface, i) -> dismiss());

    }

    /**
     * Receives the chosen time in milliseconds, always between 0 and 3599000.
     */
    public interface TimeSetListener {
        void onTimeSet(long newTime);
    }

}
