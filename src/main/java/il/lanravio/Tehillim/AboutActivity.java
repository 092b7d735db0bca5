/*
 * Shows the about screen and wires its two buttons: one opens an email chooser with the app name
 * and installed version in the subject, the other opens a store search for more apps. Each action
 * is built on click and catches its own failure, so the screen stays open.
 */
package il.lanravio.Tehillim;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class AboutActivity extends Activity{
	
	private Button contactMe;
	private Button moreApps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		contactMe=(Button)findViewById(R.id.contactMe);
		// If this app's own package info cannot be looked up, the failure is only logged and no
		// chooser appears.
		contactMe.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							sendMeAnEmail();
						} catch (PackageManager.NameNotFoundException e) {
							Log.e("FAM", "********** Can't send email ************");
							Log.e("FAM", e.getMessage());
							Log.e("FAM", "****************************************");
						}
					}
		});
		moreApps=(Button)findViewById(R.id.findMore);
		moreApps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchFindAppsIntent();
			}
		});
	}
	
	/**
	 * The intent carries only a data URI. If no installed activity resolves it, startActivity
	 * throws, and a long toast is shown instead of a crash.
	 */
	private void launchFindAppsIntent(){
		try {
			Intent intent = new Intent();
			String uri = "market://search?q=pub:\"Sample Publisher\"";
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Android market is missing from this device!", Toast.LENGTH_LONG).show();
		}
	}
	
	private void sendMeAnEmail() throws PackageManager.NameNotFoundException{
		String emailAddress="contact@mail.example";
		// The version name is read before any intent is built, so a failed lookup leaves nothing
		// started.
		final PackageInfo pInfo = getPackageManager().getPackageInfo(
				getPackageName(), PackageManager.GET_META_DATA);
		
		
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");

		email.putExtra(Intent.EXTRA_EMAIL,
				new String[] { emailAddress });
		
		String versionName = pInfo.versionName;
		// For app name A and version 1.2 this gives "A (1.2) ", trailing space included.
		String subject = getString(R.string.app_name) + " ("
				+ versionName + ") ";
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		Intent launch = Intent.createChooser(
				email,
				getString(R.string.shul_viewer_sendEmail_title));
		startActivity(launch);
	}
}
