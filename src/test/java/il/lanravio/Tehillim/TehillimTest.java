/*
 * Checks how Tehillim maps chapter numbers, calendar days and names to raw page resources. Chapter
 * 119 spans two pages, so every lookup past it sits one resource further on. Several tests pin
 * that seam from the chapter, day-of-month, day-of-week and seder sides. The tests that depend on
 * the date use TestUtils.today to fix Calendar.getInstance, which sets the length of the current
 * Hebrew month.
 */
package il.lanravio.Tehillim;

import static il.lanravio.TestUtils.today;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

import il.lanravio.Tehillim.lib.R;

import java.util.Calendar;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TehillimTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Day 25 of the month ends on the first part of 119 and day 26 begins with the second.
     * Friday's list ends with 119b, and Saturday's starts at 120.
     */
    @Test
    public void chapter119HasTwoPartsAndLaterChaptersSitOnePlaceOn() {
        assertArrayEquals(new int[]{R.raw.t119, R.raw.t119b}, Tehillim.getChapter(119));
        assertArrayEquals(new int[]{R.raw.t118}, Tehillim.getChapter(118));
        assertArrayEquals(new int[]{R.raw.t120}, Tehillim.getChapter(120));
        assertArrayEquals(new int[]{R.raw.t119}, Tehillim.getDayOfMonthChapters(25));
        assertArrayEquals(new int[]{R.raw.t119b}, Tehillim.getDayOfMonthChapters(26));
        int[] friday = Tehillim.getDayOfWeekChapters(6);
        assertEquals(R.raw.t119b, friday[friday.length - 1]);
        assertEquals(R.raw.t120, Tehillim.getDayOfWeekChapters(7)[0]);
    }

    /**
     * In a 29-day month, day 29 reads chapters 140 through 150. In a 30-day month it stops at 144,
     * and day 30 starts at 145. The final check runs with no mocked date.
     */
    @Test
    public void day29TakesDay30sChaptersTooInA29DayMonth() {
        try (MockedStatic<Calendar> ignored = today(2026, 12, 18)) { // Teves: 29 days
            int[] pages = Tehillim.getDayOfMonthChapters(29);
            assertEquals(R.raw.t140, pages[0]);
            assertEquals(R.raw.t150, pages[pages.length - 1]);
        }
        try (MockedStatic<Calendar> ignored = today(2027, 1, 20)) { // Shevat: 30 days
            assertArrayEquals(new int[]{R.raw.t140, R.raw.t141, R.raw.t142, R.raw.t143, R.raw.t144},
                    Tehillim.getDayOfMonthChapters(29));
        }
        assertEquals(R.raw.t145, Tehillim.getDayOfMonthChapters(30)[0]);
    }

    @Test
    public void elulsThreeChaptersADayRunOnIntoTishrei() {
        // The book is read three chapters a day from 1 Elul. Day 29 has 28 full days before it, so
        // it starts at 3*28+1 = 85, and 1 Tishrei carries on at 88.
        assertArrayEquals(new int[]{R.raw.t1, R.raw.t2, R.raw.t3},
                Tehillim.getElulPrakim(new JewishDate(5786, JewishDate.ELUL, 1)));
        assertArrayEquals(new int[]{R.raw.t85, R.raw.t86, R.raw.t87},
                Tehillim.getElulPrakim(new JewishDate(5786, JewishDate.ELUL, 29)));
        assertArrayEquals(new int[]{R.raw.t88, R.raw.t89, R.raw.t90},
                Tehillim.getElulPrakim(new JewishDate(5787, JewishDate.TISHREI, 1)));
        // The book runs out on 22 Tishrei with chapter 150; nothing is left after it.
        assertArrayEquals(new int[]{R.raw.t150}, Tehillim.getElulPrakim(new JewishDate(5787, JewishDate.TISHREI, 22)));
        // Past the end of the book the result is an empty array, not null, both later in Tishrei
        // and in the next month.
        assertEquals(0, Tehillim.getElulPrakim(new JewishDate(5787, JewishDate.TISHREI, 23)).length);
        assertEquals(0, Tehillim.getElulPrakim(new JewishDate(5787, JewishDate.CHESHVAN, 1)).length);
    }

    @Test
    public void sederFromChapterNumbersGivesBothPartsOf119() {
        // Each chapter number expands to its resources, and 119 contributes both of its pages, so
        // three numbers give four entries.
        assertArrayEquals(new int[]{R.raw.t118, R.raw.t119, R.raw.t119b, R.raw.t120},
                Tehillim.createSederFromArray(new int[]{118, 119, 120}));
        assertArrayEquals(new int[]{R.raw.t1, R.raw.t150}, Tehillim.createSederFromArray(new int[]{1, 150}));
    }

    @Test
    public void yahrzeitChaptersSpellTheNameThenNeshama() {
        // Final letters read as their letter; ת is the last of the 22.
        int[] chapters = Tehillim.getYahrzeitChaptersForName(context, "אךת");
        // The expected order is the birkat_bet_kevarot page, then the fixed chapters 33 to 130,
        // then one page per letter of the name (1, 11 and 22). After that come the letters נשמה as
        // 14, 21, 13 and 5, and finally the two closing prayers.
        assertArrayEquals(new int[]{R.raw.birkat_bet_kevarot, R.raw.t33, R.raw.t16, R.raw.t17, R.raw.t72, R.raw.t91,
                R.raw.t104, R.raw.t130, R.raw.kyt1, R.raw.kyt11, R.raw.kyt22,
                R.raw.kyt14, R.raw.kyt21, R.raw.kyt13, R.raw.kyt5,
                R.raw.kadish_yatom, R.raw.kel_male_rachamim}, chapters);
    }

    @Test
    public void goodHealthChaptersThenTheNameThenKraSatanThenThePrayers() {
        // There are 47 entries in all. First come 36 fixed chapters from 20 to 148, then two
        // letter pages for the two-letter name (2 and 14, with the final nun read as nun). Next
        // are six letter pages, numbered 19, 20, 16, 21, 9 and 14, and last the three closing
        // prayers.
        int[] chapters = Tehillim.getGoodHealthChapters(context, "בן");
        assertEquals(36 + 2 + 6 + 3, chapters.length);
        assertEquals(R.raw.t20, chapters[0]);
        assertEquals(R.raw.t148, chapters[35]);
        assertArrayEquals(new int[]{R.raw.kyt2, R.raw.kyt14}, ArrayUtils.subarray(chapters, 36, 38));
        assertArrayEquals(new int[]{R.raw.kyt19, R.raw.kyt20, R.raw.kyt16, R.raw.kyt21, R.raw.kyt9, R.raw.kyt14},
                ArrayUtils.subarray(chapters, 38, 44));
        assertArrayEquals(new int[]{R.raw.good_health_yehirotson1, R.raw.good_health_yehirotson2,
                R.raw.good_health_yehirotson3}, ArrayUtils.subarray(chapters, 44, 47));
    }
}
