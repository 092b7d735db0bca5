/*
 * Answers calendar questions about a given day from a JewishCalendar: whether Tachanun is skipped,
 * whether the day falls in certain periods of Tishrei, Elul and Nissan, and the Omer count. Each
 * query has a Context-and-Calendar overload that wraps the day in a LocaledJewishCalendar and
 * delegates to the JewishCalendar overload. LocaledJewishCalendar sets the Israel flag from the
 * last known location when fine location permission is granted. Otherwise it falls back to the
 * default locale's country.
 */
package il.lanravio.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import java.util.Calendar;
import java.util.Date;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

public class JewishDateUtils {

    public static boolean isNoTachanunDay(Context context, Calendar forDay) {
        return isNoTachanunDay(new LocaledJewishCalendar(context, forDay));
    }

    /**
     * True on any listed holiday or period. Day ranges follow the inline Hebrew labels.
     */
    public static boolean isNoTachanunDay(JewishCalendar jc) {
        // no tachanun days:
        return jc.isCholHamoed() || jc.isRoshChodesh() || jc.isChanukah() || jc.isYomTov() || jc.getJewishMonth() == JewishCalendar.NISSAN ||
                jc.getYomTovIndex() == JewishCalendar.PURIM ||
                jc.getYomTovIndex() == JewishCalendar.PURIM_KATAN || jc.getYomTovIndex() == JewishCalendar.TU_BESHVAT || jc.getYomTovIndex() == JewishCalendar.TU_BEAV || jc.getYomTovIndex() == JewishCalendar.PESACH_SHENI ||
                jc.getYomTovIndex() == JewishCalendar.PESACH || jc.getYomTovIndex() == JewishCalendar.SUCCOS || jc.getYomTovIndex() == JewishCalendar.TISHA_BEAV ||
                jc.getYomTovIndex() == JewishCalendar.YOM_HAATZMAUT || jc.getYomTovIndex() == JewishCalendar.YOM_YERUSHALAYIM || jc.getYomTovIndex() == JewishCalendar.EREV_ROSH_HASHANA ||
                jc.getYomTovIndex() == JewishCalendar.EREV_YOM_KIPPUR ||
                (jc.getJewishMonth() == JewishCalendar.TISHREI && jc.getJewishDayOfMonth() >= 10) || // מיום כיפור ועד סוף תשרי
                (jc.getJewishMonth() == JewishCalendar.KISLEV && jc.getJewishDayOfMonth() == 19) || // י"ט כסלו
                (jc.getJewishMonth() == JewishCalendar.IYAR && jc.getJewishDayOfMonth() == 18)  || // ל"ג בעומר
                (jc.getJewishMonth() == JewishCalendar.SIVAN && jc.getJewishDayOfMonth() <= 12)  || // א'-י"ב סיון
                (jc.getJewishMonth() == JewishCalendar.TAMMUZ && (jc.getJewishDayOfMonth() == 12 || jc.getJewishDayOfMonth() == 13));   // י"ב-י"ג תמוז
    }

    public static boolean isAseretYemeiTeshuva(Context context, Calendar forDay) {
        return isAseretYemeiTeshuva(new LocaledJewishCalendar(context, forDay));
    }

    public static boolean isAseretYemeiTeshuva(JewishCalendar jc) {
        // Covers Tishrei 1 to 10 inclusive; day 10 also satisfies the Tishrei-from-10 clause of
        // isNoTachanunDay.
        return jc.getJewishMonth() == JewishCalendar.TISHREI && jc.getJewishDayOfMonth() <= 10;
    }

    public static boolean isLedovidHashemPeriod(Context context, Calendar forDay) {
        return isLedovidHashemPeriod(new LocaledJewishCalendar(context, forDay));
    }

    public static boolean isLedovidHashemPeriod(JewishCalendar jc) {
        // The whole of Elul plus Tishrei 1 to 21 inclusive.
        return jc.getJewishMonth() == JewishCalendar.ELUL || (jc.getJewishMonth() == JewishCalendar.TISHREI && jc.getJewishDayOfMonth() <= 21);
    }

    public static boolean isNissanNasiPeriod(Context context, Calendar forDay) {
        return isNissanNasiPeriod(new LocaledJewishCalendar(context, forDay));
    }

    public static boolean isNissanNasiPeriod(JewishCalendar jc) {
        // Nissan 1 to 13 inclusive.
        return jc.getJewishMonth() == JewishCalendar.NISSAN && jc.getJewishDayOfMonth() <= 13;
    }

    public static int getOmerCounting(Context context, Calendar forDay, boolean checkForSecondDayOfBritMilah) {
        return getOmerCounting(new LocaledJewishCalendar(context, forDay), checkForSecondDayOfBritMilah);
    }

    /**
     * Returns the Omer day, or 0 outside the count. With checkForSecondDayOfBritMilah the next
     * day's count is returned instead, so the first day of Pesach (count -1) gives 1 and day 10
     * gives 11. Day 49 has no next day and stays 49.
     */
    public static int getOmerCounting(JewishCalendar jc, boolean checkForSecondDayOfBritMilah) {
        int omer = jc.getDayOfOmer();
        // The Pesach test lets a day before the count starts look ahead to the next day.
        if (omer > 0 || jc.getYomTovIndex() == JewishCalendar.PESACH) {
            if (checkForSecondDayOfBritMilah && omer < 49) {
                // The caller's calendar is moved forward a day and then back() is called on it, so
                // it is changed while this runs.
                jc.forward(Calendar.DATE, 1);
                omer = jc.getDayOfOmer();
                jc.back();
            }
        }

        // The library answers -1 outside the count.
        return Math.max(omer, 0);
    }

    public static JewishCalendar createForLocale(Location l) {
        // A throwaway calendar for the current time; callers such as initLocale use it only for
        // its Israel flag.
        JewishCalendar jc = new JewishCalendar(Calendar.getInstance());
        // rough bounding box of Israel
        jc.setInIsrael(LocationUtils.isInCoordinateBounds(l, 33.332805, 29.490646, 35.896244, 34.267387));
        return jc;
    }

    /**
     * A JewishCalendar whose Israel flag is set from the device by initLocale. Each constructor
     * calls initLocale after the super constructor.
     */
    public static class LocaledJewishCalendar extends JewishCalendar {

        public LocaledJewishCalendar(Context context) {
            super();
            initLocale(context);
        }

        public LocaledJewishCalendar(Context context, Calendar c) {
            super(c);
            initLocale(context);
        }

        public LocaledJewishCalendar(Context context, Date d) {
            super(d);
            initLocale(context);
        }

        public LocaledJewishCalendar(Context context, int year, int month, int date) {
            super(year, month, date);
            initLocale(context);
        }

        private void initLocale(Context context) {
            // Without fine location permission the location is never read, so no permission
            // exception is raised here.
            Location l = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    ? null : LocationUtils.getLastKnownLocation(context);
            // Also taken when no provider has a last known fix.
            if (l == null) {
                setInIsrael(LocaleUtils.isIsrael());
            } else {
                JewishCalendar jc = JewishDateUtils.createForLocale(l);
                setInIsrael(jc.getInIsrael());
            }
        }
    }
}
