/*
 * Shows a number picker bounded by the given minimum and maximum, whose labels are formatted by
 * the listener's formatter. The picker's value goes to the listener either from the keyboard's
 * Done action or from the positive button, and the dialog is then dismissed. The negative button
 * cancels without reporting anything. The listener is asked for its formatter inside the
 * constructor, so it must already be usable there.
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

public class FreeTextPickerDialog extends StyledDialog {

    private Listener mListener;

    public interface Listener {
        public void onItemPicked(int value);
        public NumberPicker.Formatter getFormatter();
    }

    public FreeTextPickerDialog(Context context, Listener listener, int titleResId, int minValue, int maxValue) {
        super(context);
        mListener = listener;
        setTitle(titleResId);
        setContentView(R.layout.freetext_picker_dialog);
        final FreeTextNumberPicker freeTextPicker = (FreeTextNumberPicker)(findViewById(R.id.freetext_picker_dialog_pickerView));
        freeTextPicker.setMinValue(minValue);
        freeTextPicker.setMaxValue(maxValue);
        freeTextPicker.setFormatter(listener.getFormatter());
        // The picker's own text field is found through the numberpicker library's id, because the
        // Done handler and the positive button's empty check both work on that field.
        EditText input = (EditText)findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done reports the current value. If reporting throws, the dialog stays open, and
                // returning false leaves the action to the editor's default handling.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    try {
                        mListener.onItemPicked(freeTextPicker.getValue());
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
        View negativeBtn = findViewById(R.id.dialog_bottomButtons_btnNegative);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
        Button positiveBtn = (Button) findViewById(R.id.dialog_bottomButtons_btnPositive);
        positiveBtn.setText(R.string.numberPicker_dialog_pickButton);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While the text field is empty, pressing the button does nothing, so a value is
                // only reported while some text is present.
                if (!TextUtils.isEmpty(((TextView)findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input)).getText())) {
                    mListener.onItemPicked(freeTextPicker.getValue());
                    dismiss();
                }
            }
        });
    }
}
