/*
 * Drives MainActivity under Robolectric to check the new-version dialog and the options menu. The
 * dialog and menu tests start the activity, read the latest dialog or the menu it builds, act on
 * it, and then look at the intent the application or activity started next. The dialog tests page
 * the ViewPager and idle the main looper before reading views on the second page. The last test
 * feeds MenuPromote a context whose promote string is swapped for test JSON, so parsing can be
 * checked without the real resource.
 */
package il.lanravio.Tehillim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.MenuPromote;
import il.lanravio.readerapplib.ReaderSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class NewVersionAndMenuTest {

    /**
     * The dialog shows on each start until it has been cancelled once. Its pager holds two pages:
     * a change list whose row count must equal the string array it is built from, and a rating
     * page.
     */
    @Test
    public void firstStartShowsTheChangeListThenTheRatingPageUntilCancelled() {
        Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TehillimNewVersionDialog);
        assertTrue(dialog.isShowing());
        ViewPager pager = dialog.findViewById(R.id.welcome_wizard_pager);
        assertEquals(2, pager.getAdapter().getCount());
        ListView changes = dialog.findViewById(R.id.welcome_wizard_item_changelist_listview);
        assertEquals(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.welcome_wizard_new_changelist_items).length, changes.getCount());
        // The rating page's button can only be found after the pager moves to index 1 and the
        // queued work on the main looper has run.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertNotNull(dialog.findViewById(R.id.welcome_wizard_new_rating_btn));

        // Resuming again shows it again, until it is cancelled.
        Robolectric.setupActivity(MainActivity.class);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.cancel();
        ShadowLooper.idleMainLooper(); // the cancel listener is called through the looper
        Robolectric.setupActivity(MainActivity.class);
        // After the cancel no new dialog is made, so the latest dialog is still the cancelled one.
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    /**
     * On the first click any activity may start, so the store intent for the app's own package is
     * recorded and the dialog closes. After checkActivities(true), Robolectric throws when no
     * activity resolves an intent, which drives the button into its toast path instead.
     */
    @Test
    public void theRatingButtonOpensTheStorePageOrShowsItsToast() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewPager) dialog.findViewById(R.id.welcome_wizard_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.welcome_wizard_new_rating_btn).performClick();
        assertEquals("market://details?id=il.lanravio.Tehillim",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        shadowOf(activity.getApplication()).checkActivities(true);
        activity = Robolectric.setupActivity(MainActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        ((ViewPager) dialog.findViewById(R.id.welcome_wizard_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.welcome_wizard_new_rating_btn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Google Play"));
    }

    /**
     * Fills a RoboMenu, which records the items without a real action bar. Each call builds a
     * fresh menu from the activity's own onCreateOptionsMenu.
     */
    private static Menu menu(MainActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void settingsMenuItemOpensTheSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Menu menu = menu(activity);
        // There are two items: the promote entry at index 0 and the settings entry.
        assertEquals(2, menu.size());
        MenuItem settings = menu.findItem(R.id.main_menu_settings);
        assertEquals("Settings", settings.getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(settings));
        assertEquals(ReaderSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With no app installed for the promoted package, selecting the item opens its store page.
     * Once a launcher activity for that package is registered, the same selection starts that
     * activity's component instead.
     */
    @Test
    public void promoteMenuItemLaunchesTheAppOrItsStorePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MenuItem promote = menu(activity).getItem(0);
        assertEquals("Tehillim in French", promote.getTitle().toString());
        assertNotNull(promote.getIcon());
        assertTrue(activity.onOptionsItemSelected(promote));
        assertEquals("market://details?id=com.example.tehillim.fr",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Registering the activity together with a MAIN/LAUNCHER filter makes the shadow package
        // manager resolve a launch intent for the package.
        ComponentName launcher = new ComponentName("com.example.tehillim.fr", "com.example.tehillim.fr.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertTrue(activity.onOptionsItemSelected(promote));
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /** The app, with the promote resource replaced by the given text. */
    private static Context promoting(String json) {
        Context app = RuntimeEnvironment.getApplication();
        Resources real = app.getResources();
        @SuppressWarnings("deprecation")
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == il.lanravio.scansreader.R.string.main_menu_promote ? json : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void promoteItemsComeFromTheJsonAndNoneFromEmptyOrBrokenJson() {
        // Two entries parse to two items, and an icon name that matches no resource still yields a
        // non-null icon.
        MenuPromote.MenuPromoteItem[] items = MenuPromote.getPromoteItems(promoting(
                "[{\"title\":\"A\",\"pkg\":\"a.b\"},{\"title\":\"C\",\"pkg\":\"c.d\",\"icon\":\"no_such_icon\"}]"));
        assertEquals(2, items.length);
        assertEquals("c.d", items[1].pkg);
        assertNotNull(items[1].icon); // the fallback icon
        // An empty string, an entry with no package and truncated JSON each give null for the
        // whole list rather than a partial one. Performing the action on a null item returns
        // false.
        assertNull(MenuPromote.getPromoteItems(promoting("")));
        assertNull(MenuPromote.getPromoteItems(promoting("[{\"title\":\"no package\"}]")));
        assertNull(MenuPromote.getPromoteItems(promoting("[{")));
        assertFalse(MenuPromote.performPromoteAction(RuntimeEnvironment.getApplication(), null));
    }
}
