/*
 * Default reader controller: it reads user preferences to decide full screen, keeping the screen
 * on and silencing the ringer, and names PagesActivity as the pages screen. startForcedStates and
 * stopForcedStates work as a pair. The first records in mForceSilentMode whether it silenced a
 * device that was ringing normally, so the second restores normal ringing only in that case and
 * then clears the flag.
 */
package il.lanravio.readerapplib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public abstract class ReaderApplication extends Application implements IReaderAppController {
	private boolean mForceSilentMode; 
	
	/**
	 * The ringer is left untouched when the settings report silent mode as disallowed, even though
	 * the caller's flag is still set.
	 */
	private void toggleRingerMode(int ringerMode) {
		if (!ReaderSettingsActivity.isSilentModeDisallowed(this.getApplicationContext())) {
			final AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			am.setRingerMode(ringerMode);
		}
	}
	
	@Override
	public void startForcedStates() {
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// silence the device only if the user asked for it and the ringer is currently in normal mode
		boolean fSilentAndroidCheck = sharedPrefs.getBoolean("silent_mode_checkbox", false);
		if (fSilentAndroidCheck) fSilentAndroidCheck =((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		mForceSilentMode = fSilentAndroidCheck;
		if (mForceSilentMode) {
			toggleRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}
	
	@Override
	public void stopForcedStates() {
		if (mForceSilentMode) {
			toggleRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mForceSilentMode = false;
		}
	}
	
	@Override
	public boolean forceFullScreen() {
		return PreferenceManager.getDefaultSharedPreferences(
				this.getBaseContext()).getBoolean("enable_fullscreen_checkbox", true); // 'true' means: forceFullScreen 
	}

	@Override
	public boolean forceScreenOn() {
		return PreferenceManager.getDefaultSharedPreferences(
				this.getBaseContext()).getBoolean("enable_screenOn_checkbox", true); // 'true' means: forceScreenON
	}
	
	@Override
	public Class<?> getPagesActivityClass() {
		return PagesActivity.class;
	}

	@Override
	public int getAdditionalPreferences() {
		return -1;
	}
	
	@Override
	public boolean showNewVersionDialog() {
		return true;
	}
}
