/*
 * Drives the Browse tab through Robolectric. Each test clicks one of the tab's buttons and works
 * the dialog it opens through a picker, a text field or a list. It then checks which pages the
 * reader holds and where it stands. The open, pick and assertWholeBookAt helpers are the common
 * path: open returns the dialog the click showed, pick types text and presses the positive button,
 * and assertWholeBookAt checks the reader against the whole book.
 */
package il.lanravio.Tehillim;

import static il.lanravio.TestUtils.assertEachValueShowsWhole;
import static il.lanravio.TestUtils.dialogList;
import static il.lanravio.TestUtils.openReader;
import static il.lanravio.TestUtils.pagesInReadingOrder;
import static il.lanravio.TestUtils.readingPosition;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.PagesActivity;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTabTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * The click must show its dialog at once. If the button shows none, this returns whatever
     * dialog was shown before it, or null.
     */
    private Dialog open(int buttonId) {
        activity.findViewById(buttonId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the picker's own text field and presses the dialog's Pick button. */
    private static void pick(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input)).setText(text);
        dialog.findViewById(R.id.dialog_bottomButtons_btnPositive).performClick();
    }

    /**
     * The reader must hold every page of the book, in the order Tehillim.ALL_TEHILLIM lists them,
     * and stand on the given chapter's page. readingPosition indexes the reading-order array.
     */
    private void assertWholeBookAt(int chapterPage) {
        PagesActivity reader = openReader(activity);
        int[] pages = pagesInReadingOrder(reader);
        assertArrayEquals(Tehillim.ALL_TEHILLIM, pages);
        assertEquals(chapterPage, pages[readingPosition(reader)]);
    }

    @Test
    public void specificChapterOpensTheWholeBookAtIt() {
        Dialog dialog = open(R.id.browse_specificChapter_btn);
        NumberPicker picker = dialog.findViewById(R.id.number_picker_dialog_pickerView);
        assertEquals(1, picker.getMinValue());
        assertEquals(150, picker.getMaxValue());
        // The value is set on the picker directly, so this test sends no text through the input
        // field.
        picker.setValue(120);
        dialog.findViewById(R.id.dialog_bottomButtons_btnPositive).performClick();
        assertFalse(dialog.isShowing());
        assertWholeBookAt(R.raw.t120);
    }

    @Test
    public void bookOpensTheWholeBookAtItsFirstChapter() {
        pick(open(R.id.browse_book_btn), "3");
        // Book 3 of Tehillim begins at chapter 73, so the picker value 3 opens there.
        assertWholeBookAt(R.raw.t73);
    }

    @Test
    public void aNumberBelowThePickersMinimumIsNotPicked() {
        Dialog dialog = open(R.id.browse_specificChapter_btn);
        // 0 lies below the minimum of 1, so pressing the button leaves the dialog open.
        pick(dialog, "0");
        assertTrue(dialog.isShowing());
        dialog = open(R.id.browse_book_btn);
        EditText input = dialog.findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        // Here the value goes through the keyboard's Done action instead of the button, and the
        // dialog must still stay open.
        input.setText("0");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(dialog.isShowing());
        // Neither a toast nor a started reader: the refused value is dropped quietly.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dayOfMonthOpensTheWholeBookAtThatDaysFirstChapter() {
        // The test expects day 15 of the monthly cycle to begin at chapter 77.
        pick(open(R.id.browse_dayOfMonth_btn), "15");
        assertWholeBookAt(R.raw.t77);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dayOfWeekShowsWeekdayNamesWholeAndTakesOneTyped() {
        Dialog dialog = open(R.id.browse_dayOfWeek_btn);
        TextView input = dialog.findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        // Before anything is typed, the weekday picker shows the name Sunday, not a number.
        assertEquals("Sunday", input.getText().toString());
        assertEachValueShowsWhole(dialog.findViewById(R.id.freetext_picker_dialog_pickerView));
        // The weekday is typed by name, and the reader must open at chapter 51, Tuesday's first.
        pick(dialog, "Tuesday");
        assertWholeBookAt(R.raw.t51);
    }

    @Test
    public void pickersReportNothingOnCancelOrOnBlankOrNonDigitText() {
        Dialog dialog = open(R.id.browse_specificChapter_btn);
        dialog.findViewById(R.id.dialog_bottomButtons_btnNegative).performClick();
        assertFalse(dialog.isShowing());
        dialog = open(R.id.browse_specificChapter_btn);
        pick(dialog, "");
        // The blank pick left the dialog open, so this second pick types into the same dialog.
        pick(dialog, "abc");
        assertTrue(dialog.isShowing());
        dialog = open(R.id.browse_dayOfWeek_btn);
        pick(dialog, "");
        assertTrue(dialog.isShowing());
        // Across two blank picks, a non-digit pick and a cancel, the reader is never started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tikunHaklaliOpensItsTenChapters() {
        activity.findViewById(R.id.browse_tikunKlali_btn).performClick();
        assertArrayEquals(new int[]{R.raw.t16, R.raw.t32, R.raw.t41, R.raw.t42, R.raw.t59, R.raw.t77, R.raw.t90,
                R.raw.t105, R.raw.t137, R.raw.t150}, pagesInReadingOrder(openReader(activity)));
    }

    @Test
    public void randomChapterOpensTheWholeBookAtAChaptersStart() {
        activity.findViewById(R.id.browse_randomChapter_btn).performClick();
        PagesActivity reader = openReader(activity);
        assertArrayEquals(Tehillim.ALL_TEHILLIM, pagesInReadingOrder(reader));
        // With 151 pages and chapter 1 at index 0, index 119 falls just past the first part of
        // chapter 119.
        assertTrue(readingPosition(reader) != 119); // the second part of 119 starts no chapter
    }

    @Test
    public void yahrzeitOpensTheChaptersForTheNameTyped() {
        Dialog dialog = open(R.id.browse_yahrtzeit_btn);
        ((EditText) dialog.findViewById(R.id.enter_name_dialog_editor)).setText("אב");
        dialog.findViewById(R.id.dialog_bottomButtons_btnPositive).performClick();
        // The expected pages come from the same Tehillim method, so the test checks that the typed
        // name reaches the reader, not which chapters that name yields.
        assertArrayEquals(Tehillim.getYahrzeitChaptersForName(activity, "אב"), pagesInReadingOrder(openReader(activity)));
    }

    @Test
    public void nameDialogReadsLettersOrGematriaNumbersAndRefusesTheRest() {
        Dialog dialog = open(R.id.browse_yahrtzeit_btn);
        EditText editor = dialog.findViewById(R.id.enter_name_dialog_editor);
        TextView output = dialog.findViewById(R.id.enter_name_dialog_output);
        TextView button = dialog.findViewById(R.id.dialog_bottomButtons_btnPositive);
        String error = activity.getString(R.string.enter_name_dialog_error);

        // Fresh, with nothing typed: a tap on the button does nothing.
        ShadowLooper.idleMainLooper();
        // Raw down and up events are sent rather than performClick. performClick calls the
        // listener whatever the view's clickable flag, while a touch goes through onTouchEvent,
        // which honours it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Comma-separated numbers, with or without a space after the comma, are read as letter
        // values: 1, 20 and 400 give three letters and make the button clickable.
        editor.setText("1, 20,400");
        assertEquals("אכת", output.getText().toString());
        assertTrue(button.isClickable());
        // Hebrew letters and spaces pass through to the output unchanged.
        editor.setText("דוד ן");
        assertEquals("דוד ן", output.getText().toString());
        assertTrue(button.isClickable());
        // A number that yields no letter, or a character outside the letters, shows the dialog's
        // error string and stops the button being clickable.
        editor.setText("1,15");
        assertEquals(error, output.getText().toString());
        assertFalse(button.isClickable());
        editor.setText("אx");
        assertEquals(error, output.getText().toString());
        assertFalse(button.isClickable());
        // Clearing the text empties the output and keeps the button unclickable.
        editor.setText("");
        assertEquals("", output.getText().toString());
        assertFalse(button.isClickable());
    }

    @Test
    public void segulotListsSevenAndTheFirstAsksForANameFirst() {
        open(R.id.browse_segulot_btn);
        ListView list = dialogList();
        assertEquals(7, list.getCount());
        // The second item opens chapters 23 and 24 straight away, with no dialog in between.
        list.performItemClick(list, 1, 1);
        assertArrayEquals(new int[]{R.raw.t23, R.raw.t24}, pagesInReadingOrder(openReader(activity)));

        open(R.id.browse_segulot_btn);
        list = dialogList();
        // The first item opens the name dialog instead of the reader, and its chapters follow once
        // a name is given.
        list.performItemClick(list, 0, 0);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        assertTrue(nameDialog instanceof EnterNameDialog);
        ((EditText) nameDialog.findViewById(R.id.enter_name_dialog_editor)).setText("בן");
        nameDialog.findViewById(R.id.dialog_bottomButtons_btnPositive).performClick();
        assertArrayEquals(Tehillim.getGoodHealthChapters(activity, "בן"), pagesInReadingOrder(openReader(activity)));
    }
}
