/*
 * Checks the reader settings screen. The tests cover the silent-mode checkbox and its dependence
 * on notification policy access, the defaults of the screen-on and full-screen checkboxes, the
 * about and what's-new dialogs, and that recreation keeps one preference fragment. settings()
 * starts the activity, stores it in the activity field for later shadow lookups, and returns the
 * preference fragment placed in the content view. It must therefore run before anything reads that
 * field.
 */
package il.lanravio.readerapplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import il.lanravio.Tehillim.TehillimNewVersionDialog;
import il.lanravio.scansreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsActivityTest {

    /**
     * Set by settings() and null until that runs.
     */
    private ReaderSettingsActivity activity;

    private PreferenceFragmentCompat settings() {
        activity = Robolectric.setupActivity(ReaderSettingsActivity.class);
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void silentModeWithoutAccessOpensTheAccessScreenAndStaysUnchecked() {
        // Without access, a click leaves the box unchecked and starts the system screen where
        // access is granted.
        CheckBoxPreference silent = settings().findPreference(ReaderSettingsActivity.PREFERENCES_SILENT_MODE);
        silent.performClick();
        assertFalse(silent.isChecked());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void silentModeWithAccessChecksAndUnchecks() {
        // Access is granted on the notification service fetched through a separate activity. The
        // settings screen started afterwards sees the grant, so each click toggles the box and no
        // access screen is started.
        NotificationManager notifications = (NotificationManager) Robolectric.setupActivity(android.app.Activity.class)
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        CheckBoxPreference silent = settings().findPreference(ReaderSettingsActivity.PREFERENCES_SILENT_MODE);
        silent.performClick();
        assertTrue(silent.isChecked());
        silent.performClick();
        assertFalse(silent.isChecked());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRecreatedSettingsScreenHoldsOneListOfSettings() {
        // Recreation restores the fragment manager's state. Finding exactly one fragment shows
        // that the screen does not add a second preference fragment on top of the restored one.
        ActivityController<ReaderSettingsActivity> controller = Robolectric.buildActivity(ReaderSettingsActivity.class).setup();
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aStyledDialogWithoutATitleShows() {
        StyledDialog dialog = new StyledDialog(Robolectric.setupActivity(ReaderSettingsActivity.class));
        // The framework requires window features to be requested before content is set, so this
        // call comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new View(dialog.getContext()));
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void keepScreenOnAndFullScreenAreCheckboxesOnByDefault() {
        PreferenceFragmentCompat settings = settings();
        assertTrue(((CheckBoxPreference) settings.findPreference(ReaderSettingsActivity.PREFERENCES_ENABLE_SCREEN_ON)).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference(ReaderSettingsActivity.PREFERENCES_ENABLE_FULLSCREEN)).isChecked());
    }

    @Test
    public void aboutShowsNameVersionThanksAndItsLinks() {
        settings().findPreference(ReaderSettingsActivity.PREFERENCES_ABOUT).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        // The title combines the app name with its version.
        assertEquals("TEHILLIM (v1.0)", ((TextView) about.findViewById(android.R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_thanks).getVisibility());

        // Each link starts an activity through the application. The privacy page address carries
        // the package name, contact wraps a mail intent in a chooser, and more apps opens a store
        // search for the publisher.
        about.findViewById(R.id.about_privacy_policy).performClick();
        assertEquals("https://pages.example/privacy.html#app:il.lanravio.Tehillim",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_contact_me).performClick();
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        about.findViewById(R.id.about_more_apps).performClick();
        assertEquals("market://search?q=pub:\"Sample Publisher\"",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void whatsNewShowsTheNewVersionDialog() {
        settings().findPreference(ReaderSettingsActivity.PREFERENCES_WHATS_NEW).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TehillimNewVersionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
