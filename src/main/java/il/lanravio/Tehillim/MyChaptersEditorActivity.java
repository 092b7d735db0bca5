/*
 * Lets the user build an ordered list of personal chapter entries, each either a picked chapter
 * number or a Hebrew date stored as "year,month,day", shown in a drag-sort list whose rows can be
 * reordered or removed. The entries live in mMyChaptersList, which the adapter, the drag and
 * remove listeners and saveData all read or change directly. On a fresh start the list is loaded
 * from MyChaptersDatabase; after recreation it comes from the instance-state bundle; finish() and
 * onUserLeaveHint() write it back. Adding runs a chain of dialogs: a list of add methods, then a
 * number or birthday picker, then a title dialog whose dismissal appends the entry. The birthday
 * pickers turn Gregorian or Hebrew picker values into a JewishDate that is clamped to today.
 */
package il.lanravio.Tehillim;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobeta.android.dslv.DragSortListView;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.ReaderUtils;
import il.lanravio.readerapplib.StyledDialog;
import il.lanravio.sdk.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;
import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

import org.apache.commons.lang3.ArrayUtils;

public class MyChaptersEditorActivity extends AppCompatActivity {

    /**
     * Bundle key for the unsaved in-memory list; the put in onSaveInstanceState and the get in
     * onCreate both use this constant, so the key's wording has no effect.
     */
    private static final String KEY_TEMP_MY_CHAPTERS = "key_temp_my_channels";
    private DragSortListView mChaptersListView;
    /**
     * Created in the constructor, so it is non-null before onCreate and before the adapter is
     * attached.
     */
    private ArrayList<MyChapter> mMyChaptersList;
    private MyChaptersDatabase mMyChaptersDatabase;
    /**
     * Holds the dialog shown most recently, so onPause can dismiss it; each new dialog in the add
     * chain overwrites it, so earlier dialogs are not tracked.
     */
    private Dialog mDialog;

    public MyChaptersEditorActivity() {
        mMyChaptersList = new ArrayList<MyChapter>();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_chapters_editor);

        Window window = getWindow();
        View decorView = window.getDecorView();
        ReaderUtils.adjustBounds(((ViewGroup) decorView.findViewById(android.R.id.content))
                .getChildAt(0));

        mChaptersListView = (DragSortListView) findViewById(R.id.my_chapters_editor_listview);
        mChaptersListView.setEmptyView(findViewById(R.id.my_chapters_editor_emptyView));
        // The adapter reads mMyChaptersList directly, so later changes to the list only need
        // notifyDataSetChanged.
        mChaptersListView.setAdapter(new MyChaptersAdapter());
        mChaptersListView.setDropListener(mOnDropListener);
        mChaptersListView.setRemoveListener(mOnRemoveListener);

        mMyChaptersDatabase = new MyChaptersDatabase(getApplicationContext());

