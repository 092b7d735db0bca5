/*
 * Offers several ways to open the reader: two buttons open it directly, and the others go through
 * showDialog, where the clicked view's id picks a dialog. Most dialogs collect a chapter, day or
 * book number and call ReaderUtils.showPages with the whole ALL_TEHILLIM array. They pass a start
 * position found by locating the first page of the chosen chapter set in that array, so the reader
 * can page on past the selection. The name dialogs and the fixed chapter lists instead open only
 * their own pages. One mDialog field holds the dialog on screen; showDialog closes the old one
 * before building a new one, and onDetach closes whatever is left.
 */
package il.lanravio.Tehillim;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.ReaderUtils;
import il.lanravio.readerapplib.StyledDialog;

import java.util.Calendar;
import java.util.Random;

import net.simonvt.numberpicker.NumberPicker;

import org.apache.commons.lang3.ArrayUtils;

public class MainBrowseFragment extends Fragment {

    /**
     * Static, so every instance of the fragment draws from one generator, seeded from the uptime
     * divided by 13 when the class loads.
     */
    private static final Random sRandom = new Random(SystemClock.uptimeMillis()/ 13);

    /**
     * Holds the dialog most recently built by showDialog, or the name dialog opened from the list
     * inside it, so that the next showDialog and onDetach can close it.
     */
    private Dialog mDialog;
    
    /**
     * Shared by the buttons whose behaviour depends on a dialog; showDialog uses the view id to
     * choose the dialog, so each of these ids must have a branch there.
     */
    private final OnClickListener mSimpleOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog(v.getId());
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // The container's context is cast to Activity and captured by the two listeners below that
        // open the reader without a dialog.
        final Activity activity = (Activity) container.getContext();
        View layout = inflater.inflate(R.layout.main_browse, null);
        
