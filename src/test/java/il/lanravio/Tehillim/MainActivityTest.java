/*
 * Checks the main activity's action bar at start. The title must be today's Hebrew date in
 * capitals, and there must be two tabs. Moving the pager must select a tab, and selecting a tab
 * must move the pager.
 */
package il.lanravio.Tehillim;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import il.lanravio.Tehillim.lib.R;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTwoTabsInStepWithThePagerAndTodaysHebrewDateAsTitle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ActionBar actionBar = activity.getSupportActionBar();

        // Formats today with the real Calendar, as the activity saw it at setup. The title is
        // expected in US-locale capitals.
        String today = new HebrewDateFormatter().format(new JewishCalendar(Calendar.getInstance()));
        assertEquals(today.toUpperCase(Locale.US), actionBar.getTitle().toString());
        assertEquals(2, actionBar.getTabCount());
        assertEquals("Daily", actionBar.getTabAt(0).getText().toString());
        assertEquals("Browse", actionBar.getTabAt(1).getText().toString());

        ViewPager pager = activity.findViewById(R.id.main_activity_fragment);
        pager.setCurrentItem(1);
        // Runs queued main-looper work before the selected tab is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, actionBar.getSelectedNavigationIndex());
        actionBar.selectTab(actionBar.getTabAt(0));
        assertEquals(0, pager.getCurrentItem());
    }
}
