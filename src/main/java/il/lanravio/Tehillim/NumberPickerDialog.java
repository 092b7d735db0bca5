/*
 * Shows a styled dialog with a number picker bounded by the given minimum and maximum, and hands a
 * chosen number to a caller-supplied listener. A number is accepted either by the keyboard's done
 * action in the picker's text field or by the positive button; each path reads the typed text,
 * checks it against the bounds, notifies the listener, then dismisses. The negative button cancels
 * without notifying, and the listener only ever receives numbers inside the bounds.
 */
package il.lanravio.Tehillim;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.StyledDialog;

import net.simonvt.numberpicker.NumberPicker;

public class NumberPickerDialog extends StyledDialog {

    public interface Listener {
        public void onNumberPicked(int number);
    }

    /**
     * Called without a null check on each accepted number, so it must be non-null.
     */
    private Listener mListener;

    public NumberPickerDialog(Context context, Listener listener, int titleRes, int minValue, int maxValue) {
        super(context);

        mListener = listener;

        setTitle(titleRes);
        setContentView(R.layout.number_picker_dialog);

        NumberPicker picker = findViewById(R.id.number_picker_dialog_pickerView);
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);

        // The picker library's own input field, found by its resource id; both accept paths read
        // its raw text rather than the picker's current value.
        EditText editText = findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions fall through to return false, leaving their default
                // handling in place.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    try {
                        // Unparsable or out-of-int-range text throws here; the catch keeps the
                        // dialog open and falls through to return false, as a number out of
                        // [minValue, maxValue] does.
                        int number = Integer.valueOf(v.getText().toString());
                        // With bounds 1 and 150, typed text "42" reaches the listener and closes
                        // the dialog.
                        if (number >= minValue && number <= maxValue) {
                            mListener.onNumberPicked(number);
                            dismiss();
                            // True marks the done action as consumed once the number is accepted.
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        findViewById(R.id.dialog_bottomButtons_btnNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog and never calls the listener.
                cancel();
            }
        });

        Button pickButton = findViewById(R.id.dialog_bottomButtons_btnPositive);
        // Relabels the shared bottom button for this dialog.
        pickButton.setText(R.string.numberPicker_dialog_pickButton);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = ((TextView) findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input)).getText();

                // The empty check stops valueOf failing on blank input; a minus sign fails the
                // digits test, so only non-negative text is parsed. A number out of [minValue,
                // maxValue] keeps the dialog open.
                if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
                    int number = Integer.valueOf(text.toString());
                    if (number >= minValue && number <= maxValue) {
                        mListener.onNumberPicked(number);

                        dismiss();
                    }
                }
            }
        });
    }
}
