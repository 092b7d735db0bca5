/*
 * Hosts a preferences screen that merges the reader's own preference XML with an optional screen
 * supplied by the app. It keeps a silent-mode checkbox in step with the system's
 * notification-policy access, and opens an about or what's-new dialog when those preferences are
 * clicked. The activity only attaches the fragment; the fragment builds the screen, wires the
 * listeners and owns a single dialog reference. Silent-mode access is checked both when the screen
 * is built and on every change, through the shared static isSilentModeDisallowed.
 */
package il.lanravio.readerapplib;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import il.lanravio.scansreader.R;

/**
 * Activity for displaying reader preferences.
 * Additional preferences supplied by the app (see {@link IReaderAppController#getAdditionalPreferences()})
 * are inflated together with the regular preferences.
 */
public class ReaderSettingsActivity extends AppCompatActivity
{
    /**
     * These keys must exist in the inflated screen, because the fragment casts or dereferences
     * each findPreference result without a null check.
     */
    public static final String PREFERENCES_SILENT_MODE = "silent_mode_checkbox";
    public static final String PREFERENCES_ENABLE_SCREEN_ON = "enable_screenOn_checkbox";
    public static final String PREFERENCES_ENABLE_FULLSCREEN = "enable_fullscreen_checkbox";
    public static final String PREFERENCES_ABOUT = "about";
    public static final String PREFERENCES_WHATS_NEW = "whats_new";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // commitNow adds the fragment synchronously under the window's content view, so the
        // preference fragment is in place before onCreate returns.
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Display the fragment as the main content.
            getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, new ReaderSettingsFragment())
                .commitNow();
        }
    }


    /**
     * Hides the action bar icon once the activity has been created.
     *
     * @see AppCompatActivity#onPostCreate(Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ReaderUtils.hideActionBarIcon(this);
    }


    /**
     * Returns true when the app lacks notification-policy access, which is the right to change Do
     * Not Disturb state that silent mode needs. The fragment uses it both to veto checking the box
     * and to clear the box when the screen is built.
     */
    protected static boolean isSilentModeDisallowed(Context context)
    {
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        return (notificationManager.isNotificationPolicyAccessGranted() == false);
    }


    /**
     * Fragment showing the reader preferences.
     */
    public static class ReaderSettingsFragment extends PreferenceFragmentCompat
    {
        /**
         * The one dialog shown from this screen. Each click dismisses the previous dialog before
         * replacing it, and onPause dismisses it when the screen leaves the foreground.
         */
        private Dialog mDialog;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            final FragmentActivity activity = getActivity();
            // The controller is the Application object cast to IReaderAppController. A resource id
            // above zero means the app supplies extra preferences.
            int resid = ReaderUtils.getReaderAppController(activity).getAdditionalPreferences();

            PreferenceScreen additionalPreferenceScreen = null;
            if(resid > 0)
            {
                additionalPreferenceScreen = getPreferenceManager().inflateFromResource(activity, resid, null);
            }

            // Passing the additional screen as root makes reader_prefs inflate into it, so the
            // reader's preferences are added after the app's own. With a null root, reader_prefs
            // alone becomes the whole screen.
            setPreferenceScreen(getPreferenceManager().inflateFromResource(activity, R.xml.reader_prefs, additionalPreferenceScreen));

            CheckBoxPreference pref = (CheckBoxPreference) findPreference(PREFERENCES_SILENT_MODE);
            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // Only a change to checked is vetoed. Returning false leaves the checkbox
                    // unchanged while the system access screen opens, and unchecking always goes
                    // through.
                    if((newValue == Boolean.TRUE) && ReaderSettingsActivity.isSilentModeDisallowed(getActivity()))
                    {
                        requestNotificationPermission();
                        return false;
                    }

                    return true;
                }
            });
            // Clears a previously saved checked state if access is missing now, so the screen
            // never shows silent mode on without the permission.
            if (ReaderSettingsActivity.isSilentModeDisallowed(activity)) pref.setChecked(false);

            Preference aboutPref = findPreference(PREFERENCES_ABOUT);
            aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    // Dismissing first keeps a second tap from stacking dialogs and leaves the
                    // field pointing only at the visible one.
                    if(mDialog != null) mDialog.dismiss();

                    mDialog = new AboutDialog(getActivity());

                    mDialog.show();
                    return true;
                }
            });

            Preference newVersionPref = findPreference(PREFERENCES_WHATS_NEW);
            // The what's-new preference stays in the screen either way; it is only made visible,
            // with a click handler, when the controller asks for it.
            if(ReaderUtils.getReaderAppController(activity).showNewVersionDialog())
            {
                newVersionPref.setVisible(true);
                newVersionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        if(mDialog != null) mDialog.dismiss();

                        FragmentActivity activity = getActivity();
                        // The controller may return null. In that case mDialog becomes null and a
                        // toast reports that no dialog is available.
                        mDialog = ReaderUtils.getReaderAppController(activity).getNewVersionDialog(activity);
                        if(mDialog != null)
                        {
                            mDialog.show();
                        }
                        else
                        {
                            Toast.makeText(activity, R.string.settings_no_newversiondialog, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
            }
            else
            {
                newVersionPref.setVisible(false);
            }
        }


        private void requestNotificationPermission()
        {
            // Opens the system screen where notification-policy access is granted. Nothing here
            // waits for the result, so the user must check the box again after granting access.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivity(intent);
        }


        @Override
        public void onPause()
        {
            super.onPause();

            // Closes any open dialog when the fragment pauses, so it does not stay up over another
            // screen.
            if(mDialog != null) mDialog.dismiss();
        }


        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
        }


    }
}
