/*
 * A settings screen whose items come from the prefs XML resource. The key strings are the
 * shared-preference keys read elsewhere: Main reads the silent, airplane and orientation keys, and
 * PagesAdapter reads the zoom key by its literal value.
 */
package il.lanravio.Tehillim;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {
	
	public static final String TAG = "Tehillim";	
	public static final String PREFERENCES_NAME = "preferences";
	public static final String PREFERENCES_ENABLE_FULLSCREEN = "enable_fullscreen_checkbox";
	public static final String PREFERENCES_SILENT_MODE = "silent_mode_checkbox";
	public static final String PREFERENCES_DISABLE_ZOOM = "disable_zoom_checkbox";
	public static final String PREFERENCES_ENABLE_AIRPLANE_MODE = "enable_airplane_mode";
	public static final String PREFERENCES_FORCE_ORIENTATION = "force_orientation";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
