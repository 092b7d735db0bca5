/*
 * Opens LaunchPray with the given chapter numbers as an int array extra, using the calling
 * activity as both context and launcher.
 */
package il.lanravio.Tehillim;

import android.app.Activity;
import android.content.Intent;

public class Utils {
	
	public static void goToChapters(Activity context, int[] values) {
		Intent goToPray = new Intent(context, LaunchPray.class);
		goToPray.putExtra("il.lanravio.Tehillim.LaunchPray.EXTRA_PRAYER_ARRAY", values);
		context.startActivity(goToPray);
	}

}
