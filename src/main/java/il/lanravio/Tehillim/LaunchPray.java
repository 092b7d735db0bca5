/*
 * Displays a prayer as a list whose adapter gets the int array passed in the launching intent
 * under EXTRA_PRAYER_ARRAY. A fullscreen preference, on by default, is applied before content is
 * set. On restart, a saved list position is restored once. The options menu offers one entry that
 * opens LaunchAdditionals.
 */
package il.lanravio.Tehillim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

public class LaunchPray extends Activity {
	
	public static final String EXTRA_PRAYER_ARRAY = "il.lanravio.Tehillim.LaunchPray.EXTRA_PRAYER_ARRAY";
	private ListView lv;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean fullScreen=settings.getBoolean("enable_fullscreen_checkbox", true);
		
		if(fullScreen){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
       Bundle bundle=getIntent().getExtras();
		 // Without extras, no list is built and no content view is set.
		 if(bundle!=null){
			 int[] myPrayer=bundle.getIntArray(EXTRA_PRAYER_ARRAY);
			 lv=(ListView)getLayoutInflater().inflate(R.layout.tfila_list, null);
			 lv.clearAnimation();
			 lv.setAdapter(new PagesAdapter(this,myPrayer));
			 setContentView(lv);
		 }
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		
		SharedPreferences sharedPrefs=getSharedPreferences("data", Context.MODE_PRIVATE);
    	// -100 marks a missing key, and any negative value is ignored.
    	int pos=sharedPrefs.getInt("currentPosition", -100);
    	if(pos>=0){
    		lv.setSelection(pos);
    	}
    	// The key is removed after each restart, so a stored position is applied only once. commit
    	// writes the change synchronously.
    	sharedPrefs.edit().remove("currentPosition").commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, getResources().getString(R.string.additional_launchYehiRotson))
		.setIcon(android.R.drawable.ic_input_get);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret=false;
		switch (item.getItemId()) {
		// Item id 0 matches the single item added in onCreateOptionsMenu.
		case 0:
			Intent intent = new Intent(this,LaunchAdditionals.class);
			startActivity(intent);
			ret=true;
			break;
	
		default:
			break;
		}
		return ret;
	}
}
