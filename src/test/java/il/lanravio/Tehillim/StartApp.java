/*
 * Launches MainActivity to resumed and prints the application class, the action bar title and
 * tabs, the buttons visible on screen and any dialog that is showing. It then renders the decor
 * view into a PNG file. printButtons walks the view tree recursively, starting from the decor
 * view.
 */
package il.lanravio.Tehillim;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): Robolectric stands in for the device, creates
 * TehillimApplication and launches MainActivity to resumed, then this prints what the main screen
 * shows and saves a screenshot. Surefire's default run leaves it out; -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ActionBar actionBar = activity.getSupportActionBar();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Title: " + actionBar.getTitle());
        // The tab whose index equals the action bar's selected navigation index is marked as
        // selected.
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + actionBar.getTabAt(i).getText()
                    + (i == actionBar.getSelectedNavigationIndex() ? " (selected)" : ""));
        }
        View root = activity.getWindow().getDecorView();
        printButtons(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog showing: " + dialog.getClass().getSimpleName());
        }

        // Native graphics mode is what lets draw produce real pixels. The bitmap takes the decor
        // view's laid-out size, for example 720x1280 px for a 360x640dp screen at xhdpi, which is
        // 2 px per dp.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there or
        // opening the stream fails.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * A button is printed only when it is shown and at least partly on screen. Other view groups
     * are searched child by child, and leaf views that are not buttons are skipped.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                System.out.println("Button: " + ((Button) view).getText());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printButtons(group.getChildAt(i));
            }
        }
    }
}
