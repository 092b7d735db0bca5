package il.lanravio.Tehillim;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import net.simonvt.numberpicker.NumberPicker;

/**
 * A NumberPicker whose text field takes any text: typing a value as its formatter shows it (a
 * weekday or month name, a Hebrew numeral) or as a number in range sets the picker to that value.
 * Text that matches no value is put back to the current value's text when the field loses focus.
 */
public class FreeTextNumberPicker extends NumberPicker {

    private Formatter mFormatter;
    private OnValueChangeListener mOnValueChangeListener;
    private final EditText mInput;

    public FreeTextNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInput = (EditText) findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        // The picker's own filter lets only digits through; names need any text.
        mInput.setFilters(new InputFilter[0]);
        mInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int value = findValue(s.toString());
                if (value != Integer.MIN_VALUE && value != getValue()) {
                    // Told to the listener as a turn of the wheel is; setValue() tells no one.
                    int oldValue = getValue();
                    setValue(value);
                    if (mOnValueChangeListener != null) {
                        mOnValueChangeListener.onValueChange(FreeTextNumberPicker.this, oldValue, value);
                    }
                }
            }
        });
        // Replaces the picker's own handler, which reads the text as a number only.
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mInput.selectAll();
                } else if (findValue(mInput.getText().toString()) == Integer.MIN_VALUE) {
                    mInput.setText(format(getValue()));
                }
            }
        });
    }

    @Override
    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
        super.setFormatter(formatter);
    }

    @Override
    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        mOnValueChangeListener = onValueChangedListener;
        super.setOnValueChangedListener(onValueChangedListener);
    }

    private String format(int value) {
        return mFormatter != null ? mFormatter.format(value) : String.valueOf(value);
    }

    /**
     * @return the value whose text is the given one, ignoring case and outer spaces, or
     *         Integer.MIN_VALUE when none is.
     */
    private int findValue(String text) {
        text = text.trim();
        for (int value = getMinValue(); value <= getMaxValue(); value++) {
            if (format(value).equalsIgnoreCase(text)) {
                return value;
            }
        }
        try {
            int value = Integer.parseInt(text);
            if (value >= getMinValue() && value <= getMaxValue()) {
                return value;
            }
        } catch (NumberFormatException e) {
            // not a number either
        }
        return Integer.MIN_VALUE;
    }
}
