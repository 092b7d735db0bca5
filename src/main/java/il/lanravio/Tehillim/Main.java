/*
 * Hosts the app's four tabs, shows today's date, and shows a "what's new" dialog once per
 * installed version. It also switches three device modes from shared preferences: silent ringer,
 * airplane mode and auto-rotation. The static flags record whether Main itself turned each mode
 * on, which makes the mode Main's to undo. checkEnablePreferences sets the flags on a fresh start,
 * after any activity result and after a change to one of the three preference keys.
 * onSaveInstanceState keeps them across recreation, and onPause calls checkDisablePreferences once
 * the activity is finishing, to restore only the modes Main owns.
 */
package il.lanravio.Tehillim;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import il.lanravio.Tehillim.HebrewDate.Taarich;

import java.util.Calendar;

public class Main extends TabActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	// Calendar - user's date
	public static Calendar calendar;
	// Taarich object - user's date object
	public static Taarich taarich;
	// Boolean - is Hebrew the default locale on user's device
	public static boolean hebrewLocale;
	
	// Tab Host
	private TabHost mTabHost;
	/**
	 * Fetched in onCreate before checkEnablePreferences runs, because checkSetSilent and
	 * checkDisableSilentmode read and set the ringer through it.
	 */
	private AudioManager audioManager;
	// Daily Tab Activity
	public Button mDailyButton;
    // Browse and Edit Tab Activity
    public Button mBrowseButton;
	// Settings
	public Button mSettingsButton;
	// about
	public Button mAboutButton;
	// static shared vars
	// whether each mode was switched on by the app
	private static boolean airplaneMode;
	private static boolean silentMode;
	/**
	 * Static, so the flags outlive a recreated Main in the same process; they are also written to
	 * the saved state so a restored Main still knows which modes it must undo.
	 */
	private static boolean forceOrientationMode;
	
	// "What's new" popup
	private AlertDialog mHelloPopup;
	
	/* On Main creation, create the tab host with the tab (first sets daily as is)
	   and set the button icons and texts */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Must be set before checkEnablePreferences below, which reaches the ringer through
        // audioManager.
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	mTabHost = getTabHost();
    	// Only a fresh start checks the device state (firstRun true); a recreated activity takes
    	// its ownership flags from the bundle, so a mode Main set earlier is not mistaken for one
    	// the user set.
    	if(savedInstanceState == null)  {
    		checkEnablePreferences(true);    		
    	} else {
    		silentMode = savedInstanceState.getBoolean("silentMode", false);
    		airplaneMode = savedInstanceState.getBoolean("airplaneMode", false);
    		forceOrientationMode = savedInstanceState.getBoolean("forceOrientationMode", false);
    	}
	    displayHelloPopup();	
    	// Needs setContentView to have run, since it looks up the date TextView in the main
    	// layout.
    	setTaarich();
    	initTabs();
    	// Paired with the unregister in onDestroy; edits made on the settings tab arrive in
    	// onSharedPreferenceChanged while Main is alive.
    	PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Each tab gets a button inflated from tab_btn as its indicator and an Intent for the activity
	 * it shows. The tags "date", "extras", "settings" and "about" must match the strings tested in
	 * onTabChanged, or the icons stop following the selection.
	 */
	private void initTabs() {
		LayoutInflater inflater = getLayoutInflater();
	    TabHost.TabSpec daily, browse, settings, about; // Reusable TabSpec for each tab
	    Intent intent; // Reusable Intent for each tab
	    
	    /* DAILY Tab */
	    mDailyButton = (Button) inflater.inflate(R.layout.tab_btn, null);
	    mDailyButton.setText(getString(R.string.main_dateTab_title));
	    // Starts with the pressed icon because the daily tab is the one selected by
	    // setCurrentTab(0); the other three start with their normal icons.
	    mDailyButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.calendar_pressed), null, null);
	    intent = new Intent(this, DateFunctionsActivity.class);
	    daily = mTabHost.newTabSpec("date");
	    daily.setIndicator(mDailyButton);
	    daily.setContent(intent);
	    /*****************/
	    
	    /* BROWSE Tab */
	    mBrowseButton = (Button) inflater.inflate(R.layout.tab_btn, null);
	    mBrowseButton.setText(getString(R.string.main_extrasTab_title));
	    mBrowseButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.magnify_normal), null, null);
	    intent = new Intent(this, BrowseActivity.class);
	    browse = mTabHost.newTabSpec("extras");
	    browse.setIndicator(mBrowseButton);
	    browse.setContent(intent);
	    /*****************/
	    
   	    /* SETTINGS Tab */
	    mSettingsButton = (Button) inflater.inflate(R.layout.tab_btn, null);
	    mSettingsButton.setText(getString(R.string.main_settingsTab_title));
	    mSettingsButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.settings_normal), null, null);
	    intent = new Intent(this, Preferences.class);
	    settings = mTabHost.newTabSpec("settings");     	           
	    settings.setIndicator(mSettingsButton);
	    settings.setContent(intent);
	    /*****************/
	    
	    /* ABOUT Tab */
	    mAboutButton = (Button) inflater.inflate(R.layout.tab_btn, null);
	    mAboutButton.setText(getString(R.string.main_aboutTab_title));
	    mAboutButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.persondot_normal), null, null);
	    intent = new Intent(this, AboutActivity.class);
	    about = mTabHost.newTabSpec("about");     	           
	    about.setIndicator(mAboutButton);
	    about.setContent(intent);

	    /* Add tabs to Tab Host */
	    mTabHost.addTab(daily); // add first tab (daily)
	    mTabHost.addTab(browse); // add second tab (browse)
	    mTabHost.addTab(settings); // add third tab (settings)
	    mTabHost.addTab(about);
	    
	    /* Handle Tab changes - set icons */
	    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() { 
	           // Maps the tab tag to exactly one true argument; an unknown tag leaves all icons
	           // unchanged.
	           public void onTabChanged(String tabId) {
			        if(tabId.equals("date")) { // daily is selected
			        	setButtonsState(true, false, false, false);
			        } else if(tabId.equals("extras")) { // browse is selected
			        	setButtonsState(false, true, false, false);
			        } else if (tabId.equals("settings")) {
			        	setButtonsState(false, false, true, false);
			        } else if (tabId.equals("about")) {
			        	setButtonsState(false, false, false, true);
			        }
	           }
	       });
	    // set first tab highlighted
	    mTabHost.setCurrentTab(0);
	    /*****************/
	    
	}
	
	/**
	 * Gives each button its pressed drawable when its flag is true and its normal one otherwise.
	 * The resource-id overload is used, with 0 meaning no drawable on the left, right and bottom.
	 */
	private void setButtonsState(boolean daily, boolean browse, boolean settings, boolean about) {
		int dailyIcon, browseIcon, settingsIcon, aboutIcon;
		
		/* Set correct drawables according to selected button */
        if (daily) // daily is selected
        	dailyIcon = R.drawable.calendar_pressed;
        else // daily is not selected
        	dailyIcon = R.drawable.calendar_normal;
        // set daily image
        mDailyButton.setCompoundDrawablesWithIntrinsicBounds(0, dailyIcon, 0, 0);

        if (browse) // browse is selected
        	browseIcon = R.drawable.magnify_pressed;
        else // browse is not selected
        	browseIcon = R.drawable.magnify_normal;
        // set browse image
        mBrowseButton.setCompoundDrawablesWithIntrinsicBounds(0, browseIcon, 0, 0);
        
        if (settings) 
        	settingsIcon = R.drawable.settings_pressed;
        else 
        	settingsIcon = R.drawable.settings_normal;
        mSettingsButton.setCompoundDrawablesWithIntrinsicBounds(0, settingsIcon, 0, 0);
        
        if (about) 
        	aboutIcon = R.drawable.persondot_pressed;
        else 
        	aboutIcon = R.drawable.persondot_normal;
        mAboutButton.setCompoundDrawablesWithIntrinsicBounds(0, aboutIcon, 0, 0);
	}
	
	/**
	 * Calendar.MONTH counts from zero, hence the +1: day 15 of MONTH 2 becomes Taarich(15, 3,
	 * year). append keeps any text the layout already puts in the TextView and adds the date after
	 * it.
	 */
	private void setTaarich() {
    	calendar = Calendar.getInstance();
    	mTaarichTextView = (TextView) findViewById(R.id.taarichTextView);
    	taarich = new Taarich(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR));
    	// Compares the full locale string, so only Hebrew with the Israel country in these four
    	// spellings selects toHebrew.
    	if(java.util.Locale.getDefault().toString().equals("iw_IL") || java.util.Locale.getDefault().toString().equals("he_IL") || java.util.Locale.getDefault().toString().equals("iw_il") || java.util.Locale.getDefault().toString().equals("he_il")){
    		mTaarichTextView.append(taarich.toHebrew());
    		hebrewLocale = true;
    	}
    	else {
    		mTaarichTextView.append(taarich.toString());
    		hebrewLocale = false;
    	}
	}
	private TextView mTaarichTextView;

	/**
	 * Compares the installed versionCode with the "version_code" stored in this activity's private
	 * preferences. The stored default is 0, so the dialog appears on first launch of any version
	 * code of 1 or more. The new code is stored only when the dialog is cancelled, either by the
	 * close button or by the back key.
	 */
	private void displayHelloPopup() {
		int pkgVersionCode = -1;
		int storedVersionCode = -1;
		final SharedPreferences sharedPrefs;
		
		try {
			sharedPrefs = getPreferences(MODE_PRIVATE);
			pkgVersionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
			storedVersionCode = sharedPrefs.getInt("version_code", 0);
				
			if (pkgVersionCode > storedVersionCode) {
				
				// A final copy, so the anonymous cancel listener can capture the version code.
				final int finalVersionCode = pkgVersionCode;
				mHelloPopup = new AlertDialog.Builder(this).create();
				mHelloPopup.setTitle("What's new?");
				StringBuilder message = new StringBuilder();
				message.append("1) \"My chapters\" editing method should now be clear to all;\nTouch the \"Edit\" part of the button in order to edit the list.\n\n");
				message.append("2) New \"Settings\" section.\n\n");
				message.append("3) Various bug fixes.\n\n");
				message.append("* If you want to help translate the menus to French, Spanish, Russian or Portuguese, or if you have better pages scan of 'Tehillim Ohel Yoseph-Yitzchok' - please contact me.\n");
				mHelloPopup.setMessage(message.toString());
				mHelloPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						sharedPrefs.edit().putInt("version_code", finalVersionCode).commit();
					}
				});	
				mHelloPopup.setButton(getString(R.string.about_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// cancel rather than dismiss, so the cancel listener runs and stores the
						// version code; a dialog only dismissed would show again on the next
						// launch.
						mHelloPopup.cancel();						
					}
				});
				mHelloPopup.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, no dialog is shown and nothing is stored.
			Log.e("Tehillim", "couldn't find package name", e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		
		if (mHelloPopup !=null && mHelloPopup.isShowing()) {
			mHelloPopup.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			checkDisablePreferences();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("silentMode", silentMode);
		outState.putBoolean("airplaneMode", airplaneMode);
		outState.putBoolean("forceOrientationMode", forceOrientationMode);		
		super.onSaveInstanceState(outState);
	}
	
	private void checkDisableAirplane() {
		if (airplaneMode) {
			sendReloadAirplaneIntent(false);
		}	
	}
	
	private void checkDisableOrientation() {
		if (forceOrientationMode) {
			toggleOrientationMode(false);
		}
	}
	
	/**
	 * Restores RINGER_MODE_NORMAL rather than a remembered mode; a first-run check takes ownership
	 * only from a normal ringer, which is why that is the state to return to.
	 */
	private void checkDisableSilentmode() {
		if (silentMode) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}	
	}
	
	/**
	 * owned keeps the previous flag, and the preference then decides the new flag. On firstRun,
	 * Main takes the mode only if it already owned it or airplane mode was off. Example: the user
	 * had airplane mode on and the preference is true, not owned, so the flag ends false and
	 * nothing is sent. If the preference is later switched off while owned, the flag ends false
	 * and the mode is turned off.
	 */
	private void checkSetAirplane(boolean firstRun) {
		final boolean owned = airplaneMode;
		airplaneMode = PreferenceManager.getDefaultSharedPreferences(Main.this)	
		.getBoolean(Preferences.PREFERENCES_ENABLE_AIRPLANE_MODE, false);
		if (firstRun) 
			airplaneMode = airplaneMode && (owned || Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0);
		if (airplaneMode) {
			sendReloadAirplaneIntent(true);
		} else if (owned) {
			sendReloadAirplaneIntent(false);
		}
	}
	
	/**
	 * The system setting is written before the broadcast, so receivers of
	 * ACTION_AIRPLANE_MODE_CHANGED see the new value; the "state" extra carries the same boolean.
	 */
	private void sendReloadAirplaneIntent(boolean enable) {
		Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enable? 1 : 0);
		// Post an intent so the system reloads the airplane mode state.
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", enable);
		sendBroadcast(intent);
	}
	/**
	 * Same ownership pattern as checkSetAirplane, with the ringer. Example: the ringer is on
	 * vibrate, the preference is true, not owned and firstRun, so silentMode ends false and the
	 * ringer stays on vibrate.
	 */
	private void checkSetSilent(boolean firstRun) {
		final boolean owned = silentMode;
		silentMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean(Preferences.PREFERENCES_SILENT_MODE, false);				
		if (firstRun) {
			// Ownership is taken only when the ringer was normal, so leaving the app puts it back
			// to normal; a mode the app already owns stays its own.
			silentMode = silentMode && (owned || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);			
		}
		if (silentMode) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else if (owned) {
			// turned off in the settings: the app undoes the mode it set
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}			
	}
	/**
	 * Same ownership pattern as checkSetSilent, applied to the system accelerometer-rotation
	 * setting.
	 */
	private void checkSetOrientation(boolean firstRun) {
		final boolean owned = forceOrientationMode;
		forceOrientationMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean(Preferences.PREFERENCES_FORCE_ORIENTATION, false);
		if (firstRun) {
			// Ownership only if auto-rotate was off, or the app already owns it; enabling then
			// writes 1 to ACCELEROMETER_ROTATION.
			forceOrientationMode = forceOrientationMode && (owned || Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0);	
		}
		if (forceOrientationMode) {
			toggleOrientationMode(true);			
		} else if (owned) {
			toggleOrientationMode(false);
		}
	}
	
	/**
	 * Writes the system ACCELEROMETER_ROTATION value: 1 turns auto-rotate on and 0 turns it off.
	 */
	private void toggleOrientationMode(boolean enable) {
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enable? 1 : 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With firstRun false the preference alone decides, without checking the device. Example:
		// the preference is on and the ringer is already silent, so Main still sets silent and
		// marks the mode as its own.
		checkEnablePreferences(false);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void checkEnablePreferences(boolean firstRun) {
		checkSetSilent(firstRun);
		checkSetAirplane(firstRun);
		checkSetOrientation(firstRun);
	}
	
	private void checkDisablePreferences() {
		checkDisableSilentmode();
		checkDisableAirplane();
		checkDisableOrientation();
	}

	@Override
	public void onSharedPreferenceChanged(	SharedPreferences sharedPreferences, String key) {
		// Only the three mode keys matter here; other keys, such as fullscreen or zoom, pass
		// through untouched.
		if (key.equals(Preferences.PREFERENCES_SILENT_MODE) || key.equals(Preferences.PREFERENCES_ENABLE_AIRPLANE_MODE) || key.equals(Preferences.PREFERENCES_FORCE_ORIENTATION)) {
			// Passes firstRun true, so a mode the user already had on is not taken over; one the
			// app set stays the app's.
			checkEnablePreferences(true);
		}
		
	}
}
