/*
 * Builds the base analytics parameter bundle, holding the app's package name cut to at most 32
 * characters.
 */
package il.lanravio.readermonetizer;

import android.content.Context;
import android.os.Bundle;

public class MonetizerUtils {

    private static final int ANALYTICS_PARAM_MAX_LENGTH = 32;
    public static final String ITEM_TYPE_HAKDASHA = "hakdasha";

    public static Bundle getMonetizerAppParamBundleInfo(Context context) {
        Bundle bundle = new Bundle();
        String packageName = context.getPackageName();
        // A 40-character package name keeps its first 32 characters; a shorter one stays whole.
        bundle.putString("app_name", packageName.substring(0, Math.min(packageName.length(), ANALYTICS_PARAM_MAX_LENGTH)));
        return bundle;
    }
}