        layout.findViewById(R.id.browse_specificChapter_btn).setOnClickListener(mSimpleOnClickListener);
        layout.findViewById(R.id.browse_book_btn).setOnClickListener(mSimpleOnClickListener);
        layout.findViewById(R.id.browse_dayOfWeek_btn).setOnClickListener(mSimpleOnClickListener);
        layout.findViewById(R.id.browse_dayOfMonth_btn).setOnClickListener(mSimpleOnClickListener);
        layout.findViewById(R.id.browse_tikunKlali_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ReaderUtils.showPages(activity, Tehillim.getTikkunHakllali());

            }
        });
        layout.findViewById(R.id.browse_yahrtzeit_btn).setOnClickListener(mSimpleOnClickListener);
        layout.findViewById(R.id.browse_segulot_btn).setOnClickListener(mSimpleOnClickListener);
        layout.findViewById(R.id.browse_randomChapter_btn).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // nextInt(150) yields 0 to 149, so the chapter is 1 to 150: a draw of 0 gives
                // chapter 1 and 149 gives chapter 150.
                int chapterNumber = sRandom.nextInt(150) + 1;
                // The chapter's first page is looked up in the full book so the reader opens the
                // whole book at that chapter, not just the chapter alone.
                int startPosition = ArrayUtils.indexOf(Tehillim.ALL_TEHILLIM, Tehillim.getChapter(chapterNumber)[0]);
                ReaderUtils.showPages(activity, Tehillim.ALL_TEHILLIM, startPosition);
            }});
        
        return layout;
    }
    
    private void showDialog(int viewId) {
        // Closing the previous dialog first keeps at most one of these dialogs on screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        final FragmentActivity activity = getActivity();

        if (viewId == R.id.browse_segulot_btn) {
            mDialog = new StyledDialog(activity);
            mDialog.setTitle(R.string.browse_dialog_segulot_title);
            ListView listview = new ListView(activity);
            listview.setCacheColorHint(Color.TRANSPARENT);
            // The list rows come from segulot_array in order, and the switch below maps each row
            // position to an action, so the array order and the case numbers must stay in step.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, android.R.id.text1, getResources().getStringArray(R.array.segulot_array));
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // The list closes before acting. In case 0 mDialog is then pointed at the name
                    // dialog, so onDetach and the next showDialog close that one instead.
                    mDialog.dismiss();
                    switch (position) {
                    case 0:
                        // This dialog opens after the show call at the end of showDialog has
                        // already run, so it calls show itself below.
                        mDialog = new EnterNameDialog(MainBrowseFragment.this.getActivity(), new EnterNameDialog.Callback() {

                            @Override
                            public void onNameSelected(String name) {
                                FragmentActivity activity = MainBrowseFragment.this.getActivity();
                                ReaderUtils.showPages(activity, Tehillim.getGoodHealthChapters(activity, name));
                            }
                        });
                        mDialog.setTitle(R.string.good_health_dialog_title);
                        mDialog.show();

                        break;
                        
                    case 1:
                        // Each fixed chapter list is turned into pages by createSederFromArray and
                        // shown by itself, without the full-book offset.
                        ReaderUtils.showPages(MainBrowseFragment.this.getActivity(), Tehillim.createSederFromArray(Tehillim.SEGULOT_GOOD_PARNASA));
                        break;

                    case 2:
                        ReaderUtils.showPages(MainBrowseFragment.this.getActivity(), Tehillim.createSederFromArray(Tehillim.SEGULOT_SHLOM_BAIT));
                        break;

                    case 3:
                        ReaderUtils.showPages(MainBrowseFragment.this.getActivity(), Tehillim.createSederFromArray(Tehillim.SEGULOT_YOLEDET));
                        break;

                    case 4:
                        ReaderUtils.showPages(MainBrowseFragment.this.getActivity(), Tehillim.createSederFromArray(Tehillim.SEGULOT_AKARA));
                        break;

                    case 5:
                        ReaderUtils.showPages(MainBrowseFragment.this.getActivity(), Tehillim.createSederFromArray(Tehillim.SEGULOT_SHIDDUCHIM));
                        break;

                    case 6:
                        ReaderUtils.showPages(MainBrowseFragment.this.getActivity(), Tehillim.createSederFromArray(Tehillim.SEGULOT_DURING_PREGNANCY));
                        break;

                    // A row past position 6 only closes the list.
                    default:
                        break;
                    }
                }
            });
            
            mDialog.setContentView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (viewId == R.id.browse_dayOfMonth_btn) {
            // The picker offers 1 to 30, and the picked value is passed to getDayOfMonthChapters
            // unchanged.
            mDialog = new NumberPickerDialog(activity, new NumberPickerDialog.Listener() {
                @Override
                public void onNumberPicked(int index) {
                    int startPosition = ArrayUtils.indexOf(Tehillim.ALL_TEHILLIM, Tehillim.getDayOfMonthChapters(index)[0]);
                    ReaderUtils.showPages(getActivity(), Tehillim.ALL_TEHILLIM, startPosition);
                }
                }, R.string.browse_dialog_select_dayOfMonth_title, 1, 30);
        } else if (viewId == R.id.browse_book_btn) {
            mDialog = new NumberPickerDialog(activity, new NumberPickerDialog.Listener() {
                @Override
                public void onNumberPicked(int index) {
                    try {
                        // The picker shows 1 to 5, but getBookChapters receives the value minus
                        // one, so picking 1 asks for 0. An IllegalArgumentException is recorded to
                        // Crashlytics, and a toast replaces the reader.
                        int startPosition = ArrayUtils.indexOf(Tehillim.ALL_TEHILLIM, Tehillim.getBookChapters(index - 1)[0]);
                        ReaderUtils.showPages(getActivity(), Tehillim.ALL_TEHILLIM, startPosition);
                    } catch (IllegalArgumentException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Toast.makeText(getActivity(), R.string.input_error_outofbounds_book, Toast.LENGTH_SHORT).show();
                    }
                }}, R.string.browse_select_book_title, 1, 5);
        } else if (viewId == R.id.browse_dayOfWeek_btn) {
            mDialog = new FreeTextPickerDialog(activity, new FreeTextPickerDialog.Listener() {
                // One Calendar is shared by every format call, and each call overwrites its
                // weekday.
                final Calendar cal = Calendar.getInstance();
                
                @Override
                public void onItemPicked(int arrayIndex) {
                    int startPosition = ArrayUtils.indexOf(Tehillim.ALL_TEHILLIM, Tehillim.getDayOfWeekChapters(arrayIndex)[0]);
                    ReaderUtils.showPages(getActivity(), Tehillim.ALL_TEHILLIM, startPosition);
                }
                @Override
                public NumberPicker.Formatter getFormatter() {
                    return new NumberPicker.Formatter() {

                        @Override
                        public String format(int value) {
                            // Picker values 1 to 7 match Calendar.SUNDAY (1) through
                            // Calendar.SATURDAY (7), so 1 is shown as the full local name for
                            // Sunday. The chosen value then goes to getDayOfWeekChapters
                            // unchanged.
                            cal.set(Calendar.DAY_OF_WEEK, value);
                            return DateFormat.format("EEEE", cal).toString();
                        }};
                }
                }, R.string.browse_select_dayOfWeek_title, 1, 7);
        } else if (viewId == R.id.browse_specificChapter_btn) {
            // The picker range 1 to 150 covers every chapter number getChapter is asked for.
            mDialog = new NumberPickerDialog(activity, new NumberPickerDialog.Listener() {
                @Override
                public void onNumberPicked(int index) {
                    int startPosition = ArrayUtils.indexOf(Tehillim.ALL_TEHILLIM, Tehillim.getChapter(index)[0]);
                    ReaderUtils.showPages(getActivity(), Tehillim.ALL_TEHILLIM, startPosition);
                }
            }, R.string.chapters_pickAChapter_title, 1, 150);
        } else if (viewId == R.id.browse_yahrtzeit_btn) {
            mDialog = new EnterNameDialog(activity, new EnterNameDialog.Callback() {

                @Override
                public void onNameSelected(String name) {
                    FragmentActivity activity = MainBrowseFragment.this.getActivity();
                    ReaderUtils.showPages(activity, Tehillim.getYahrzeitChaptersForName(activity, name));
                }
            });
            mDialog.setTitle(R.string.yahrzeit_dialog_title);
        }

        // Each branch above assigns mDialog, so this shows whichever dialog was just built.
        if (mDialog != null) {
            mDialog.show();
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Closes a dialog still on screen when the fragment leaves its activity, so it does not
        // outlive the fragment.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
