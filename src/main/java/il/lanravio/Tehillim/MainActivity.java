/*
 * Hosts two swipeable tabs, the daily view and the browse view, with the current Hebrew date as
 * the action bar title. On every resume it also shows a new-version dialog when one applies. The
 * options menu combines promotion items from MenuPromote with a settings entry, and item selection
 * tells them apart by menu group.
 */
package il.lanravio.Tehillim;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.AbsNewVersionDialog;
import il.lanravio.readerapplib.MenuPromote;
import il.lanravio.readerapplib.ReaderSettingsActivity;
import il.lanravio.readerapplib.ReaderUtils;
import il.lanravio.readerapplib.TabsAdapter;
import il.lanravio.sdk.utils.LocaleUtils;

import java.util.Calendar;
import java.util.Locale;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import org.apache.commons.lang3.ArrayUtils;

public class MainActivity extends AppCompatActivity {

    private AbsNewVersionDialog mNewVersionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ViewPager viewPager = (ViewPager)findViewById(R.id.main_activity_fragment);
        // TabsAdapter serves as both the pager's adapter and its page-change listener, so tabs and
        // swipes stay in step. Tabs appear in the order added: daily first, then browse.
        TabsAdapter tabsAdapter = new TabsAdapter(this, viewPager);
        viewPager.setAdapter(tabsAdapter);
        viewPager.setOnPageChangeListener(tabsAdapter);
        ReaderUtils.adjustBounds(viewPager);

        tabsAdapter.addTab(R.string.main_dateTab_title, MainDailyFragment.class);
        tabsAdapter.addTab(R.string.main_extrasTab_title, MainBrowseFragment.class);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ReaderUtils.hideActionBarIcon(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is rebuilt on each resume so it follows the current date. It uses Hebrew
        // format when the locale is right-to-left, and it is upper-cased with Locale.US so that
        // the device locale's casing rules do not change the result.
        JewishCalendar calendar = new JewishCalendar(Calendar.getInstance());
        HebrewDateFormatter formatter = new HebrewDateFormatter();
        formatter.setHebrewFormat(LocaleUtils.isRtl());
        String date = formatter.format(calendar);
        getSupportActionBar().setTitle(date.toUpperCase(Locale.US));
        // The dialog from any earlier resume is dismissed before a new one is fetched, so repeated
        // resumes do not stack dialogs.
        dismissDialog();
        mNewVersionDialog = ReaderUtils.getReaderAppController(this).getNewVersionDialog(this);
        if (mNewVersionDialog.isNewVersion()) {
            mNewVersionDialog.show();
        }
    }

    private void dismissDialog() {
        if (null != mNewVersionDialog) {
            mNewVersionDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Promotion items go in group Menu.NONE + 1, with their array index as the item id.
        // Settings goes in group Menu.NONE. Passing menu.size() as the order appends each item
        // after those already added.
        MenuPromote.MenuPromoteItem[] promoteItems = MenuPromote.getPromoteItems(this);
        if (!ArrayUtils.isEmpty(promoteItems)) {
            for (int i = 0; i < promoteItems.length; i++) {
                MenuPromote.MenuPromoteItem promoteItem = promoteItems[i];
                MenuItemCompat.setShowAsAction(
                        menu.add(Menu.NONE + 1, i, menu.size(), promoteItem.title).setIcon(promoteItem.icon),
                        promoteItem.actionEnum);
            }
        }
        MenuItemCompat.setShowAsAction(
                menu.add(Menu.NONE, R.id.main_menu_settings, menu.size(), il.lanravio.scansreader.R.string.main_menu_settings).setIcon(il.lanravio.scansreader.R.drawable.ic_settings),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getGroupId()) {
            case Menu.NONE:
                if (item.getItemId() == R.id.main_menu_settings) {
                    startActivity(new Intent(this, ReaderSettingsActivity.class));
                    return true;
                }
                break;
            case (Menu.NONE + 1): {
                // The item id is used as an index into a freshly fetched array, so this depends on
                // getPromoteItems returning the same items in the same order as when the menu was
                // built.
                MenuPromote.MenuPromoteItem[] promoteItems = MenuPromote.getPromoteItems(this);
                return MenuPromote.performPromoteAction(this, promoteItems[item.getItemId()]);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        dismissDialog();
    }
}
