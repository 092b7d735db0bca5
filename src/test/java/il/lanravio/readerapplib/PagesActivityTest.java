/*
 * Opens PagesActivity the way the app does. A plain host activity hands a PagesHolder to
 * ReaderUtils.showPages, and TestUtils.openReader parcels the started intent and launches the
 * reader from it. The tests then read the pager, toasts, window flags and ringer mode. Settings
 * are written to the default shared preferences before the reader is opened.
 */
package il.lanravio.readerapplib;

import static il.lanravio.TestUtils.openReader;
import static il.lanravio.TestUtils.pager;
import static il.lanravio.TestUtils.pagesInReadingOrder;
import static il.lanravio.TestUtils.readingPosition;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import il.lanravio.Tehillim.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PagesActivityTest {

    /**
     * The three pages in reading order. Each test passes a clone, so this array stays as the
     * expected order.
     */
    private static final int[] PAGES = {R.raw.t1, R.raw.t2, R.raw.t3};

    private static PagesActivity read(PagesHolder pages, int startPosition) {
        Activity host = Robolectric.setupActivity(Activity.class);
        ReaderUtils.showPages(host, pages, startPosition);
        return openReader(host);
    }

    @Test
    public void showsThePagesRightToLeftFromTheStartPosition() {
        // The adapter holds the pages reversed, so reading order is restored by reversing them
        // back. A start position of 1 lands on the second page, and a start of -1 falls back to
        // the first.
        PagesActivity reader = read(new PagesHolder(PAGES.clone()), 1);
        assertArrayEquals(PAGES, pagesInReadingOrder(reader));
        assertEquals(1, readingPosition(reader));
        // The page in front is drawn from its resource.
        ViewPager pager = pager(reader);
        // Only the pages the pager has laid out are its children, so this checks the loaded pages,
        // each a PhotoView with a drawable.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertNotNull(((PhotoView) pager.getChildAt(i)).getDrawable());
        }

        assertEquals(0, readingPosition(read(new PagesHolder(PAGES.clone()), -1)));
    }

    @Test
    public void showsAPagesNoteAsAToastWhenThePageComesUp() {
        // Notes are keyed by reading-order index: pages 0 and 2 carry text, and page 1 has none.
        PagesHolder pages = new PagesHolder(PAGES.clone(), (int[]) null, (String[]) null, new int[]{0, 2}, new String[]{"first", "third"});
        PagesActivity reader = read(pages, 0);
        assertEquals("first", ShadowToast.getTextOfLatestToast());

        ViewPager pager = pager(reader);
        pager.setCurrentItem(0); // the third page in reading order
        assertEquals("third", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // Item 1 is reading index 3-1-1 = 1, which has no note, so no further toast is shown.
        pager.setCurrentItem(1);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void fullScreenAndKeepScreenOnFollowTheSettings() {
        // With default settings both flags are on.
        int flags = read(new PagesHolder(PAGES.clone()), 0).getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ReaderSettingsActivity.PREFERENCES_ENABLE_FULLSCREEN, false)
                .putBoolean(ReaderSettingsActivity.PREFERENCES_ENABLE_SCREEN_ON, false).commit();
        flags = read(new PagesHolder(PAGES.clone()), 0).getWindow().getAttributes().flags;
        assertFalse((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void silentModeSilencesTheRingerWhileReadingOnlyWithAccess() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ReaderSettingsActivity.PREFERENCES_SILENT_MODE, true).commit();

        // Without notification policy access the silent setting has no effect, and the ringer
        // stays normal.
        read(new PagesHolder(PAGES.clone()), 0);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        Activity host = Robolectric.setupActivity(Activity.class);
        ReaderUtils.showPages(host, new PagesHolder(PAGES.clone()));
        // The reader is built through a controller rather than openReader so that it can be
        // paused. setup brings it to resumed, which silences the ringer, and pause puts the ringer
        // back to normal.
        ActivityController<PagesActivity> reader = Robolectric.buildActivity(PagesActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        reader.pause();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
