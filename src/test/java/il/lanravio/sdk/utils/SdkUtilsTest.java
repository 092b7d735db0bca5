/*
 * Checks the calendar, location, permission, view and locale helpers in the sdk utils package.
 * Every calendar test uses a date in Hebrew year 5787 built by day(), so each result depends only
 * on the month and day. The location cases build Location objects from LatLng values. The locale
 * case swaps the JVM default and then restores it.
 */
package il.lanravio.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    /**
     * Month numbers are JewishCalendar's own constants. Each call gives a new calendar, so a test
     * that changes one does not affect another.
     */
    private static JewishCalendar day(int month, int dayOfMonth) {
        return new JewishCalendar(5787, month, dayOfMonth);
    }

    @Test
    public void noTachanunDays() {
        // Tachanun-free days include Rosh Chodesh, the whole of Nissan and some named dates. 13
        // Sivan, 14 Shevat and 8 Teves fall outside, so the ranges are bounded on both sides.
        assertTrue(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.CHESHVAN, 1)));   // Rosh Chodesh
        assertTrue(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.NISSAN, 25)));    // all of Nissan
        assertTrue(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.SHEVAT, 15)));    // Tu BiShvat
        assertTrue(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.AV, 15)));        // Tu BeAv
        assertTrue(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.TISHREI, 10)));
        assertTrue(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.KISLEV, 19)));
        assertTrue(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.SIVAN, 12)));
        assertFalse(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.SIVAN, 13)));
        assertFalse(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.SHEVAT, 14)));
        assertFalse(JewishDateUtils.isNoTachanunDay(day(JewishCalendar.TEVES, 8)));
    }

    @Test
    public void periodsEndOnTheirLastDay() {
        // Each period includes its last day and excludes the next one. 10 Tishrei, 21 Tishrei and
        // 13 Nissan are inside, and the day after each is outside; Ledovid starts on 1 Elul.
        assertTrue(JewishDateUtils.isAseretYemeiTeshuva(day(JewishCalendar.TISHREI, 10)));
        assertFalse(JewishDateUtils.isAseretYemeiTeshuva(day(JewishCalendar.TISHREI, 11)));
        assertTrue(JewishDateUtils.isLedovidHashemPeriod(day(JewishCalendar.ELUL, 1)));
        assertTrue(JewishDateUtils.isLedovidHashemPeriod(day(JewishCalendar.TISHREI, 21)));
        assertFalse(JewishDateUtils.isLedovidHashemPeriod(day(JewishCalendar.TISHREI, 22)));
        assertTrue(JewishDateUtils.isNissanNasiPeriod(day(JewishCalendar.NISSAN, 13)));
        assertFalse(JewishDateUtils.isNissanNasiPeriod(day(JewishCalendar.NISSAN, 14)));
    }

    @Test
    public void omerCountAndTheNextDaysCountForASecondDayOfBritMilah() {
        JewishCalendar firstDay = day(JewishCalendar.NISSAN, 16);
        // With the flag set, the count is for the following day. 16 Nissan is day 1, so it returns
        // 2, and 15 Nissan, the day before counting starts, gives 1. Outside the counting period
        // the result is 0.
        assertEquals(1, JewishDateUtils.getOmerCounting(firstDay, false));
        assertEquals(2, JewishDateUtils.getOmerCounting(firstDay, true));
        assertEquals(16, firstDay.getJewishDayOfMonth()); // the date is put back
        assertEquals(1, JewishDateUtils.getOmerCounting(day(JewishCalendar.NISSAN, 15), true)); // Pesach
        assertEquals(49, JewishDateUtils.getOmerCounting(day(JewishCalendar.SIVAN, 5), true));
        assertEquals(0, JewishDateUtils.getOmerCounting(day(JewishCalendar.TISHREI, 1), false));
        assertEquals(0, JewishDateUtils.getOmerCounting(day(JewishCalendar.NISSAN, 15), false));
    }

    @Test
    public void israelIsTheBoundingBoxInclusive() {
        // A point inside the box counts as Israel, and one far outside does not.
        Location jerusalem = LocationUtils.createFromLatLng(new LatLng(31.778, 35.235));
        assertTrue(JewishDateUtils.createForLocale(jerusalem).getInIsrael());
        assertFalse(JewishDateUtils.createForLocale(LocationUtils.createFromLatLng(new LatLng(40.71, -74.0))).getInIsrael());
        Location corner = LocationUtils.createFromLatLng(new LatLng(29.490646, 34.267387));
        // The corner's latitude and longitude equal two of the bound arguments, so a true result
        // shows the edges are inclusive.
        assertTrue(LocationUtils.isInCoordinateBounds(corner, 33.332805, 29.490646, 35.896244, 34.267387));
        // The distance check is strict: a point is not within zero metres of itself. Jerusalem and
        // the corner, well under 400 km apart, pass.
        assertFalse(LocationUtils.inLowerDistance(jerusalem, jerusalem, 0f));
        assertTrue(LocationUtils.inLowerDistance(jerusalem, corner, 400_000f));
    }

    @Test
    public void checkPermissionsWantsAllOrAny() {
        Application app = RuntimeEnvironment.getApplication();
        String[] both = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
        // An empty list gives false even when one permission would do. With false, one granted
        // permission of the two is enough, while true needs every one granted.
        assertFalse(PermissionUtils.checkPermissions(app, new String[0], false));
        assertFalse(PermissionUtils.checkPermissions(app, both, false));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.checkPermissions(app, both, false));
        assertFalse(PermissionUtils.checkPermissions(app, both, true));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionUtils.checkPermissions(app, both, true));
    }

    @Test
    public void permissionRefusedMessageOffersRetryAndCancel() {
        // Both listener arguments are null, and the dialog still gets its retry and cancel
        // buttons.
        AlertDialog dialog = (AlertDialog) PermissionUtils.createPermissionRefusedMessage(
                Robolectric.setupActivity(Activity.class), "Location is needed", null, null);
        dialog.show();
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void textOrGoneAndRightToLeftLocales() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // An empty string hides the view. HTML markup is rendered, so the visible text has no tags
        // and the view is shown again.
        ViewUtils.setTextOrGone(view, "");
        assertEquals(View.GONE, view.getVisibility());
        ViewUtils.setTextOrGone(view, ViewUtils.getHtmlSpanned("<b>Tehillim</b>"));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Tehillim", view.getText().toString());

        Locale locale = Locale.getDefault();
        try {
            // Hebrew in Israel, given by the legacy code iw, must count as both right-to-left and
            // Israel. The finally block restores the default, so the last assertion and the other
            // tests in the JVM run under the original locale.
            Locale.setDefault(new Locale("iw", "IL"));
            assertTrue(LocaleUtils.isRtl() && LocaleUtils.isIsrael());
        } finally {
            Locale.setDefault(locale);
        }
        assertFalse(LocaleUtils.isRtl() || LocaleUtils.isIsrael());
    }
}
