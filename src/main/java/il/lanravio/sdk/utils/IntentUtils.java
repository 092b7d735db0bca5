/*
 * Builds ready-to-start Intents for app-store pages and searches, web links, the privacy page and
 * a contact email chooser, and starts them. The builders for the market scheme and for browser
 * links all add FLAG_ACTIVITY_NEW_TASK, so their results can be started from any Context.
 * safelyStartActivity and launchOrPlayStore catch failures, print them and report them as false.
 */
package il.lanravio.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import il.lanravio.sdk.R;

public class IntentUtils {

    private static final String PRIVACY_POLICY_BASE = "https://pages.example/privacy.html#app:";
    private static final String CONTACT_EMAIL = "contact@apps.example";

    /**
     * Builds a market search link with the query wrapped in double quotes. With searchByPublisher
     * the term is prefixed with "pub:", so a query of Foo gives q=pub:"Foo".
     */
    public static Intent getGooglePlaySearchIntent(String query, boolean searchByPublisher) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder sb = new StringBuilder(32).append("market://search?q=");
        if (searchByPublisher) {
            sb.append("pub:");
        }
        intent.setData(Uri.parse(sb.append("\"").append(query).append("\"").toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getGooglePlayIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package name is appended exactly as given; no encoding is applied.
        intent.setData(Uri.parse(new StringBuilder(48).append("market://details?id=").append(packageName).toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Web counterpart of getGooglePlayIntent for devices with no handler for the market scheme; it
     * goes through getBrowsableIntent.
     */
    public static Intent getGooglePlaySiteIntent(String packageName) {
        return getBrowsableIntent(new StringBuilder(64).append("https://play.google.com/store/apps/details?id=").append(packageName).toString());
    }

    public static Intent getGooglePlaySiteSearchIntent(String query) {
        return getBrowsableIntent(new StringBuilder(64).append("https://play.google.com/store/search?c=apps&q=").append(query).toString());
    }

    /**
     * Returns an Intent rather than a URL string; the app's own package name is appended after the
     * page fragment.
     */
    public static Intent getPrivacyPolicyUrl(Context context) {
        return getBrowsableIntent(PRIVACY_POLICY_BASE + context.getPackageName());
    }

    public static Intent getBrowsableIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The BROWSABLE category limits the targets to activities that accept links opened from a
        // browser.
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getContactMeIntent(Context context) {
        // The label, version and chooser title are all read through the application context.
        context = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL,   new String[]{CONTACT_EMAIL});
        // The subject is the app label and version, for example "My App (v1.2)".
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppNameAndVersion(context));
        return Intent.createChooser(intent, context.getString(R.string.sendMeEmail));
    }

    /**
     * Gives an empty string if the package lookup fails, leaves out the label if it is empty ("
     * (v1.2)"), and appends "null" when versionName is null.
     */
    public static final String getAppNameAndVersion(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi    = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (pi != null && pi.applicationInfo != null) {
                CharSequence label = pi.applicationInfo.loadLabel(pm);
                if (!TextUtils.isEmpty(label)) {
                    sb.append(label);
                }
                sb.append(" (v").append(pi.versionName).append(')');
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Only ActivityNotFoundException is caught; other exceptions from startActivity reach the
     * caller. The passed Intent is changed in place.
     */
    public static boolean safelyStartActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                // Android requires this flag when an activity is started from a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean launchOrPlayStore(Context context, String packageName) {
        Intent intent = null;
        try {
            // A failed lookup is printed and treated like an app that is not installed.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (intent == null) {
                // Falls back to the store details page when the package has no launch intent.
                intent = getGooglePlayIntent(packageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
