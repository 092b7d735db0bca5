/*
 * Lets the user build a name either from comma-separated numbers, each turned into one letter, or
 * by typing allowed letters directly, and shows the result in a preview with a Hebrew font asset.
 * Every edit re-parses the whole input through parseInputToName, which updates the preview and
 * enables or disables the positive button. The positive button passes the preview text, without
 * spaces, to the Callback and dismisses the dialog. The negative button cancels. The letter
 * strings are static caches that the first constructor call must fill before any parsing runs.
 */
package il.lanravio.Tehillim;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.StyledDialog;

import org.apache.commons.lang3.StringUtils;

public class EnterNameDialog extends StyledDialog {

    /**
     * Both strings are loaded once from the first dialog's resources and shared by every later
     * instance. sHebrewLetters22 is read by position in parseGematriaNumberAsHebrewLetter, and
     * sHebrewLetters27 is only searched by isAcceptableLetter.
     */
    private static String sHebrewLetters22;
    private static String sHebrewLetters27;
    private Callback mCallback;

    public EnterNameDialog(Context context, Callback callback) {
        super(context);
        mCallback = callback;
        if (null == sHebrewLetters22) {
            sHebrewLetters22 = context.getResources().getString(R.string.hebrew_letters);
        }
        if (null == sHebrewLetters27) {
            sHebrewLetters27 = context.getResources().getString(R.string.hebrew_letters_kyt);
        }
        ViewGroup contentView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.enter_name_dialog, null);
        TextView output = (TextView) contentView.findViewById(R.id.enter_name_dialog_output);
        output.setTypeface(Typeface.createFromAsset(context.getAssets(), "hebrew.ttf"));
        final EditText input = (EditText) contentView.findViewById(R.id.enter_name_dialog_editor);
        // The keyboard request is posted to the editor's queue, so it runs after the constructor
        // has finished rather than during it.
        input.post(new Runnable() {
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        Button positiveBtn = (Button) contentView.findViewById(R.id.dialog_bottomButtons_btnPositive);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Spaces typed in letter mode stay in the preview but are removed here, so "a b"
                // reaches the callback as "ab".
                String name = output.getText().toString().replaceAll(" ", "");
                mCallback.onNameSelected(name);
                dismiss();
            }
        });
        // Empty at first: unclickable until the text watcher sees a valid name.
        positiveBtn.setClickable(false);
        Button negativeBtn = (Button) contentView.findViewById(R.id.dialog_bottomButtons_btnNegative);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error string also serves as the invalid marker: a result equal to it is
                // still shown in the preview, but the positive button is made unclickable. Empty
                // text clears the preview and also disables the button.
                String name = parseInputToName(s);
                boolean isEmpty = TextUtils.isEmpty(s);
                boolean isValid = !name.equals(getContext().getString(R.string.enter_name_dialog_error));
                positiveBtn.setClickable(!isEmpty && isValid);
                output.setText(isEmpty ? null : name);
            }
        });
        setContentView(contentView);
    }

    /**
     * The text is split on commas and each trimmed piece is first read as a number, so "1, 10"
     * gives the characters at positions 0 and 9 of sHebrewLetters22. Empty text splits to an empty
     * array and returns an empty string.
     */
    private String parseInputToName(CharSequence s) {
        String[] inputs = StringUtils.split(s.toString(), ',');
        StringBuilder builder = new StringBuilder();
        try {
            for (String input : inputs) {
                char letter = parseGematriaNumberAsHebrewLetter(Integer.parseInt(input.trim()));
                if (letter == 0) {
                    return getContext().getString(R.string.enter_name_dialog_error);
                }
                builder.append(letter);
            }
        } catch (NumberFormatException e) {
            // Letter mode reads the whole text, so a comma among letters makes it invalid.
            String word = s.toString();
            for (int i = 0; i < word.length(); i++) {
                char letter = word.charAt(i);
                if (!isAcceptableLetter(letter)) {
                    return getContext().getString(R.string.enter_name_dialog_error);
                }
                builder.append(letter);
            }
        }
        return builder.toString();
    }

    private boolean isAcceptableLetter(char letter) {
        return (letter == ' ') || StringUtils.contains(sHebrewLetters27, letter);
    }

    /**
     * The values 1–10 map to positions 0–9, the tens 20–90 to 10–17 and the hundreds 100–400 to
     * 18–21, so sHebrewLetters22 needs at least 22 chars. For example, 30 gives charAt(11). Any
     * other value, such as 0, 15 or a negative, returns char 0, which the caller treats as an
     * error.
     */
    private char parseGematriaNumberAsHebrewLetter(int input) {
        switch (input) {
            case 1: return (sHebrewLetters22.charAt(0));
            case 2: return (sHebrewLetters22.charAt(1));
            case 3: return (sHebrewLetters22.charAt(2));
            case 4: return (sHebrewLetters22.charAt(3));
            case 5: return (sHebrewLetters22.charAt(4));
            case 6: return (sHebrewLetters22.charAt(5));
            case 7: return (sHebrewLetters22.charAt(6));
            case 8: return (sHebrewLetters22.charAt(7));
            case 9: return (sHebrewLetters22.charAt(8));
            case 10: return (sHebrewLetters22.charAt(9));
            case 20: return (sHebrewLetters22.charAt(10));
            case 30: return (sHebrewLetters22.charAt(11));
            case 40: return (sHebrewLetters22.charAt(12));
            case 50: return (sHebrewLetters22.charAt(13));
            case 60: return (sHebrewLetters22.charAt(14));
            case 70: return (sHebrewLetters22.charAt(15));
            case 80: return (sHebrewLetters22.charAt(16));
            case 90: return (sHebrewLetters22.charAt(17));
            case 100: return (sHebrewLetters22.charAt(18));
            case 200: return (sHebrewLetters22.charAt(19));
            case 300: return (sHebrewLetters22.charAt(20));
            case 400: return (sHebrewLetters22.charAt(21));
            default: return 0;
        }
    }

    /**
     * The callback is called once, with the space-stripped name, when the positive button is
     * pressed.
     */
    public interface Callback {
        public void onNameSelected(String name);
    }
}
