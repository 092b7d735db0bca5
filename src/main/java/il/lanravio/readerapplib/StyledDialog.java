/*
 * A Dialog base that takes its theme from the app controller and, once first shown, widens to the
 * display width minus side padding. Subclasses can also opt into a squared size when the dialog is
 * attached to its window. Styling needs a showing window, so show calls styleDialog after
 * super.show and records success in mPerformedStyling so it runs only once. onAttachedToWindow
 * applies the squared size only when shouldKeepSquared returns true.
 */
package il.lanravio.readerapplib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import il.lanravio.scansreader.R;

public class StyledDialog extends Dialog
{
    /**
     * Measured in dp; onAttachedToWindow converts it to pixels and subtracts it on both sides.
     */
    private static final int DIALOG_OUTER_SIDE_MARGIN = 10;
    private boolean mPerformedStyling;

    public StyledDialog(Context context)
    {
        // Uses the controller's dialog theme id, so dialogs built this way share the app's style.
        this(context, ReaderUtils.getReaderAppController(context).getDialogTheme());
    }

    public StyledDialog(Context context, int style)
    {
        super(context, style);
        setCanceledOnTouchOutside(true);
    }


    @Override
    public void show()
    {
        super.show();

        // styleDialog returns false while the dialog is not showing, so the flag stays false and
        // the next show tries again.
        if (mPerformedStyling == false) mPerformedStyling = styleDialog(this);
    }


    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (!shouldKeepSquared()) return;

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;

        int smallerDimen = Math.min(height, width);
        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Resources r = getContext().getResources();
        // Example: a 1080x1920 portrait display gives smallerDimen 1080 and height 1080. In
        // landscape at 1920x1080, the offset is 108, so the height is 1080 - 108 = 972.
        if (r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            params.height = smallerDimen;
        }
        else
        {
            float offset = 0.1f * height;
            params.height = (int) (smallerDimen - offset);
        }

        float outerMarginsInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIALOG_OUTER_SIDE_MARGIN, r.getDisplayMetrics());
        // Example: 10dp at a density of 3 is 30px, so a smallerDimen of 1080 gives a width of 1080
        // - 60 = 1020.
        params.width = smallerDimen - (int) (2 * outerMarginsInPixels);
        window.setAttributes(params);
    }


    /**
     * Subclasses return true to get the squared size; the default skips it.
     */
    protected boolean shouldKeepSquared()
    {
        return false;
    }


    /**
     * Styles a dialog. <br>
     *
     * @param dialog A visible dialog to style with our own design.
     * @return true - dialog styled successfully, false - caller should wait until dialog.isShowing () is
     * true.
     */
    public static boolean styleDialog(Dialog dialog)
    {
        if((dialog != null) && (dialog.isShowing()))
        {
            // style the view
            final Window window = dialog.getWindow();

            ViewGroup phoneWindow = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams params = window.getAttributes();

            Point point = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(point);

            // The width is the full display width minus dialog_sides_padding on each side, and the
            // height wraps the content.
            params.width = point.x - (2 * phoneWindow.getResources().getDimensionPixelSize(R.dimen.dialog_sides_padding));
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            TextView titleViewTv = (TextView) phoneWindow.findViewById(android.R.id.title);
            // Lets a long title wrap over several lines instead of being cut to one; a dialog
            // without a title has no title view.
            if (titleViewTv != null) titleViewTv.setSingleLine(false);
            return true;
        }
        return false;
    }


}
