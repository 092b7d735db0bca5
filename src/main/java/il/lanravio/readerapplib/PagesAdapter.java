/*
 * Pages a ViewPager through an array of raw image resource ids, creating one PhotoView per page
 * with an ItemInfo tag that holds its position and load state. instantiateItem only creates the
 * empty view; bitmaps are loaded later in finishUpdate, which applies the position recorded by
 * setPrimaryItem by calling ensureImage on each child, off-screen pages first and the primary page
 * last. ensureImage decodes through createLargeDrawable, which splits images over 1024 pixels into
 * a LayerDrawable of tiles, then picks a scale type from the image and container shapes.
 * cleanImageView recycles the old bitmaps whenever a view is reloaded or destroyed.
 */
package il.lanravio.readerapplib;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.viewpager.widget.PagerAdapter;

import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PagesAdapter extends PagerAdapter {
	private static final String TAG = "PagesAdapter";

	private enum ImageVisibility {
		FOREGROUND,
		OFF_SCREEN;
	}
	
	/**
	 * Shared by every decode: createLargeDrawable rewrites its inSampleSize on each call, and
	 * RGB_565 stores two bytes per pixel.
	 */
	private static final BitmapFactory.Options BITMAP_OPTIONS;
	/**
	 * Largest tile edge in pixels; images wider or taller than this are decoded as a grid of
	 * tiles.
	 */
	private static final int MAX_BITMAP_SIZE = 1024;
	/**
	 * 16 MB of maximum VM heap; at or below it, off-screen pages are decoded at half size.
	 */
	private static final int BACKGROUND_SCALE_THRESHOLD = 16*1024*1024;
	private static final int ITEM_NONE = -1;

	static {
		BITMAP_OPTIONS = new BitmapFactory.Options();
		BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
	}
	
	/**
	 * Held by reference, not copied, so getPages returns this same array and changes to it show
	 * through getCount and ensureImage.
	 */
	private final int[] mPages; // a reference to the pages holder's array
	
	/**
	 * Position last loaded as foreground; finishUpdate compares against it to skip reloading when
	 * the primary page has not changed.
	 */
	private int mPrimaryItem = ITEM_NONE;
	/**
	 * Set by setPrimaryItem, then consumed and reset to ITEM_NONE by the next finishUpdate.
	 */
	private int mNewPrimaryItem = ITEM_NONE;
	
	/**
	 * Stored as each view's tag: position indexes mPages, and imageVisibility stays null until
	 * ensureImage first loads the view.
	 */
	private static class ItemInfo {
		int position;
		ImageVisibility imageVisibility;
	}

	public PagesAdapter(final int[] pages) {
		super();

		mPages = pages;
	}
	
	public int[] getPages() {
		return mPages; // TODO: provide safe access to the object rather than reference
	}

	@Override
	public int getCount() {
		return mPages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (object == view);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returns the position stored when the view was instantiated.
		return ((ItemInfo)((View)object).getTag()).position;
	}
	
	@Override
	public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
		super.setPrimaryItem(container, position, object);
	
		mNewPrimaryItem = position;
	}
	
	@Override
	public void finishUpdate(final ViewGroup container) {
		super.finishUpdate(container);
		
		if (mNewPrimaryItem != ITEM_NONE) {
			if (mNewPrimaryItem != mPrimaryItem) {
				PhotoView foregroundView = null;
				// Each child is cast to PhotoView, so the container must hold only views made by
				// instantiateItem.
				final int childCount = container.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					final PhotoView child = (PhotoView)container.getChildAt(i);
					final ImageVisibility newImageVisibility;
					if (((ItemInfo)child.getTag()).position == mNewPrimaryItem) {
						newImageVisibility = ImageVisibility.FOREGROUND;
					} else {
						newImageVisibility = ImageVisibility.OFF_SCREEN;
					}
					if (newImageVisibility == ImageVisibility.FOREGROUND) {
						foregroundView = child; // go over all other views' images first, release and reallocate as needed, then go over the foreground
					} else {
						ensureImage(container, child, newImageVisibility);
					}
				}
				
				if (foregroundView != null) {
					ensureImage(container, foregroundView, ImageVisibility.FOREGROUND);
				}
				
				mPrimaryItem = mNewPrimaryItem;
			}
			mNewPrimaryItem = ITEM_NONE;
		}
	}

	/**
	 * Returns without work if the view was destroyed (tag null) or already holds the requested
	 * kind of image; otherwise it recycles the old bitmaps and decodes again, sized for the
	 * content area inside the container's padding.
	 */
	private void ensureImage(final ViewGroup container, final PhotoView view, final ImageVisibility imageVisibility) {
		final ItemInfo itemInfo = (ItemInfo)view.getTag();
		if ((itemInfo != null) && (itemInfo.imageVisibility != imageVisibility)) {
			cleanImageView(view);
			final Resources resources = container.getResources();
			final float deviceHeight = container.getMeasuredHeight() - container.getPaddingTop() - container.getPaddingBottom();
			final float deviceWidth = container.getMeasuredWidth() - container.getPaddingLeft() - container.getPaddingRight();
			
			final Drawable drawable = PagesAdapter.createLargeDrawable((int)deviceWidth, (int)deviceHeight, resources, mPages[itemInfo.position], imageVisibility);
			view.setImageDrawable(drawable);
			// A page that could not be read stays empty.
			if (drawable == null) return;
			
			final float imageHeight = drawable.getIntrinsicHeight();
			final float imageWidth = drawable.getIntrinsicWidth();
			final Configuration configuration = resources.getConfiguration();
			
			// Picks CENTER_CROP when fitting would shrink the page's height. Example in portrait
			// with a 1080x1920 content area and a 1000x3000 image: the image is taller than 1920,
			// and 1000*1920 is not greater than 1080*3000, so the wide-image exclusion does not
			// apply and the result is true. A 2000x800 image fails every branch (800 is under
			// 1920, and its ratio 0.4 is under about 1.78) and gets FIT_CENTER.
			final boolean isImageBlurryOnAutofit = 	// landscape
													(((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 
															&& (imageHeight > deviceHeight)) 
													||
													// portrait
													(
															(configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
															&&
															(imageHeight > deviceHeight)
															&& 
															// excludes images wider than the screen which FIT_CENTER scales down
															!(
																((imageWidth*deviceHeight) > (deviceWidth*imageHeight))
																&&
																(deviceHeight/imageHeight < 1f)
															)
													)
													||
													// find out edge cases when the above don't hold:
													(
															(imageHeight/imageWidth) > (deviceHeight/deviceWidth)
													));
			
			view.setScaleType(isImageBlurryOnAutofit 
							? ScaleType.CENTER_CROP
							: ScaleType.FIT_CENTER);
			
			if (isImageBlurryOnAutofit) {
	      		final Runnable runnable = new Runnable() {
					@Override // drag the image by its display rect's left/bottom offsets
					public void run() {
						try {
							final RectF rect = view.getDisplayRect();
							((PhotoViewAttacher)view.getIPhotoViewImplementation()).onDrag(rect.left, rect.bottom);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				
				// On a view's first load (visibility still null) the drag is posted to the view's
				// queue; on later reloads it runs at once.
				if (itemInfo.imageVisibility == null) {
					view.post(runnable);
				} else {
					runnable.run();
				}
			}
			
			// Recorded last, so a failed decode, which returns early above, leaves the old state
			// and is attempted again the next time finishUpdate reaches this view.
			itemInfo.imageVisibility = imageVisibility;
		}		
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final PhotoView photoView = new PhotoView(container.getContext());
		photoView.setDrawingCacheEnabled(false);
        container.addView(photoView);
        // imageVisibility stays null here, so the view shows nothing until finishUpdate calls
        // ensureImage.
        final ItemInfo itemInfo = new ItemInfo();
        itemInfo.position = position;
        photoView.setTag(itemInfo);
        
        return photoView;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		if (object instanceof PhotoView) {
			final PhotoView photoView = (PhotoView)object;
			// Clearing the tag first makes any later ensureImage on this view return without
			// decoding.
			photoView.setTag(null);
			cleanImageView(photoView);
			container.removeView(photoView);
		}
	}

	/**
	 * Returns null only when the region decoder cannot be created; the stream is closed on every
	 * path.
	 */
	private static Drawable createLargeDrawable(final int desiredWidth, final int desiredHeight, 
       final Resources resources, final int resid, final ImageVisibility imageVisibility) {
	
		final InputStream iStream = resources.openRawResource(resid);
	    BitmapRegionDecoder regionDecoder = null;
        try {
			// The region decoder supplies the dimensions for both branches and decodes the tiles
			// of large images.
			regionDecoder = BitmapRegionDecoder.newInstance(iStream, true);
			// rewind the stream so it can be decoded again below
			if (iStream.markSupported()) {
				iStream.reset();
			}
		} catch (final IOException e) {
			e.printStackTrace();
			try {
				iStream.close();
			} catch (final IOException closeException) {
				closeException.printStackTrace();
			}
			return null;
		}
        
        Drawable drawable = null;
        
         // scale background images ONLY if the VM heap size of the device is equal or less then a certain amount
        final boolean foreground = (imageVisibility == ImageVisibility.FOREGROUND);	
        final long vmHeapSize = Runtime.getRuntime().maxMemory();
        // Example: a 16777216-byte heap and an off-screen page give 2, halving each tile in both
        // dimensions; 0 is treated by BitmapFactory as no subsampling.
        BITMAP_OPTIONS.inSampleSize = (!foreground && (vmHeapSize <= BACKGROUND_SCALE_THRESHOLD)) ? 2 : 0;
        
        try {
        	final int width = regionDecoder.getWidth();
        	final int height = regionDecoder.getHeight();
        	if (width > MAX_BITMAP_SIZE  || height > MAX_BITMAP_SIZE) {
        		// Off-screen pages get a single row of tiles and foreground pages get every row.
        		// Example: a 2000x3000 foreground image gives 3 rows and 2 columns, with the last
        		// row spanning 2048 to 3000 and the last column 1024 to 2000.
        		final int rowsCount = foreground ?
        				(int)Math.ceil((float)height/(float)MAX_BITMAP_SIZE) : 1;
        		final int colsCount = (int)Math.ceil((float)width/(float)MAX_BITMAP_SIZE);
        		final BitmapDrawable[] drawables = new BitmapDrawable[rowsCount*colsCount];
        		for (int row = 0; row < rowsCount; ++row) {
        			final int startHeight = row*MAX_BITMAP_SIZE;
        			final int endHeight;
        			// For the single background row, the height is what the screen shows once the
        			// image is scaled to its width: for an image 2000 wide and a 1080x1920 target,
        			// 1920*2000/1080 is about 3555, then clipped to the image height.
        			if (foreground) {
        				endHeight = (row == rowsCount - 1) ? 
            				height : startHeight + MAX_BITMAP_SIZE;
        			} else {
        				// scale for fitting width of the screen
        				endHeight = Math.min(height, (int)(desiredHeight*((float)width/(float)desiredWidth)));	
        			}
        			for (int col = 0; col < colsCount; ++col) {
        				final int startWidth = col*MAX_BITMAP_SIZE;
        				final int endWidth = (col == colsCount - 1) ? 
        						width : startWidth + MAX_BITMAP_SIZE; 
        				final Bitmap regionBitmap = regionDecoder.decodeRegion(
     				            new Rect(startWidth, startHeight, endWidth, endHeight), 
     				            BITMAP_OPTIONS);
        				final BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, regionBitmap);
        				bitmapDrawable.setGravity(Gravity.TOP | Gravity.LEFT); // TODO: let caller decide? for extra flexibility
        				// Row-major order, which matches the index used for the insets below.
        				drawables[colsCount*row + col] = bitmapDrawable;
        			}
        		}
        		
        		final LayerDrawable layerDrawable = new LayerDrawable(drawables);
        		// Tiles decoded at half size sit at half the offsets.
        		final int tileSize = MAX_BITMAP_SIZE / Math.max(1, BITMAP_OPTIONS.inSampleSize);
        		// Each layer is offset by its column and row times the decoded tile size; with
        		// inSampleSize 2 the step is 512 instead of 1024, so the tiles stay contiguous.
        		for (int row = 0; row < rowsCount; ++row) {
            		for (int col = 0; col < colsCount; ++col) {
        		    	final int index = row*colsCount + col;
        		    	layerDrawable.setLayerInset(index, col*tileSize, row*tileSize, 0, 0);
            		}
        		}
        		
        		drawable = layerDrawable;        		
        	} else {
        		// Images within 1024 pixels on both sides are decoded whole from the same stream,
        		// using the shared options.
        		final Bitmap bitmap = BitmapFactory.decodeStream(iStream, null, BITMAP_OPTIONS);
        		drawable = new BitmapDrawable(resources, bitmap);
        	}
        } finally {
        	// Runs for both branches, freeing the decoder and closing the stream once decoding is
        	// done.
        	regionDecoder.recycle();
        	try {
        		iStream.close();
        	} catch (final IOException e) {
        		e.printStackTrace();
        	}
        }


		return drawable;
	}

	// detaches the image from the view and recycles its bitmaps
	private static void cleanImageView(final ImageView imageView) {
		// Detaches the drawable before recycling its bitmaps, so the view never draws a recycled
		// bitmap; any failure is printed and ignored.
		try {
			final Drawable drawable = imageView.getDrawable();
			imageView.setImageDrawable(null);
			if (drawable instanceof BitmapDrawable) {
				final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				if (bitmap != null) {
					bitmap.recycle();
				}
			} else if (drawable instanceof LayerDrawable) {
				final LayerDrawable layerDrawable = (LayerDrawable)drawable;
				final int layersCount = layerDrawable.getNumberOfLayers();
				for (int i = 0; i < layersCount; ++i) {
					// The cast holds because createLargeDrawable builds every layer as a
					// BitmapDrawable.
					final Bitmap bitmap = ((BitmapDrawable)layerDrawable.getDrawable(i)).getBitmap();
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
