/*
 * Shows the app's about box. On creation it puts the app icon on the left or right of the title
 * bar according to locale direction, and titles the dialog with the app name and version. It shows
 * the thanks text only when its string resource is non-empty, and wires the privacy policy,
 * contact and more-apps controls to intents built by IntentUtils.
 */
package il.lanravio.readerapplib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import il.lanravio.scansreader.R;
import il.lanravio.sdk.utils.IntentUtils;
import il.lanravio.sdk.utils.LocaleUtils;

import java.util.Locale;

public class AboutDialog extends StyledDialog {

	/**
	 * Search query handed to the store search when the more-apps button is pressed.
	 */
	private static final String MORE_APPS_QUERY = "Sample Publisher";

	public AboutDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int icon = ReaderUtils.getReaderAppController(getContext()).getAppIcon();
		Window window = getWindow();
		int featureIconIndex = LocaleUtils.isRtl() ? Window.FEATURE_RIGHT_ICON : Window.FEATURE_LEFT_ICON;
		// The icon feature has to be requested before setContentView, since a window rejects
		// feature requests once content is set; the drawable is assigned only after that.
		window.requestFeature(featureIconIndex);
		setContentView(R.layout.about);
		window.setFeatureDrawableResource(featureIconIndex, icon);

		// Upper-cases in Locale.US so the result does not depend on the device language, then
		// restores a lowercase version marker, e.g. "Reader (v1.2)" becomes "READER (V1.2)" and
		// then "READER (v1.2)".
		String title = IntentUtils
				.getAppNameAndVersion(getContext().getApplicationContext())
				.toUpperCase(Locale.US)
				.replace("(V", "(v");
		setTitle(title);

		TextView thanks = (TextView) findViewById(R.id.about_thanks);
		String thanksText = thanks.getResources().getString(R.string.about_thanks);

		// GONE, not INVISIBLE, so an empty thanks string leaves no blank gap in the layout.
		if (!TextUtils.isEmpty(thanksText)) {
			thanks.setVisibility(View.VISIBLE);
			thanks.setText(thanksText);
		} else {
			thanks.setVisibility(View.GONE);
		}

		TextView privacyPolicy = (TextView) findViewById(R.id.about_privacy_policy);
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				context.startActivity(IntentUtils.getPrivacyPolicyUrl(context));
			}
		});

		Button contactMe = (Button) findViewById(R.id.about_contact_me);
		contactMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent contactForm = IntentUtils.getContactMeIntent(getContext());
				getContext().startActivity(contactForm);
			}
		});

		Button moreApps = (Button) findViewById(R.id.about_more_apps);
		moreApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentUtils.getGooglePlaySearchIntent(MORE_APPS_QUERY, true);
				// The store intent may have no handler on the device; catching
				// ActivityNotFoundException keeps the click from crashing the dialog.
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