        // The negative button slot is relabelled Save; finish() calls saveData, so this click
        // persists the list and closes the activity.
        Button saveButton = (Button) findViewById(R.id.dialog_bottomButtons_btnNegative);
        saveButton.setText(R.string.dialog_btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The positive button slot opens a dialog listing the add methods from the
        // my_chapters_add_methods string array.
        Button addButton = (Button) findViewById(R.id.dialog_bottomButtons_btnPositive);
        addButton.setText(R.string.my_chapters_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog addMethodsDialog = new StyledDialog(MyChaptersEditorActivity.this);
                addMethodsDialog.setTitle(R.string.my_chapters_addDialog_title);

                ListView listView = new ListView(MyChaptersEditorActivity.this);
                listView.setCacheColorHint(Color.TRANSPARENT);
                listView.setAdapter(new ArrayAdapter<String>(MyChaptersEditorActivity.this,
                        android.R.layout.simple_list_item_1,
                        android.R.id.text1,
                        getResources().getStringArray(R.array.my_chapters_add_methods)));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // Positions follow the order of the my_chapters_add_methods array; a
                        // position outside 0 to 2 opens nothing, but the choice dialog is still
                        // dismissed below.
                        switch (position) {
                            case 0:
                                // Add according to chapter number
                                NumberPickerDialog dialog = new NumberPickerDialog(
                                        MyChaptersEditorActivity.this,
                                        new NumberPickerDialog.Listener() {
                                            @Override
                                            public void onNumberPicked(int number) {
                                                // The number is stored as its decimal text, so
                                                // picking 23 stores "23" with Type.DIGIT.
                                                addMyChapter(MyChapter.Type.DIGIT, String.valueOf(number));
                                            }
                                        },
                                        R.string.chapters_pickAChapter_title,
                                        1,
                                        150);
                                // mDialog is moved to the picker before the choice dialog is
                                // dismissed at the end of this click, so onPause dismisses the
                                // picker.
                                mDialog = dialog;
                                dialog.show();
                                break;
                            case 1:
                                // Hebrew birthday
                                final Dialog hebrewBirthdayDialog = new StyledDialog(MyChaptersEditorActivity.this);
                                hebrewBirthdayDialog.setTitle(
                                        R.string.my_chapters_addDialog_hebrewBirthday_title);

                                final HebrewBirthdayPickerView hebrewBdayPicker =
                                        new HebrewBirthdayPickerView(MyChaptersEditorActivity.this);
                                hebrewBdayPicker.findViewById(R.id.dialog_bottomButtons_btnNegative)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                hebrewBirthdayDialog.cancel();
                                            }
                                        });
                                Button hebrewPickButton = (Button) hebrewBdayPicker
                                        .findViewById(R.id.dialog_bottomButtons_btnPositive);
                                hebrewPickButton.setText(R.string.numberPicker_dialog_pickButton);
                                hebrewPickButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The picked date becomes a "year,month,day" string.
                                        // addMyChapter then opens the title dialog, and only after
                                        // that is this picker dismissed.
                                        String jewishDate = parseJewishDateToDatabaseVal(
                                                hebrewBdayPicker.getJewishDate());
                                        addMyChapter(MyChapter.Type.DATE, jewishDate);
                                        hebrewBirthdayDialog.dismiss();
                                    }
                                });
                                hebrewBirthdayDialog.setContentView(hebrewBdayPicker);
                                mDialog = hebrewBirthdayDialog;
                                hebrewBirthdayDialog.show();
                                break;
                            case 2:
                                // Gregorian birthday
                                final Dialog gregorianBirthdayDialog =
                                        new StyledDialog(MyChaptersEditorActivity.this);
                                gregorianBirthdayDialog.setTitle(
                                        R.string.my_chapters_addDialog_gregorianBirthday_title);

                                final GregorianBirthdayPickerView gregorianBdayPicker =
                                        new GregorianBirthdayPickerView(MyChaptersEditorActivity.this);
                                gregorianBdayPicker.findViewById(R.id.dialog_bottomButtons_btnNegative)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                gregorianBirthdayDialog.cancel();
                                            }
                                        });
                                Button gregorianPickButton = (Button) gregorianBdayPicker
                                        .findViewById(R.id.dialog_bottomButtons_btnPositive);
                                gregorianPickButton.setText(R.string.numberPicker_dialog_pickButton);
                                gregorianPickButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String jewishDate = parseJewishDateToDatabaseVal(
                                                gregorianBdayPicker.getJewishDate());
                                        addMyChapter(MyChapter.Type.DATE, jewishDate);
                                        gregorianBirthdayDialog.dismiss();
                                    }
                                });
                                gregorianBirthdayDialog.setContentView(gregorianBdayPicker);
                                mDialog = gregorianBirthdayDialog;
                                gregorianBirthdayDialog.show();
                                break;
                        }
                        // Runs for every position, so the choice dialog closes whichever method
                        // was picked.
                        addMethodsDialog.dismiss();
                    }
                });
                addMethodsDialog.setContentView(listView);
                mDialog = addMethodsDialog;
                addMethodsDialog.show();
            }
        });

        // Stays null when there is nothing to restore, which the check below treats the same as an
        // empty list.
        List<MyChapter> restoredDataList = null;

        // A fresh start reads the database. A recreation uses the bundle instead, so edits made
        // since the last save survive, for example across a rotation.
        if (savedInstanceState == null) {
            MyChapter[] chapters = mMyChaptersDatabase.getSavedChapters();
            if (!ArrayUtils.isEmpty(chapters)) {
                // Arrays.asList is a fixed-size view of the array; it is only read by addAll
                // below, which copies it into the growable list.
                restoredDataList = Arrays.asList(chapters);
            }
        } else {
            restoredDataList = savedInstanceState.getParcelableArrayList(KEY_TEMP_MY_CHAPTERS);
        }

        if (restoredDataList != null && !restoredDataList.isEmpty()) {
            mMyChaptersList.addAll(restoredDataList);
            ((BaseAdapter) mChaptersListView.getAdapter()).notifyDataSetChanged();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ReaderUtils.hideActionBarIcon(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The entries go into the bundle as parcelables, so MyChapter must implement Parcelable
        // for this call to compile.
        outState.putParcelableArrayList(KEY_TEMP_MY_CHAPTERS, mMyChaptersList);
    }

    @Override
    protected void onUserLeaveHint() {
        // Saves when the user leaves by choice, for example by pressing Home, a path on which
        // finish() is not called.
        saveData();
        super.onUserLeaveHint();
    }

    @Override
    public void finish() {
        saveData();
        super.finish();
    }

    private void saveData() {
        // The array is sized exactly to the list, so toArray fills it rather than allocating
        // another; an empty list saves an empty array.
        MyChapter[] chapters = new MyChapter[mMyChaptersList.size()];
        mMyChaptersList.toArray(chapters);
        mMyChaptersDatabase.saveChapters(chapters);
    }

    /**
     * Asks for an optional title, then appends a chapter built from the given type, the value and
     * that title. The append happens in the dismiss listener, so it runs on any dismissal: the
     * continue button, cancel (which dismisses), or the dismiss in onPause.
     */
    private void addMyChapter(final MyChapter.Type chapterType, final String value) {
        final Dialog titleDialog = new StyledDialog(this);
        ViewGroup contentView = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.my_chapter_title_editor_dialog, null);
        titleDialog.setContentView(contentView);
        titleDialog.setTitle(R.string.my_chapters_titleEditor_title);

        final EditText editText = (EditText) contentView.findViewById(
                R.id.my_chapters_title_editor_dialog_editText);
        // Posting defers the soft-keyboard request until the queued layout work has run, so the
        // EditText is attached to the dialog window when showSoftInput is called.
        editText.post(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        Button okButton = (Button) contentView.findViewById(R.id.my_chapters_title_editor_dialog_continue);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
            }
        });

        titleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Editable editable = editText.getText();
                // An empty field stores a null title; other text is trimmed, so "  Dad " becomes
                // "Dad" and a spaces-only entry becomes "", not null.
                mMyChaptersList.add(new MyChapter(chapterType, value,
                        TextUtils.isEmpty(editable) ? null : editable.toString().trim()));
                ((BaseAdapter) mChaptersListView.getAdapter()).notifyDataSetChanged();
            }
        });

        mDialog = titleDialog;
        titleDialog.show();
    }

    /**
     * Encodes a date as "year,month,day" with JewishDate's own month numbering, for example year
     * 5784, month 7, day 15 becomes "5784,7,15"; parseDatabaseValToJewishDate reverses it.
     */
    public static final String parseJewishDateToDatabaseVal(final JewishDate d) {
        return d.getJewishYear() + "," + d.getJewishMonth() + "," + d.getJewishDayOfMonth();
    }

    /**
     * Expects at least three comma-separated integers, as written by parseJewishDateToDatabaseVal.
     * Fewer parts throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException.
     */
    public static final JewishDate parseDatabaseValToJewishDate(final String databaseVal) {
        String[] arr = databaseVal.split(",");
        return new JewishDate(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]),
                Integer.valueOf(arr[2]));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the title dialog is the one showing, dismissing it here fires its dismiss listener,
        // so the entry is appended with whatever title had been typed.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private final DragSortListView.DropListener mOnDropListener =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Moves the dragged item and shifts the others. For [A,B,C] and drop(0,2): A
                    // is taken out, leaving [B,C], then inserted at index 2, giving [B,C,A].
                    if (from != to) {
                        MyChapter item = mMyChaptersList.get(from);
                        // remove(Object) deletes the first element equal to item, not the element
                        // at index from.
                        mMyChaptersList.remove(item);
                        mMyChaptersList.add(to, item);
                        ((BaseAdapter) mChaptersListView.getAdapter()).notifyDataSetChanged();
                    }
                }
            };

    private final DragSortListView.RemoveListener mOnRemoveListener =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    // Removes by index, so which must be a valid position in the current list.
                    mMyChaptersList.remove(which);
                    ((BaseAdapter) mChaptersListView.getAdapter()).notifyDataSetChanged();
                }
            };

    /**
     * Shows each entry as a single text row built from its title, type and value. It keeps no copy
     * of the data and reads the activity's list on every call.
     */
    private class MyChaptersAdapter extends BaseAdapter {

        /**
         * Used when a title exists: title "Dad" and value "23" give "Dad: 23".
         */
        private static final String TITLE_FORMAT_STRING = "%1$s: %2$s";
        HebrewDateFormatter mHebrewDateFormatter;
        LayoutInflater mInflater;

        public MyChaptersAdapter() {
            mHebrewDateFormatter = new HebrewDateFormatter();
            // Dates are written in Hebrew form when the locale is right-to-left, and in
            // transliterated form otherwise.
            mHebrewDateFormatter.setHebrewFormat(LocaleUtils.isRtl());
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mMyChaptersList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMyChaptersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so an entry's id changes when the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup viewGroup;
            TextView titleTextView;
            // A new row keeps its title TextView in its tag, so a recycled row skips findViewById.
            if (convertView == null) {
                viewGroup = (ViewGroup) mInflater.inflate(
                        R.layout.my_chapters_editor_list_item, parent, false);
                titleTextView = (TextView) viewGroup.findViewById(
                        R.id.my_chapters_editor_listItem_title);
                viewGroup.setTag(titleTextView);
            } else {
                viewGroup = (ViewGroup) convertView;
                titleTextView = (TextView) viewGroup.getTag();
            }

            MyChapter chapter = mMyChaptersList.get(position);
            MyChapter.Type type = chapter.getChapterType();
            String date;
            // DATE values are parsed back into a JewishDate and formatted for display; DIGIT
            // values are shown as stored.
            if (type == MyChapter.Type.DATE) {
                date = mHebrewDateFormatter.format(parseDatabaseValToJewishDate(chapter.getValue()));
            } else {
                date = chapter.getValue();
            }

            String title = chapter.getTitle();
            // Without a title, a type-specific string resource wraps the value; with a title,
            // TITLE_FORMAT_STRING joins the title and the value.
            titleTextView.setText(TextUtils.isEmpty(title) ?
                    type == MyChapter.Type.DATE?
                        getString(R.string.my_chapters_list_itemTypeDate, date) :
                        getString(R.string.my_chapters_list_itemTypeDigit, date) :
                    String.format(TITLE_FORMAT_STRING, title, date));

            return viewGroup;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Paired with isEnabled returning false for every position, so list rows do not
            // respond to clicks or selection.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * Inflates the shared layout with day, month and year pickers. Subclasses set their ranges and
     * formatters and convert the picked values to a JewishDate.
     */
    private abstract class AbsBirthdayPickerView extends LinearLayout {

        FreeTextNumberPicker mDayOfMonthPicker;
        FreeTextNumberPicker mMonthPicker;
        FreeTextNumberPicker mYearPicker;

        public AbsBirthdayPickerView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            inflate(context, R.layout.birthday_picker_dialog, this);

            mDayOfMonthPicker = (FreeTextNumberPicker) findViewById(
                    R.id.birthday_picker_dialog_dayOfMonth);
            mMonthPicker = (FreeTextNumberPicker) findViewById(R.id.birthday_picker_dialog_month);
            mYearPicker = (FreeTextNumberPicker) findViewById(R.id.birthday_picker_dialog_year);
        }

        /**
         * Clamps future dates: if the picked date is after today's Hebrew date, today's date is
         * returned instead; otherwise the input is returned unchanged.
         */
        protected JewishDate verifyDate(final JewishDate jewishDate) {
            final JewishDate currentDate = new JewishDate(Calendar.getInstance());
            return jewishDate.compareTo(currentDate) > 0 ? currentDate : jewishDate;
        }

        protected abstract JewishDate getJewishDate();
    }

    /**
     * Gregorian picker whose day picker is zero-based and shown one-based. The month and year
     * listeners keep the largest allowed day equal to the length of the chosen month.
     */
    private class GregorianBirthdayPickerView extends AbsBirthdayPickerView {

        public GregorianBirthdayPickerView(Context context) {
            super(context);
            // Shared by the month and year listeners as running state for the chosen month and
            // year, so month lengths reflect both.
            final Calendar calendar = Calendar.getInstance();

            // For a 31-day month the values run 0 to 30 and the formatter shows them as 1 to 31;
            // getJewishDate adds the 1 back.
            mDayOfMonthPicker.setMinValue(0);
            mDayOfMonthPicker.setMaxValue(calendar.getActualMaximum(
                    Calendar.DAY_OF_MONTH) - 1);
            mDayOfMonthPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH) - 1);
            mDayOfMonthPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.valueOf(value + 1);
                }
            });

            final NumberPicker.OnValueChangeListener monthPickerOnValueChangeListener =
                    new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            // The day is set to 1 first, so a day past a short month's end does
                            // not roll calendar into the following month.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            // With the month set, getActualMaximum gives its length; a 29-day
                            // February in a leap year gives a max value of 28, that is, day 29.
                            calendar.set(Calendar.MONTH, newVal);
                            final int maxDayOfMonth = calendar.getActualMaximum(
                                    Calendar.DAY_OF_MONTH) - 1;
                            // The picker is touched only when the length changes, and a day past
                            // the new end is moved to the last day, so 31 March becomes 30 April.
                            if (maxDayOfMonth != mDayOfMonthPicker.getMaxValue()) {
                                mDayOfMonthPicker.setMaxValue(maxDayOfMonth);
                                if (mDayOfMonthPicker.getValue() > maxDayOfMonth) {
                                    mDayOfMonthPicker.setValue(maxDayOfMonth);
                                }
                            }
                        }
                    };
            mMonthPicker.setOnValueChangedListener(monthPickerOnValueChangeListener);
            // Long month names are computed once per month index with DateUtils and then reused
            // from this cache.
            final SparseArray<String> formattedMonthsList = new SparseArray<String>(12);
            mMonthPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    String formattedMonth = formattedMonthsList.get(value);
                    if (formattedMonth == null) {
                        formattedMonth = DateUtils.getMonthString(value,
                                DateUtils.LENGTH_LONG);
                        formattedMonthsList.put(value, formattedMonth);
                    }
                    return formattedMonth;
                }
            });
            mMonthPicker.setMinValue(0);
            mMonthPicker.setMaxValue(11);
            mMonthPicker.setValue(calendar.get(Calendar.MONTH));

            // Keeps the calendar's year current, then reruns the month logic with the unchanged
            // month, so February's length follows leap years.
            mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    calendar.set(Calendar.YEAR, newVal);
                    monthPickerOnValueChangeListener.onValueChange(
                            mMonthPicker,
                            mMonthPicker.getValue(),
                            mMonthPicker.getValue());
                }
            });
            // Years from 500 before the current year up to the current year; the current year is
            // preselected.
            final int currentYear = calendar.get(Calendar.YEAR);
            mYearPicker.setMinValue(currentYear - 500);
            mYearPicker.setMaxValue(currentYear);
            mYearPicker.setValue(currentYear);
        }

        @Override
        public JewishDate getJewishDate() {
            // A fresh Calendar is set from the pickers, with the day converted back to one-based,
            // then turned into a Hebrew date. verifyDate replaces a date later than today with
            // today.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(mYearPicker.getValue(), mMonthPicker.getValue(),
                    mDayOfMonthPicker.getValue() + 1);
            return verifyDate(new JewishDate(calendar));
        }
    }

    /**
     * Hebrew picker with one-based days and months. The year decides whether there are 12 or 13
     * months, and the month decides the number of days.
     */
    private class HebrewBirthdayPickerView extends AbsBirthdayPickerView {

        public HebrewBirthdayPickerView(Context context) {
            super(context);
            // JewishDate's no-argument constructor starts at today's date; the listeners below
            // keep this object as the running selection.
            final JewishDate jewishDate = new JewishDate();
            // Kept aside: the year listener below sets jewishDate's day from the day picker.
            final int todayDayOfMonth = jewishDate.getJewishDayOfMonth();
            // Day and year numbers are shown as Hebrew numerals when the locale is right-to-left,
            // and as plain digits otherwise.
            final HebrewDateFormatter formatter = new HebrewDateFormatter();
            formatter.setHebrewFormat(LocaleUtils.isRtl());

            mDayOfMonthPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return formatter.isHebrewFormat() ?
                            formatter.formatHebrewNumber(value) : String.valueOf(value);
                }
            });
            mDayOfMonthPicker.setMinValue(1);


            // Scratch date used only by the month formatter, so formatting a month name never
            // changes the running selection.
            mMonthPicker.setTag(new JewishDate());
            final NumberPicker.OnValueChangeListener monthListener =
                    new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            // After the month is set, its length (29 or 30 days) becomes the day
                            // picker's max, and a day past the end is moved to the last day.
                            jewishDate.setJewishMonth(newVal);
                            final int daysInJewishMonth = jewishDate.getDaysInJewishMonth();
                            if (daysInJewishMonth != mDayOfMonthPicker.getMaxValue()) {
                                mDayOfMonthPicker.setMaxValue(daysInJewishMonth);
                                if (mDayOfMonthPicker.getValue() > daysInJewishMonth) {
                                    mDayOfMonthPicker.setValue(daysInJewishMonth);
                                }
                            }
                        }
                    };
            mMonthPicker.setOnValueChangedListener(monthListener);
            mMonthPicker.setMinValue(1);
            // Capacity 13 because a leap year has 13 months.
            final SparseArray<String> formattedMonthsList = new SparseArray<String>(13);
            mMonthPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // The tag JewishDate is reused as scratch space. It is set to the listener's
                    // current year before the month is changed, because a month's name depends on
                    // whether the year is a leap year. Names are cached per month number, and
                    // the year listener clears the cache when the year changes.
                    final JewishDate tag = (JewishDate) mMonthPicker.getTag();
                    tag.setJewishDate(jewishDate.getJewishYear(), jewishDate.getJewishMonth(),
                            jewishDate.getJewishDayOfMonth());
                    tag.setJewishMonth(value);
                    String formattedMonth = formattedMonthsList.get(value);
                    if (formattedMonth == null) {
                        formattedMonth = formatter.formatMonth(tag);
                        formattedMonthsList.put(value, formattedMonth);
                    }
                    return formattedMonth;
                }
            });


            mYearPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return formatter.isHebrewFormat() ?
                            formatter.formatHebrewNumber(value) : String.valueOf(value);
                }
            });
            final NumberPicker.OnValueChangeListener yearListener =
                    new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            // Hebrew years are 353 to 355 days long, or 383 to 385 in leap years,
                            // so more than 380 days means 13 months. A 384-day year gives 13 and a
                            // 354-day year gives 12.
                            final int maxVal = JewishDate.getDaysInJewishYear(newVal) > 380 ? 13 : 12;
                            // The month is capped at the new year's last month, so month 13
                            // becomes 12 when moving to a common year. The day comes from the day
                            // picker.
                            jewishDate.setJewishDate(newVal, Math.min(
                                            jewishDate.getJewishMonth(), maxVal),
                                    mDayOfMonthPicker.getValue());
                            ((JewishDate) mMonthPicker.getTag()).setJewishDate(
                                    jewishDate.getJewishYear(), jewishDate.getJewishMonth(),
                                    jewishDate.getJewishDayOfMonth());
                            // Cached names are cleared because month names depend on whether the
                            // year is a leap year. The max is set before the value, so a month of
                            // 13 fits.
                            formattedMonthsList.clear();
                            mMonthPicker.setMaxValue(maxVal);
                            mMonthPicker.setValue(jewishDate.getJewishMonth());
                        }
                    };
            mYearPicker.setOnValueChangedListener(yearListener);
            // Years from 500 before the current Hebrew year up to the current year; the current
            // year is preselected.
            final int currentYear = jewishDate.getJewishYear();
            mYearPicker.setMinValue(currentYear - 500);
            mYearPicker.setMaxValue(currentYear);
            mYearPicker.setValue(currentYear);

            // Runs the year and then the month logic once by hand, so the month range and the day
            // range match the current year and month before the user touches anything.
            yearListener.onValueChange(
                    mYearPicker,
                    mYearPicker.getValue(),
                    jewishDate.getJewishYear());
            monthListener.onValueChange(
                    mMonthPicker,
                    mMonthPicker.getValue(),
                    jewishDate.getJewishMonth());
            // Restores today's day, which the year listener above had replaced with the day
            // picker's earlier value.
            mDayOfMonthPicker.setValue(todayDayOfMonth);
        }

        @Override
        public JewishDate getJewishDate() {
            // Builds the date straight from the one-based picker values; verifyDate then replaces
            // a date later than today with today.
            return verifyDate(new JewishDate(mYearPicker.getValue(),
                    mMonthPicker.getValue(),
                    mDayOfMonthPicker.getValue()));
        }

    }
}
