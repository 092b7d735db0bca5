/*
 * Edits the user's list of chapter numbers. It loads them from MyChaptersDatabase and shows one
 * CustomEditText per chapter, or four empty boxes if there are none. Boxes can be added, or
 * removed through the delete icon at their right, which sets their text to "delete" for the
 * TextWatcher to act on. Pressing back validates every box against 1–150 and writes the non-empty
 * values back; if any box is invalid, a toast is shown and the screen stays open.
 */
package il.lanravio.Tehillim;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MyChaptersActivity extends Activity {
	
	private LinearLayout mLayout;
	/**
	 * Read once in onCreate to build the boxes; saving reads the boxes, not this array.
	 */
	private int[] mChapters;
	private MyChaptersDatabase db;
	/**
	 * Used as the id of the next box; goes up by one on each add and down by one on each removal.
	 */
	private int pos = 0;
	/**
	 * A marker for "no initial text"; Integer.MIN_VALUE cannot be a chapter number, and
	 * addPresetEmptyBoxes passes the same value directly.
	 */
	private final int NO_TEXT = Integer.MIN_VALUE;
	private final int PRE_SET_BOXES = 4;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addmychapters);
        // Full width, with height wrapping the boxes; called after setContentView so it applies to
        // the inflated window.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mLayout = (LinearLayout)findViewById(R.id.linearlayout_addmychapters);
        db = new MyChaptersDatabase(this);
        mChapters = db.getChapters();
        
        if (mChapters.length < 1) {        
        	addPresetEmptyBoxes();
        	
        } else {    	
	        for (int i = 0; i<mChapters.length; i++) {
	        	addNewEditText(mChapters[i]);
	        }
        }
	}
		
	private void addPresetEmptyBoxes() {
		for (int i = 0; i<PRE_SET_BOXES; i++) {
			addNewEditText(Integer.MIN_VALUE);			
		}
		
	}

	/**
	 * Back is always consumed (returns true), but finish runs only after a valid save, so bad
	 * input keeps the user on this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
	    switch(keyCode){
	    case KeyEvent.KEYCODE_BACK:
	    	boolean isLegal = saveData();
	    	if (isLegal) {
	    		finish();
	    	}
	    	result = true;
	    	break;
	    default:
			result = super.onKeyDown(keyCode, event);
			break;
	    }
	    return result;		
	}
	
	/**
	 * Every box is checked before anything is written, so a bad box stops the whole save. Empty
	 * boxes are skipped, while order and duplicates are kept: boxes "23", "", "5" store [23, 5].
	 * Integer.valueOf cannot fail here because isIegalInput already parsed each value.
	 */
	private boolean saveData() {

		if (isIegalInput()) {
			int count = mLayout.getChildCount();
			
			List<Integer> newChaptersData = new ArrayList<Integer>();
			for (int i = 0; i < count; i++) {
				String s = ((EditText)mLayout.getChildAt(i)).getText().toString();
				if (!TextUtils.isEmpty(s)) {
				   int num = Integer.valueOf(s);
				   newChaptersData.add(num);
				}
			}
			db.insertChapters(newChaptersData);
			return true;
		} else {
			launchIllegalInputToast();
			return false;
			
		}		
	}
	
	/**
	 * Its View parameter fits the android:onClick handler signature; the view itself is not used.
	 */
	public void addEmptyEditText(View v) {
		addNewEditText(NO_TEXT);
	}
	
	private void addNewEditText(int num) {
		final CustomEditText e = new CustomEditText(this);
		e.setId(pos);
		e.setHint(getString(R.string.enterChapter_hint));
		// The phone input type brings up a numeric keypad; the text is still checked in
		// isIegalInput.
		e.setInputType(InputType.TYPE_CLASS_PHONE);
		// Goes through setCompoundDrawables, which is where CustomEditText stores this icon as
		// dRight for hit testing.
		e.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_delete, 0);
		e.addTextChangedListener(new TextWatcher() {			
			@Override
			public void afterTextChanged(Editable s) {
				// the delete icon marks the box for removal with this text
				if (e.getText().toString().equals("delete")) {
					mLayout.removeView(e);
					pos--;
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		 // NO_TEXT leaves the box empty, so only the hint shows.
		 if (num != NO_TEXT) {
			 e.setText(String.valueOf(num));
		 }
		
		mLayout.addView(e);
		pos++;
	}
	
	/**
	 * Empty boxes pass. Text that will not parse, such as "*" or "+", fails, and so do numbers
	 * outside 1–150: "0" and "151" fail, while "1" and "150" pass.
	 */
	private boolean isIegalInput() {
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			String s = ((EditText)mLayout.getChildAt(i)).getText().toString();
			if (!TextUtils.isEmpty(s)) {
				try {
					int x = Integer.parseInt(s);
					if (x < 1 | x > 150) 
						return false;
				} catch(NumberFormatException ex) { 
					return false;
				}
			}				
		}
		return true;	
	}
	
	private void launchIllegalInputToast() {
		Resources res = getResources();
		CharSequence s = res.getString(R.string.enterChapter_wrongInputFormat);
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();		
	}
	
	/**
	 * Turns a touch release on the right-hand icon into the text "delete", which the watcher added
	 * in addNewEditText handles by removing the box.
	 */
	public class CustomEditText extends EditText {
		private Drawable dRight;
		private Rect rBounds;

		public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public CustomEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public CustomEditText(Context context) {
			super(context);
		}

		@Override
		public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
			// Only a non-null right drawable is stored, so a later call with no right drawable
			// keeps the earlier icon for hit testing.
			if (right != null) {
				dRight = right;
			}
			super.setCompoundDrawables(left, top, right, bottom);
		}

		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && dRight != null) {
				rBounds = dRight.getBounds();
				final int x = (int) event.getX();
				final int y = (int) event.getY();
				// Check from right to left instead of left to right. 
				if (x >= (this.getRight() - rBounds.width())
						&& x <= (this.getRight() - this.getPaddingRight())
						&& y >= this.getPaddingTop()
						&& y <= (this.getHeight() - this.getPaddingBottom())) {
					this.setText("delete");
					// Changed to ACTION_CANCEL so the superclass treats the touch as a cancelled
					// gesture, not a tap on the text.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			return super.onTouchEvent(event);
		}

		@Override
		protected void finalize() throws Throwable {
			dRight = null;
			rBounds = null;
			super.finalize();
		}

	}	
}
