package il.lanravio.Tehillim;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import il.lanravio.Tehillim.ui.zoom.Zoom;

/**
 * Adapter with one ImageView per page image; a long press opens Zoom at that page unless zoom is
 * disabled in settings.
 */
public class PagesAdapter extends BaseAdapter {
	
	// Context
	private Context myContext;
	// Hold a list of images to be shown
    private int[] images;
    private boolean isZoomDisabled;
    
	// We are passing in a pointer to the context in which the grid view will be called
	// and a list to the images that will be displayed.
	public PagesAdapter(Context context, int[] imageIds) {
		myContext = context;
		images = imageIds;
		try {
			// Read once here, so a changed setting takes effect only for a new adapter.
			isZoomDisabled = PreferenceManager.getDefaultSharedPreferences( context ).getBoolean( "disable_zoom_checkbox", false );
		} catch( Exception e ) {
			Log.w( "TehillatHashem", "No zoom support.", e );
			isZoomDisabled = false;
		}
	}
	
	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is its position; callers get no image id from this method.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// this gets the image view, or creates/inits a new one if it doesn't exist already
		if (convertView == null) {
			convertView = new ImageView(myContext);
			convertView.setDrawingCacheEnabled(true);
			((ImageView)convertView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		// this sets the image to show
		((ImageView)convertView).setImageResource(images[position]);
		// With zoom disabled the listener is never set, so long press does nothing on new views.
		if( !isZoomDisabled ) {
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Zoom activity pops up.
					Intent zoom = new Intent(myContext,Zoom.class);
					// Needed because myContext may not be an Activity.
					zoom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					zoom.putExtra("position", position);
					zoom.putExtra("array", images);
					myContext.startActivity(zoom);	
					return true;				
				}	
			});		
		}
		return convertView;		
	}
}
