/*
 * Checks the Daily tab's buttons against fixed dates. Each test builds the main activity while
 * Calendar is mocked to a given day, clicks a button and compares the pages the reader opens with
 * that day's chapters. The date also decides whether the Elul and no-Tachanun buttons show. One
 * test checks where the My Chapters button lands in landscape when both show.
 */
package il.lanravio.Tehillim;

import static il.lanravio.TestUtils.dialogList;
import static il.lanravio.TestUtils.openReader;
import static il.lanravio.TestUtils.pagesInReadingOrder;
import static il.lanravio.TestUtils.readingPosition;
import static il.lanravio.TestUtils.today;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.PagesActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DailyTabTest {

    /**
     * The mock is open only while the activity is created, so clicks made later in a test run
     * after it is closed.
     */
    private static MainActivity startOn(int year, int month, int day) {
        try (MockedStatic<Calendar> ignored = today(year, month, day)) {
            return Robolectric.setupActivity(MainActivity.class);
        }
    }

    /**
     * Clicks the button and returns the reader it started.
     */
    private static PagesActivity click(MainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return openReader(activity);
    }

    @Test
    public void tehillimForTheHebrewDayOfMonthOpensThatDaysChapters() {
        // 1 September 2025 is 8 Elul 5785: day 8 reads chapters 44-48.
        MainActivity activity = startOn(2025, 9, 1);
        PagesActivity reader = click(activity, R.id.dayOfMonthButton);
        assertArrayEquals(new int[]{R.raw.t44, R.raw.t45, R.raw.t46, R.raw.t47, R.raw.t48}, pagesInReadingOrder(reader));
        // The reader starts on the first of the five chapters.
        assertEquals(0, readingPosition(reader));
    }

    @Test
    public void tehillimForTheWeekdayOpensThatDaysChapters() {
        // A Monday reads chapters 30-50.
        MainActivity activity = startOn(2025, 9, 1);
        int[] pages = pagesInReadingOrder(click(activity, R.id.dayOfWeekButton));
        // Chapters 30 to 50 inclusive make 21 pages, none of them the second part of 119, so the
        // last page is at index 20.
        assertEquals(21, pages.length);
        assertEquals(R.raw.t30, pages[0]);
        assertEquals(R.raw.t50, pages[20]);
    }

    @Test
    public void inElulTheThreeChaptersButtonShowsAndOpensTodaysThree() {
        MainActivity activity = startOn(2025, 9, 1);
        // The test expects 8 Elul to be a day with Tachanun, so only the Elul button shows.
        assertEquals(View.GONE, activity.findViewById(R.id.noTachnunChapter).getVisibility());
        assertArrayEquals(new int[]{R.raw.t22, R.raw.t23, R.raw.t24},
                pagesInReadingOrder(click(activity, R.id.elulGimelPrakim)));
    }

    @Test
    public void onANoTachanunDayTheChapter20ButtonShowsAndOpensIt() {
        // 10 April 2026 is in Nissan.
        MainActivity activity = startOn(2026, 4, 10);
        // Only the chapter 20 button shows, since Nissan is not Elul.
        assertEquals(View.GONE, activity.findViewById(R.id.elulGimelPrakim).getVisibility());
        assertArrayEquals(new int[]{R.raw.t20}, pagesInReadingOrder(click(activity, R.id.noTachnunChapter)));
    }

    @Test
    public void onAnOrdinaryDayNeitherExtraButtonShows() {
        // 18 December 2026 is 8 Teves 5787.
        MainActivity activity = startOn(2026, 12, 18);
        assertEquals(View.GONE, activity.findViewById(R.id.elulGimelPrakim).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noTachnunChapter).getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeMyChaptersJoinsTheBottomRowWhenBothExtraButtonsShow() {
        // 25 August 2025 is 1 Elul, Rosh Chodesh: no Tachanun, and Elul.
        MainActivity activity = startOn(2025, 8, 25);
        // Lets queued main-looper work run before the visibilities and the button's parent are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.elulGimelPrakim).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noTachnunChapter).getVisibility());
        ViewGroup container = activity.findViewById(R.id.main_date_landscape_container);
        // The button sits inside a wrapper, and that wrapper's own parent must be the landscape
        // container.
        assertSame(container, activity.findViewById(R.id.my_chapters_view_btn).getParent().getParent());
    }

    @Test
    public void yehiRatzonListsBeforeAndAfterAndOpensTheChosenPrayer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] expected = {R.raw.before_tehillim, R.raw.after_tehillim};
        // Each pass clicks the button again, so each item is chosen from a freshly opened list.
        for (int item = 0; item < 2; item++) {
            activity.findViewById(R.id.yehiRotzon).performClick();
            ListView list = dialogList();
            assertEquals(2, list.getCount());
            list.performItemClick(list, item, item);
            assertArrayEquals(new int[]{expected[item]}, pagesInReadingOrder(openReader(activity)));
        }
    }

    @Test
    public void fromTheBeginningOpensTheWholeBookAtItsFirstPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PagesActivity reader = click(activity, R.id.fromBeginning);
        int[] pages = pagesInReadingOrder(reader);
        assertArrayEquals(Tehillim.ALL_TEHILLIM, pages);
        // 150 chapters plus the second part of chapter 119 give 151 pages.
        assertEquals(151, pages.length);
        assertEquals(0, readingPosition(reader));
    }
}
