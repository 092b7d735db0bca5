/*
 * Draws five copies of one star drawable side by side. onAttachedToWindow sizes the view to five
 * intrinsic star widths by one intrinsic height and needs LinearLayout params. onSizeChanged then
 * sets each star's square edge to a fifth of the actual width, and onDraw steps that edge across
 * from the left. Example: a 48-pixel star gives a 240x48 view holding 48-pixel stars.
 */
package il.lanravio.readerapplib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import il.lanravio.scansreader.R;

public class RatingStars extends View {

	private static final int STARS_COUNT = 5;

	int starSize;
	Drawable rating;

	public RatingStars(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Resources res = context.getResources();
		rating = res.getDrawable(R.drawable.btn_star_on_normal_holo_dark);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.getLayoutParams();
		lp.width = rating.getIntrinsicWidth() * STARS_COUNT;
		lp.height = rating.getIntrinsicHeight();
		this.setLayoutParams(lp);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		starSize = w / STARS_COUNT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int leftOffset = 0;
		for (int star = 0; star < STARS_COUNT; star++) {
			rating.setBounds(leftOffset, 0, leftOffset + starSize, starSize);
			rating.draw(canvas);
			leftOffset += starSize;
		}
	}


}
