package il.lanravio.Tehillim.ui.zoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import il.lanravio.Tehillim.R;

/**
 * Shows the image resources in an array one at a time, scaled up, with buttons to step to the
 * previous or next entry.
 */
public class Zoom extends Activity implements ZoomEngine.OnDrawListener {
    protected int mPos;
    private int[] mArr;

	/** The engine for the zoom view. */
	private ZoomEngine mZoomView;

	/** The frame layout where everything goes */
	private FrameLayout mLayout;

	/** The width of the view. */
	public static int WIDTH;

	/** The height of the view. */
	public static int HEIGHT;

	/** Extra space arround the view. */
	public static final int EXTRA_SPACE = 30;

	/** Default scale. */
	public static final int DEFAULT_SCALE = 2;

	private Picture mPicture;

// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle;
		// Restored state takes priority over the launching intent. Both must carry "position" and
		// "array", or the reads below fail.
		if (savedInstanceState!= null){
			bundle = savedInstanceState;
		}
		else
			bundle = getIntent().getExtras();
		mPos=bundle.getInt("position");
		mArr=bundle.getIntArray("array");
		mLayout = new FrameLayout(this);
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		mZoomView = new ZoomEngine(this);
		mZoomView.setBackgroundColor(Color.WHITE);
		mLayout.addView(mZoomView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addButtons();
		// initView must run before the listener is set, because it fills in WIDTH and HEIGHT,
		// which the listener receives.
		initView(mArr[mPos]);
        mZoomView.setOnDrawListener(this, WIDTH, HEIGHT);
		setContentView(mLayout);
	}

	/**
	 * Init the view with the given image resource.
	 * @param res the drawable resource id to display
	 */
	private void initView(int res) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
		// The image is drawn at twice its size with a margin. A 100x200 bitmap gives a 230x430
		// canvas.
		WIDTH = (bitmap.getWidth() * DEFAULT_SCALE) + EXTRA_SPACE;
		HEIGHT = (bitmap.getHeight() * DEFAULT_SCALE) + EXTRA_SPACE;
		mPicture = makeContent(bitmap, WIDTH, HEIGHT);
	}

	/**
	 * Called on every draw.
	 * @param canvas the canvas
	 * @param matrix the matrix
	 */
	public void onDraw(Canvas canvas, Matrix matrix) {
		mPicture.draw(canvas);
	}

	/**
	 * Create the image content.
	 * @param bitmap the bitmap
	 * @param width the width size
	 * @param height the height size
	 * @return a picture containing the image
	 */
	private Picture makeContent(Bitmap bitmap, int width, int height) {
		Picture picture = new Picture();
		Canvas c = picture.beginRecording(width, height);
		drawImage(c, bitmap, DEFAULT_SCALE, 0, 0);
		picture.endRecording();
		return picture;
	}

	/**
	 * Draw image drawable at specified position.
	 * @param canvas the canvas to draw on
	 * @param bitmap the bitmap to draw
	 * @param zoom the image zoom
	 * @param x the x position
	 * @param y the y position
	 */
	private void drawImage(Canvas canvas, Bitmap bitmap, int zoom, int x, int y) {
		canvas.save();
		Paint paint = new Paint();
		canvas.translate(x, y);
		canvas.scale(zoom, zoom);
		paint.setAlpha(0xff);
		// The bitmap is drawn at offset 7 before scaling, which becomes 14 pixels after the 2x
		// scale. This falls within the 30-pixel extra space.
		canvas.drawBitmap(bitmap, 7, 7, paint);
		canvas.restore();
	}

	private Button prev;
	private Button next;
	private void addButtons(){
		prev= new Button(this);
		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mPos >0){
					mPos--;
					refreshViews();
				}
			}
		});
		// The prev button shows the right arrow and sits at the bottom right, while next sits at
		// the bottom left. This matches right-to-left reading.
		prev.setBackgroundResource(R.drawable.arrowright);
		mLayout.addView(prev,new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM|Gravity.RIGHT));
		next=new Button(this);
		next.setBackgroundResource(R.drawable.arrowleft);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mPos < mArr.length-1){
					mPos++;
					refreshViews();
				}
			}
		});
		mLayout.addView(next,new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM|Gravity.LEFT));
		showOrHideButtons();
	}

	/**
	 * This reloads the picture for the new position and resets the zoom bounds. It then scrolls by
	 * the full size of the new picture.
	 */
	private void refreshViews() {
		initView(mArr[mPos]);
		mZoomView.refreshBounds(WIDTH, HEIGHT);
        mZoomView.onScroll(null, null, WIDTH, -HEIGHT);
        showOrHideButtons();
	}
	
	/**
	 * This hides whichever button would move past either end of the array.
	 */
	private void showOrHideButtons(){
		if(mPos == 0)
			prev.setVisibility(View.GONE);
		else
			prev.setVisibility(View.VISIBLE);
		if(mPos == mArr.length-1)
			next.setVisibility(View.GONE);
		else
			next.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", mPos);
		outState.putIntArray("array",mArr);
	}
	
	public boolean onKeyDown (int keyCode, KeyEvent event){
		// On Back, the current position is saved to the "data" preferences before the default
		// handling closes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			getSharedPreferences("data", MODE_PRIVATE).edit().putInt("currentPosition", mPos).commit();
		return super.onKeyDown(keyCode, event);
	}
}
