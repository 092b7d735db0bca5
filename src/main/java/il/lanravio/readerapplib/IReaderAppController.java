package il.lanravio.readerapplib;

import android.app.Activity;

/**
 * App-specific settings and hooks used by the reader library's dialogs and pages screen.
 */
public interface IReaderAppController {

	public int getAdditionalPreferences();

	/**
	 * @return application icon for about dialog icon
	 */
	public int getAppIcon();

	/**
	 * @return Theme to use for Dialog
	 */
	public int getDialogTheme();

	/**
	 * @return the new version dialog
	 */
	public AbsNewVersionDialog getNewVersionDialog(final Activity activity);

	/**
	 * set if screen should be on (applied when dealing with pages only, not generic activity)
	 */
	public boolean forceScreenOn();

	/**
	 * set if fullscreen should be on (applied when dealing with pages only, not generic activity)
	 */
	public boolean forceFullScreen();

	/**
	 * Called from PagesActivity.onPause to undo startForcedStates.
	 */
	public void stopForcedStates();

	/**
	 * Called from PagesActivity.onResume on every resume.
	 */
	public void startForcedStates();

	/**
	 * @return true if new version dialog will be shown when conditions are qualified
	 * false means disable new version dialog
	 */
	public boolean showNewVersionDialog();

	/**
	 * Activity class that shows the pages.
	 */
	public Class<?> getPagesActivityClass();
}
