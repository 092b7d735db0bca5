/*
 * Base for a dialog that announces a new app version once per upgrade. The constructor compares
 * the installed versionCode with the one last saved in private preferences. Cancelling the dialog
 * saves the installed code, so it is not offered again until the next upgrade; subclasses supply
 * the content.
 */
package il.lanravio.readerapplib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public abstract class AbsNewVersionDialog extends StyledDialog {

	public static final String TAG = "AbsNewVersionDialog";

	private static final String KEY_VERSION_CODE = "version_code";
	private static final String PREFERENCES = "version_prefs";

	private int mPkgVersionCode;
	private int mVersionCode;
	private boolean mIsNewVersion;
	private SharedPreferences mSharedPrefs;

	public AbsNewVersionDialog(Context context) {
		super(context);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Only cancel, not a plain dismiss, records the version; mSharedPrefs, assigned below, is
		// read only when this fires after construction has finished.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mSharedPrefs.edit().putInt(KEY_VERSION_CODE, mPkgVersionCode).apply();
			}
		});

		try {
			mSharedPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			mPkgVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
			// -1 when nothing is stored, so a first run counts as new; e.g. stored 5 and installed
			// 6 gives true, stored 6 and installed 6 gives false.
			mVersionCode = mSharedPrefs.getInt(KEY_VERSION_CODE, -1);
			mIsNewVersion = mPkgVersionCode > mVersionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public final boolean isNewVersion() {
		return mIsNewVersion && ReaderUtils.getReaderAppController(getContext()).showNewVersionDialog();
	}

	@Override
	protected boolean shouldKeepSquared() {
		return true;
	}

	@Override
	public final void setOnCancelListener(OnCancelListener listener) {
		super.setOnCancelListener(listener);
	}
}
