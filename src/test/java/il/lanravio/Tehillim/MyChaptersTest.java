/*
 * Tests the My Chapters editor and the reading of saved chapters. Chapters are added through the
 * editor's add menu and its number, Hebrew-birthday and Gregorian-birthday dialogs, each followed
 * by a title dialog. Leaving the editor writes the list to the database, which saved() reads back
 * as "TYPE value title" strings. Other tests write rows through MyChaptersDatabase, or build a
 * version 1 file by hand, and check what the main activity's My Chapters button then opens. Stored
 * dates are "year,month,day", with months numbered as in JewishCalendar: Nissan 1, Tishrei 7,
 * Teves 10, Adar 12, Adar II 13.
 */
package il.lanravio.Tehillim;

import static il.lanravio.TestUtils.assertEachValueShowsWhole;
import static il.lanravio.TestUtils.dialogList;
import static il.lanravio.TestUtils.openReader;
import static il.lanravio.TestUtils.pager;
import static il.lanravio.TestUtils.pagesInReadingOrder;
import static il.lanravio.TestUtils.today;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.PagesActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyChaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void save(MyChapter... chapters) {
        // Uses a new database helper on each call. saveChapters replaces the whole stored list, as
        // the test of it shows.
        new MyChaptersDatabase(RuntimeEnvironment.getApplication()).saveChapters(chapters);
    }

    private static List<String> saved() {
        List<String> rows = new ArrayList<String>();
        for (MyChapter chapter : new MyChaptersDatabase(RuntimeEnvironment.getApplication()).getSavedChapters()) {
            // String concatenation turns a null title into the word null, so null and empty titles
            // stay distinct in the expected lists.
            rows.add(chapter.getChapterType() + " " + chapter.getValue() + " " + chapter.getTitle());
        }
        return rows;
    }

    private static List<String> rows(MyChaptersEditorActivity editor) {
        ListView list = editor.findViewById(R.id.my_chapters_editor_listview);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter rather than read from the screen, so rows
            // off screen are counted too.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.my_chapters_editor_listItem_title);
            rows.add(row.getText().toString());
        }
        return rows;
    }

    /** Chooses an add method in the editor; returns the dialog it opens. */
    private static Dialog add(MyChaptersEditorActivity editor, int method) {
        // The editor's positive button opens the menu of add methods: 0 by number, 1 by Hebrew
        // birthday, 2 by Gregorian birthday.
        editor.findViewById(R.id.dialog_bottomButtons_btnPositive).performClick();
        ListView methods = dialogList();
        assertEquals(3, methods.getCount());
        methods.performItemClick(methods, method, method);
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's pick button, then gives the chapter the title (or none). */
    private static void pickAndTitle(Dialog dialog, String title) {
        dialog.findViewById(R.id.dialog_bottomButtons_btnPositive).performClick();
        Dialog titleDialog = ShadowDialog.getLatestDialog();
        ((EditText) titleDialog.findViewById(R.id.my_chapters_title_editor_dialog_editText)).setText(title);
        titleDialog.findViewById(R.id.my_chapters_title_editor_dialog_continue).performClick();
        ShadowLooper.idleMainLooper(); // the chapter is added once the dismissal is delivered
    }

    /** Types the text into the picker's own text field. */
    private static void type(Dialog dialog, int pickerId, String text) {
        // The picker is found first because a birthday dialog holds several pickers whose inputs
        // share one id.
        EditText input = dialog.findViewById(pickerId).findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        input.setText(text);
    }

    private static void saveAndLeave(MyChaptersEditorActivity editor) {
        editor.findViewById(R.id.dialog_bottomButtons_btnNegative).performClick();
        // The negative button leaves the editor, and the list is saved on the way out.
        assertTrue(editor.isFinishing());
    }

    private static MyChaptersEditorActivity startEditor() {
        return Robolectric.setupActivity(MyChaptersEditorActivity.class);
    }

    @Test
    public void addsByNumberAndByBothBirthdaysReordersRemovesAndSavesOnLeaving() {
        try (MockedStatic<Calendar> ignored = today(2026, 12, 18)) { // 8 Teves 5787
            MyChaptersEditorActivity editor = startEditor();
            // Three chapters are added: number 23 titled Dad, a Hebrew birthday with no title, and
            // a Gregorian birthday titled Mom.
            Dialog number = add(editor, 0);
            ((NumberPicker) number.findViewById(R.id.number_picker_dialog_pickerView)).setValue(23);
            pickAndTitle(number, "Dad");

            Dialog hebrew = add(editor, 1);
            ((NumberPicker) hebrew.findViewById(R.id.birthday_picker_dialog_year)).setValue(5780);
            // Only the year changes, so month and day keep today's 8 Teves. The empty title gives
            // the row a Born prefix in place of a name.
            pickAndTitle(hebrew, "");

            Dialog gregorian = add(editor, 2);
            ((NumberPicker) gregorian.findViewById(R.id.birthday_picker_dialog_year)).setValue(2000);
            ((NumberPicker) gregorian.findViewById(R.id.birthday_picker_dialog_month)).setValue(Calendar.JANUARY);
            ((NumberPicker) gregorian.findViewById(R.id.birthday_picker_dialog_dayOfMonth)).setValue(0);
            // The day picker is zero-based, so 0 is the 1st, making the date 1 January 2000.
            pickAndTitle(gregorian, "Mom");

            assertEquals(3, rows(editor).size());
            assertEquals("Dad: 23", rows(editor).get(0));
            assertEquals("Born 8 Teves, 5780", rows(editor).get(1));

            DragSortListView list = editor.findViewById(R.id.my_chapters_editor_listview);
            // Moving item 2 to the top gives Mom, Dad, then the Hebrew birthday, and removing item
            // 2 drops the Hebrew birthday.
            list.moveItem(2, 0);
            list.removeItem(2);
            ShadowLooper.idleMainLooper();
            saveAndLeave(editor);
            // 1 January 2000 was 23 Teves 5760.
            assertEquals(List.of("DATE 5760,10,23 Mom", "DIGIT 23 Dad"), saved());
            // A new editor reads the saved list back, with the Gregorian birthday now shown as its
            // Hebrew date.
            assertEquals(List.of("Mom: 23 Teves, 5760", "Dad: 23"), rows(startEditor()));
        }
    }

    @Test
    public void aGregorianBirthdayAfterTodayIsTakenAsToday() {
        try (MockedStatic<Calendar> ignored = today(2026, 12, 18)) {
            MyChaptersEditorActivity editor = startEditor();
            Dialog gregorian = add(editor, 2);
            ((NumberPicker) gregorian.findViewById(R.id.birthday_picker_dialog_dayOfMonth)).setValue(30);
            // Day 30 is the 31st, and month and year stay at December 2026. That date lies after
            // 18 December, so it is stored as today, 8 Teves 5787.
            pickAndTitle(gregorian, "");
            saveAndLeave(editor);
            assertEquals(List.of("DATE 5787,10,8 null"), saved());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGregorianPickerShowsMonthNamesWholeAndOffersTheChosenMonthsDays() {
        try (MockedStatic<Calendar> ignored = today(2025, 1, 31)) {
            MyChaptersEditorActivity editor = startEditor();
            Dialog gregorian = add(editor, 2);
            assertEachValueShowsWhole(gregorian.findViewById(R.id.birthday_picker_dialog_month));
            type(gregorian, R.id.birthday_picker_dialog_year, "2024");
            type(gregorian, R.id.birthday_picker_dialog_month, "February");
            NumberPicker day = gregorian.findViewById(R.id.birthday_picker_dialog_dayOfMonth);
            assertEquals(28, day.getMaxValue()); // zero-based: 29 days in February 2024
            // Today is 31 January, so the day picker started on the 31st. February 2024 has no
            // such day, so the value is held at the new last day.
            assertEquals(28, day.getValue());
            pickAndTitle(gregorian, "");
            saveAndLeave(editor);
            assertEquals(List.of("DATE 5784,12,20 null"), saved()); // 29 February 2024 was 20 Adar I 5784
        }
    }

    @Test
    public void aTypedHebrewYearWithoutAdarIIKeepsAdarNamedForThatYear() {
        try (MockedStatic<Calendar> ignored = today(2024, 3, 20)) { // 10 Adar II 5784
            MyChaptersEditorActivity editor = startEditor();
            Dialog hebrew = add(editor, 1);
            NumberPicker month = hebrew.findViewById(R.id.birthday_picker_dialog_month);
            TextView monthText = month.findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
            // In a leap year Adar II is month 13, and today falls in it.
            assertEquals(13, month.getValue());
            // 5783 has no Adar II, so the month range shrinks to 12 and the value moves from 13 to
            // plain Adar.
            type(hebrew, R.id.birthday_picker_dialog_year, "5783");
            assertEquals(12, month.getMaxValue());
            assertEquals(12, month.getValue());
            assertEquals("Adar", monthText.getText().toString());
            pickAndTitle(hebrew, "");
            saveAndLeave(editor);
            assertEquals(List.of("DATE 5783,12,10 null"), saved());
        }
    }

    @Test
    public void theUnsavedListSurvivesRotation() {
        ActivityController<MyChaptersEditorActivity> controller = Robolectric.buildActivity(MyChaptersEditorActivity.class).setup();
        // Chapter 91 is added with no title, and nothing is saved before the rebuild.
        Dialog number = add(controller.get(), 0);
        ((NumberPicker) number.findViewById(R.id.number_picker_dialog_pickerView)).setValue(91);
        pickAndTitle(number, "");
        // recreate destroys and rebuilds the activity; the list must come back even though it was
        // never written to the database.
        controller.recreate();
        assertEquals(List.of("Chapter 91"), rows(controller.get()));
        assertEquals(0, saved().size());
    }

    @Test
    public void savedChaptersComeBackInOrderWithTitlesAndBothTypes() {
        save(new MyChapter(MyChapter.Type.DIGIT, "150", "last"), new MyChapter(MyChapter.Type.DATE, "5750,7,1", null),
                new MyChapter(MyChapter.Type.DIGIT, "1", ""));
        // An empty title stays empty and a null one stays null.
        assertEquals(List.of("DIGIT 150 last", "DATE 5750,7,1 null", "DIGIT 1 "), saved());
        // A second save replaces the list instead of adding to it.
        save(new MyChapter(MyChapter.Type.DIGIT, "2", null));
        assertEquals(List.of("DIGIT 2 null"), saved());
        save(new MyChapter(MyChapter.Type.DIGIT, "3", null), null); // a save that fails keeps the list
        assertEquals(List.of("DIGIT 2 null"), saved());
    }

    @Test
    public void aVersion1DatabaseIsUpgradedKeepingItsChapters() {
        // Builds a version 1 file by hand: one table of chapter numbers, with no type or title
        // columns.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("my_chapters.db"), null);
        old.execSQL("CREATE TABLE chapters (_id INTEGER PRIMARY KEY AUTOINCREMENT, chapterNumber INTEGER)");
        old.execSQL("INSERT INTO chapters (chapterNumber) VALUES (27), (3)");
        old.setVersion(1);
        old.close();
        // Opening the file through MyChaptersDatabase upgrades it. Each old row becomes a number
        // chapter with no title, in insertion order.
        assertEquals(List.of("DIGIT 27 null", "DIGIT 3 null"), saved());
    }

    private MainActivity clickMyChapters() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.my_chapters_view_btn).performClick();
        return activity;
    }

    private static String startedActivity(MainActivity activity) {
        // peekNextStartedActivity reads the intent without taking it off the queue, unlike
        // getNextStartedActivity.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void myChaptersOpensTheEditorWithNoneSavedOrNoneValid() {
        // With nothing saved, My Chapters opens the editor.
        assertEquals(MyChaptersEditorActivity.class.getName(), startedActivity(clickMyChapters()));

        // 151 is past the last chapter, so the one saved chapter is not valid: a toast warns and
        // the editor opens.
        save(new MyChapter(MyChapter.Type.DIGIT, "151", null));
        MainActivity activity = clickMyChapters();
        assertEquals(context.getString(R.string.my_chapters_wtf), ShadowToast.getTextOfLatestToast());
        assertEquals(MyChaptersEditorActivity.class.getName(), startedActivity(activity));

        activity.findViewById(R.id.my_chapters_edit_btn).performClick();
        // Takes the first click's intent off the queue, so the peek below sees the one started by
        // the edit button.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(MyChaptersEditorActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void myChaptersOpensTheSavedChaptersWithTitlesOnTheirPagesPast119() {
        save(new MyChapter(MyChapter.Type.DIGIT, "119", "first"), new MyChapter(MyChapter.Type.DIGIT, "5", "second"));
        PagesActivity reader = openReader(clickMyChapters());
        // Chapter 119 opens as its two pages, ahead of chapter 5, keeping the saved order.
        assertArrayEquals(new int[]{R.raw.t119, R.raw.t119b, R.raw.t5}, pagesInReadingOrder(reader));
        // The toast shows the title of the chapter on the current page.
        assertEquals("first", ShadowToast.getTextOfLatestToast());
        // Pager item 0 is the last page in reading order, so pager positions run opposite to the
        // reading order.
        pager(reader).setCurrentItem(0); // chapter 5, after both parts of 119
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHebrewBirthdayReadsTheChapterOfTheAgeReachedAcrossLeapAndCommonYears() {
        // 5787 is a leap year, 5780 a common one. Nissan is month 7 of 5780 and month 8 of 5787
        // counted from Tishrei, and still the same month.
        save(new MyChapter(MyChapter.Type.DATE, "5780,1,15", null), new MyChapter(MyChapter.Type.DATE, "5780,1,10", null),
                new MyChapter(MyChapter.Type.DATE, "5780,10,8", null), new MyChapter(MyChapter.Type.DATE, "5780,10,9", null),
                new MyChapter(MyChapter.Type.DATE, "5488,7,1", null), new MyChapter(MyChapter.Type.DATE, "5487,7,1", null),
                new MyChapter(MyChapter.Type.DATE, "5780,12,5", null));
        // Each expected chapter is the age in full years, modulo 150, plus one: 6 years gives 7,
        // 299 gives 150 and 300 gives 1.
        try (MockedStatic<Calendar> ignored = today(2026, 12, 18)) { // 8 Teves 5787
            // Nissan not yet reached: 7, 7; Teves 8 is the anniversary day: 8; Teves 9 not yet: 7.
            // Born 299 and 300 years before 5787, Tishrei passed: chapters 150, then 1 again.
            assertArrayEquals(new int[]{R.raw.t7, R.raw.t7, R.raw.t8, R.raw.t7, R.raw.t150, R.raw.t1, R.raw.t7},
                    pagesInReadingOrder(openReader(clickMyChapters())));
        }
        // By Nissan, Teves 8 and 9 of 5787 have both passed, so both give age 7 and chapter 8.
        try (MockedStatic<Calendar> ignored = today(2027, 4, 17)) { // 10 Nissan 5787
            // Nissan 15 not yet reached: 7; Nissan 10 reached on the day: 8; Teves and Adar passed: 8.
            assertArrayEquals(new int[]{R.raw.t7, R.raw.t8, R.raw.t8, R.raw.t8, R.raw.t150, R.raw.t1, R.raw.t8},
                    pagesInReadingOrder(openReader(clickMyChapters())));
        }
        try (MockedStatic<Calendar> ignored = today(2027, 2, 17)) { // 10 Adar I 5787
            // Adar I of a leap year is the Adar of a common year: 5 Adar 5780 is reached, 8.
            assertArrayEquals(new int[]{R.raw.t7, R.raw.t7, R.raw.t8, R.raw.t8, R.raw.t150, R.raw.t1, R.raw.t8},
                    pagesInReadingOrder(openReader(clickMyChapters())));
        }
    }
}
