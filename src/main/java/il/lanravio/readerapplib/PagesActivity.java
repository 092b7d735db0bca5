/*
 * Shows a book's page images in a ViewPager, optionally preceded by a list dialog of shortcuts.
 * onCreate reads a PagesHolder and, for right-to-left books, reverses the pages and mirrors the
 * note and shortcut indices to match. createViewPager needs a window token, so it is retried from
 * onResume, onAttachedToWindow, state restore, a long press and shortcut picks. A null mViewPager
 * means the pager is not built yet, and mShouldDisplayShortcutsDialog picks between showing the
 * dialog and building the pager.
 */
package il.lanravio.readerapplib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import il.lanravio.scansreader.R;

import org.apache.commons.lang3.ArrayUtils;

public class PagesActivity extends AppCompatActivity {

	private static final String TAG = "PagesActivity";

	static final String EXTRA_PAGES = PagesActivity.class.getName() + ".EXTRA_PAGES";
	static final String EXTRA_START_POSITION = PagesActivity.class.getName() + ".EXTRA_START_POINT";
	static final String EXTRA_RTL_BOOK = PagesActivity.class.getName() + ".EXTRA_RTL_BOOK";
	/**
	 * Plain key used both as an intent extra and as the saved-state key for whether the shortcuts
	 * dialog should show.
	 */
	private static final String EXTRA_DISPLAY_SHORTCUTS_DIALOG = "should_display_shortcut_dialog";

	private ViewPager mViewPager;

	private PagesHolder mPagesHolder;
	private int mStartPosition;

