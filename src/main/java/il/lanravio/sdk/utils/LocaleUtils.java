/*
 * Reads the JVM default Locale to tell whether the UI language is Hebrew and whether the country
 * is Israel.
 */
package il.lanravio.sdk.utils;

import java.util.Locale;

public class LocaleUtils {

    private static final String TAG = "LocaleUtils";

    public static boolean isRtl() {
        String locale = Locale.getDefault().getLanguage();
        // Java may report Hebrew as the legacy code "iw", so both codes are checked.
        return "iw".equalsIgnoreCase(locale) || "he".equalsIgnoreCase(locale);
    }

    public static boolean isIsrael() {
        return "il".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

}
