package il.lanravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import il.lanravio.readerapplib.PagesActivity;
import il.lanravio.readerapplib.PagesAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.simonvt.numberpicker.NumberPicker;

import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Helpers for the tests: a fixed "today", and opening the reader as a device would.
 */
public final class TestUtils {

    private TestUtils() {}

    /**
     * Makes Calendar.getInstance() answer the given Gregorian date (month 1-12) until closed.
     */
    public static MockedStatic<Calendar> today(int year, int month, int day) {
        MockedStatic<Calendar> calendar = mockStatic(Calendar.class, CALLS_REAL_METHODS);
        calendar.when(Calendar::getInstance).thenAnswer(i -> new GregorianCalendar(year, month - 1, day, 12, 0));
        return calendar;
    }

    /**
     * Starts the reader from the intent that the activity started last, with its extras parcelled
     * as Android hands them over.
     */
    public static PagesActivity openReader(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PagesActivity.class.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(PagesActivity.class, delivered).setup().get();
    }

    /**
     * The list that the latest dialog shows as its content.
     */
    public static ListView dialogList() {
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    public static ViewPager pager(PagesActivity reader) {
        return (ViewPager) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The pages the reader shows, in the order a reader turns them: right to left.
     */
    public static int[] pagesInReadingOrder(PagesActivity reader) {
        int[] pages = ((PagesAdapter) pager(reader).getAdapter()).getPages().clone();
        org.apache.commons.lang3.ArrayUtils.reverse(pages);
        return pages;
    }

    /**
     * The reader's current page counted in reading order.
     */
    public static int readingPosition(PagesActivity reader) {
        ViewPager pager = pager(reader);
        return pager.getAdapter().getCount() - 1 - pager.getCurrentItem();
    }

    /**
     * Asserts that the text of each of the picker's values fits the picker's text field, as laid
     * out in its shown dialog (needs native graphics to measure real text).
     */
    public static void assertEachValueShowsWhole(NumberPicker picker) {
        ShadowLooper.idleMainLooper();
        EditText input = picker.findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        int room = input.getWidth() - input.getTotalPaddingLeft() - input.getTotalPaddingRight();
        for (int value = picker.getMinValue(); value <= picker.getMaxValue(); value++) {
            picker.setValue(value);
            String text = input.getText().toString();
            assertTrue(text + " in " + room + "px", input.getPaint().measureText(text) <= room);
        }
    }
}