	private Toast mNoteToast;
	private GestureDetector mGestureDetector;
	private boolean mShouldDisplayShortcutsDialog;
	private Dialog mShortcutsDialog;
	private boolean mIsRtlReading;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			Log.w(TAG, "Bundle mustn't be null! intent=" + getIntent());
			finish();
			return;
		}

		mPagesHolder = extras.getParcelable(EXTRA_PAGES);
		if (ArrayUtils.isEmpty(mPagesHolder.pagesResIds)) {
			Toast.makeText(this, "Error! No pages data.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mIsRtlReading = extras.getBoolean(EXTRA_RTL_BOOK, getResources().getBoolean(R.bool.default_rtl_pages_direction));

		if (mIsRtlReading) {
			// Only the page array is reversed; note and shortcut indices are mirrored instead, so
			// each still points at the same page, e.g. with 10 pages a note at 2 moves to 7.
			// Indices out of range become -1.
			ArrayUtils.reverse(mPagesHolder.pagesResIds);

			for (int i = 0; i < ArrayUtils.getLength(mPagesHolder.notesIndices); i++) {
				mPagesHolder.notesIndices[i] = getPagesRtlAwareIndex(mPagesHolder.notesIndices[i]);
			}

			for (int i = 0; i < ArrayUtils.getLength(mPagesHolder.shortcutIndices); i++) {
				mPagesHolder.shortcutIndices[i] = getPagesRtlAwareIndex(mPagesHolder.shortcutIndices[i]);
			}
		}

		int startPosition = extras.getInt(EXTRA_START_POSITION, -1);
		// A missing or negative start falls back to 0 and is then mirrored, so a right-to-left
		// book with 10 pages opens at pager item 9, its first page.
		startPosition = startPosition > 0 ? startPosition : 0;
		mStartPosition = getPagesRtlAwareIndex(startPosition);
		// Unless the intent says otherwise, the shortcuts dialog is shown first whenever the book
		// has shortcuts.
		mShouldDisplayShortcutsDialog = extras.getBoolean(EXTRA_DISPLAY_SHORTCUTS_DIALOG, hasShortcuts());

		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
				// A long press reopens the shortcuts dialog; when the pager exists the list also
				// offers the reference readings.
				mShouldDisplayShortcutsDialog = true;
				createViewPager();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector first; when it reports the event handled, the
		// views below do not receive it.
		return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	private int getPagesRtlAwareIndex(int pagePosition) {
		if (pagePosition >= 0 && pagePosition < ArrayUtils.getLength(mPagesHolder.pagesResIds)) {
			// Mirror formula length - 1 - position; out-of-range positions give -1 in either
			// reading direction.
			return mIsRtlReading ? (mPagesHolder.pagesResIds.length - 1 - pagePosition) : pagePosition;
		}
		return -1;
	}

	private boolean hasShortcuts() {
		return mPagesHolder != null && !ArrayUtils.isEmpty(mPagesHolder.shortcutIndices);
	}

	private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			if (mNoteToast != null) {
				mNoteToast.cancel();
			}
			// notesIndices and notesTitles are parallel arrays; indexOf gives -1 for a page
			// without a note, and the previous toast is cancelled above so a quick swipe leaves no
			// stale note.
			final int noteIndex = ArrayUtils.indexOf(mPagesHolder.notesIndices, position);
			String noteTitle = noteIndex == -1 ? null : mPagesHolder.notesTitles[noteIndex];

			if (!TextUtils.isEmpty(noteTitle)) {
				mNoteToast = Toast.makeText(PagesActivity.this, noteTitle, Toast.LENGTH_SHORT);
				mNoteToast.show();
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	};
	private final AdapterView.OnItemClickListener mShortcutsOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			mShouldDisplayShortcutsDialog = false;
			mShortcutsDialog.dismiss();

			// The list holds shortcut titles first, then reference reading titles, so e.g. with 3
			// shortcuts position 4 opens referenceReadingPagesHolders[1] as a new pages screen.
			if (position >= ArrayUtils.getLength(mPagesHolder.shortcutTitles)) {
				// Reference or reading
				PagesHolder referenceReadingPagesHolder = mPagesHolder.referenceReadingPagesHolders[position - ArrayUtils.getLength(mPagesHolder.shortcutTitles)];
				ReaderUtils.showPages(PagesActivity.this, referenceReadingPagesHolder);
			} else {
				// Shortcut
				mStartPosition = mPagesHolder.shortcutIndices[position];
				if (mViewPager == null) {
					createViewPager();
				} else {
					mViewPager.setCurrentItem(mStartPosition, false);
				}
			}
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restored holder is the one saved, already reversed if right-to-left, so it is not
		// mirrored again; the start position is 0 when no pager existed at save time.
		mStartPosition = savedInstanceState.getInt(EXTRA_START_POSITION);
		mPagesHolder = savedInstanceState.getParcelable(EXTRA_PAGES);
		mShouldDisplayShortcutsDialog = savedInstanceState.getBoolean(EXTRA_DISPLAY_SHORTCUTS_DIALOG, hasShortcuts());

		if (mViewPager == null) {
			createViewPager();
		} else {
			mViewPager.setCurrentItem(mStartPosition, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IReaderAppController readerAppController = ReaderUtils.getReaderAppController(this);
		readerAppController.startForcedStates();

		if (mViewPager == null) {
			createViewPager();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mViewPager == null) {
			createViewPager();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(EXTRA_PAGES, mPagesHolder);
		outState.putBoolean(EXTRA_DISPLAY_SHORTCUTS_DIALOG, mShouldDisplayShortcutsDialog);

		if (mViewPager != null) {
			// The current page is stored so the pager, removed below and rebuilt in onResume,
			// reopens on it.
			mStartPosition = mViewPager.getCurrentItem();
			outState.putInt(EXTRA_START_POSITION, mStartPosition);
		}
		removeViewPager();

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IReaderAppController readerAppController = ReaderUtils.getReaderAppController(this);
		readerAppController.stopForcedStates();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeViewPager();
	}

	private void createViewPager() {
		Window window = getWindow();
		// Without a window token the dialog cannot be shown nor the pager attached; returning lets
		// a later callback retry.
		boolean hasValidWindow = (window != null && window.getDecorView().getWindowToken() != null);
		if (!hasValidWindow) {
			return;
		}

		if (mShouldDisplayShortcutsDialog) {

			if (mViewPager == null) {
				// With only the dialog on screen and no pages yet, the activity window is made
				// transparent behind it.
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}

			if (mShortcutsDialog != null) {
				mShortcutsDialog.dismiss();
			}

			String[] shortcutAdapterValues;

			if (mViewPager != null) {
				// Reference readings are listed only when the dialog is opened over an existing
				// pager, matching the index split in mShortcutsOnItemClickListener.
				shortcutAdapterValues = ArrayUtils.addAll(mPagesHolder.shortcutTitles, mPagesHolder.referenceReadingTitles);
			} else {
				shortcutAdapterValues = mPagesHolder.shortcutTitles;
			}

			if (ArrayUtils.isEmpty(shortcutAdapterValues)) {
				// Nothing to list: the flag is cleared so the next createViewPager call builds the
				// pager instead.
				mShouldDisplayShortcutsDialog = false;
				return;
			}

			mShortcutsDialog = new StyledDialog(this);
			mShortcutsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mShortcutsDialog.setTitle(R.string.shortcutsDialog_title);
			ListView shortcutList = new ListView(this);
			shortcutList.setCacheColorHint(Color.TRANSPARENT);
			shortcutList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, shortcutAdapterValues));
			shortcutList.setOnItemClickListener(mShortcutsOnItemClickListener);
			mShortcutsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// Cancelling the first dialog, before any pages were shown, closes the
					// activity; over the pager it just returns to the pages.
					mShouldDisplayShortcutsDialog = false;
					if (mViewPager == null) {
						finish();
					}
				}
			});
			mShortcutsDialog.setContentView(shortcutList);
			mShortcutsDialog.show();
		} else if (mViewPager == null) {
			// Restores the theme's window background, which the dialog branch may have replaced
			// with a transparent one.
			TypedArray attributes = obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
			Drawable windowBackground = attributes.getDrawable(0);
			window.setBackgroundDrawable(windowBackground);
			attributes.recycle();

			IReaderAppController readerAppController = ReaderUtils.getReaderAppController(this);
			if (readerAppController.forceFullScreen()) {
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (readerAppController.forceScreenOn()) {
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}

			mViewPager = (ViewPager) getLayoutInflater().inflate(R.layout.pages_adapter, null);
			// Keeps one page on each side of the current one alive.
			mViewPager.setOffscreenPageLimit(1);
			mViewPager.setAdapter(new PagesAdapter(mPagesHolder.pagesResIds));
			mViewPager.setCurrentItem(mStartPosition, false);
			mViewPager.setOnPageChangeListener(mOnPageChangeListener);
			setContentView(mViewPager);

			// The listener was attached after setCurrentItem, so the note toast for the starting
			// page is triggered by hand.
			mOnPageChangeListener.onPageSelected(mViewPager.getCurrentItem());
		}
	}

	private void removeViewPager() {
		if (mViewPager != null) {
			try {
				mViewPager.setAdapter(null);
				final ViewGroup parent = (ViewGroup) mViewPager.getParent();
				if (parent != null) {
					parent.removeView(mViewPager);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared even if removal throws, so createViewPager will build a fresh pager.
				mViewPager = null;
			}
		}

		if (mNoteToast != null) {
			mNoteToast.cancel();
		}

		if (mShortcutsDialog != null) {
			mShortcutsDialog.dismiss();
		}
	}
}
