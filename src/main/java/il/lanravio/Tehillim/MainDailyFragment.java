/*
 * Builds the daily screen. It holds buttons for today's Hebrew day of month and weekday, the
 * user's saved chapters, an editor, and the yehi rotzon list, plus buttons that only appear in
 * Elul and on no-Tachanun days. In landscape it re-lays the saved-chapters group depending on
 * which optional buttons appear. executeMyChapters reads the saved entries from MyChaptersDatabase
 * and turns each into a chapter number, taken either as a stored digit or counted from a saved
 * Hebrew date in years. It attaches the entry titles to page positions and opens the reader, or
 * sends the user to the editor. The static helpers renumber months from Tishrei so that dates in
 * leap and common years can be compared.
 */
package il.lanravio.Tehillim;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.PagesHolder;
import il.lanravio.readerapplib.ReaderUtils;
import il.lanravio.readerapplib.StyledDialog;
import il.lanravio.sdk.utils.JewishDateUtils;
import il.lanravio.sdk.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

import org.apache.commons.lang3.ArrayUtils;

public class MainDailyFragment extends Fragment {

	/**
	 * Only the yehi rotzon list dialog is kept here, so that onDetach can close it.
	 */
	private Dialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.main_date, null);

		// The date is taken once, when the view is built, and the listeners capture it. A screen
		// left open past midnight keeps using the earlier date.
		Calendar cal = Calendar.getInstance();
		JewishCalendar jewishCalendar = new JewishCalendar(cal);

		Resources resources = getResources();

		HebrewDateFormatter formatter = new HebrewDateFormatter();
		// With an RTL locale the day of month is written as a Hebrew numeral; otherwise it is
		// written in plain digits.
		formatter.setHebrewFormat(LocaleUtils.isRtl());
		
		final Button dayOfMonthButton = (Button) layout.findViewById(R.id.dayOfMonthButton);
		dayOfMonthButton.setText(resources.getString(R.string.daily_tehillimFor_prefix,
				(formatter.isHebrewFormat() ? formatter.formatHebrewNumber(jewishCalendar.getJewishDayOfMonth()) : jewishCalendar.getJewishDayOfMonth())
				+ " " + formatter.formatMonth(jewishCalendar)));
		dayOfMonthButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ReaderUtils.showPages(getActivity(), Tehillim.getDayOfMonthChapters(jewishCalendar.getJewishDayOfMonth()));
			}
		});

		final Button dayOfWeekButton = (Button) layout.findViewById(R.id.dayOfWeekButton);
		dayOfWeekButton.setText(resources.getString(R.string.daily_tehillimFor_prefix, DateFormat.format("EEEE", new Date(cal.getTimeInMillis()))));
		dayOfWeekButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the same numbering the
				// browse weekday picker passes.
				ReaderUtils.showPages(getActivity(), Tehillim.getDayOfWeekChapters(cal.get(Calendar.DAY_OF_WEEK)));
			}
		});
		
		Button editButton = (Button) layout.findViewById(R.id.my_chapters_edit_btn);
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MyChaptersEditorActivity.class));
			}
		});
		
		Button button = (Button) layout.findViewById(R.id.my_chapters_view_btn);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				executeMyChapters(v);
			}
		});
		
		// True through all of Elul and Tishrei 1 to 10: Tishrei 10 gives true and Tishrei 11 gives
		// false.
		boolean isElul = (jewishCalendar.getJewishMonth() == JewishCalendar.ELUL) || (jewishCalendar.getJewishMonth() == JewishCalendar.TISHREI && jewishCalendar.getJewishDayOfMonth() < 11);
		if (isElul) {
			button = (Button) layout.findViewById(R.id.elulGimelPrakim);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ReaderUtils.showPages(getActivity(), Tehillim.getElulPrakim(jewishCalendar));
				}
			});
		}

		boolean isNoTachanunDay = JewishDateUtils.isNoTachanunDay(inflater.getContext(), cal);
		if (isNoTachanunDay) {
			button = (Button) layout.findViewById(R.id.noTachnunChapter);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ReaderUtils.showPages(getActivity(), Tehillim.getChapter(20));
				}
			});
		}
		
		// Only layouts that contain the landscape container do this; others return null here and
		// skip it.
		ViewGroup landscapeContainer = (ViewGroup)layout.findViewById(R.id.main_date_landscape_container);
		if (landscapeContainer != null) {
			// With both optional buttons shown, the group that holds the edit button is moved into
			// the landscape container at half its width. The work is posted so it runs after
			// layout, when getMeasuredWidth is no longer zero, and weight 0 keeps that width
			// fixed.
			if (isElul && isNoTachanunDay) {
				final View myChapterView = (View)editButton.getParent();
				myChapterView.post(new Runnable() {
					
					@Override
					public void run() {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myChapterView.getLayoutParams();
						params.width = landscapeContainer.getMeasuredWidth() / 2;
						params.weight = 0;
						((ViewGroup)myChapterView.getParent()).removeView(myChapterView);
						landscapeContainer.addView(myChapterView, params);
					}
				});
			}
			else if (!isElul && ! isNoTachanunDay) {
				final View myChapterView = (View)editButton.getParent();
				myChapterView.post(new Runnable() {
					
					@Override
					public void run() {
						LinearLayout parent = (LinearLayout) myChapterView.getParent();
						parent.setGravity(Gravity.CENTER_HORIZONTAL);
						parent.getLayoutParams().width = LayoutParams.MATCH_PARENT;
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myChapterView.getLayoutParams();
						params.width = landscapeContainer.getMeasuredWidth() / 2;
						params.weight = 0;
						myChapterView.setLayoutParams(params);
					}
				});
			}
		}

		layout.findViewById(R.id.yehiRotzon).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog = new StyledDialog(getActivity());
				mDialog.setTitle(R.string.daily_yehiRotzon_title);
				ListView listview = new ListView(getActivity());
				listview.setCacheColorHint(Color.TRANSPARENT);
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, getResources().getStringArray(R.array.yehiRotzon_array));
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Row 0 opens the before text and row 1 the after text, each a single raw
						// page; any tap closes the list.
						switch (position) {
						case 0:
	                        ReaderUtils.showPages(getActivity(), new int[]{R.raw.before_tehillim});
							break;
						case 1:
	                        ReaderUtils.showPages(getActivity(), new int[]{R.raw.after_tehillim});
							break;
						default:
							break;
						}
						mDialog.dismiss();
					}});
				
				mDialog.setContentView(listview);
				mDialog.show();
			}});

		layout.findViewById(R.id.fromBeginning).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
                ReaderUtils.showPages(getActivity(), Tehillim.ALL_TEHILLIM);
			}});
		return layout;
	}
	
	/**
	 * Opens the user's saved chapters in the reader. It opens the editor instead when nothing is
	 * saved or when every saved entry gives a chapter outside 1 to 150.
	 */
	private void executeMyChapters(View view) {
		MyChaptersDatabase myChaptersDatabase = new MyChaptersDatabase(view.getContext().getApplicationContext());
		MyChapter[] savedChapters = myChaptersDatabase.getSavedChapters();

		if (! ArrayUtils.isEmpty(savedChapters)) {
			List<Integer> mySavedChapters = new ArrayList<Integer>();
			List<Integer> indices = new ArrayList<Integer>();
			List<String> titles = new ArrayList<String>();
			JewishDate jewishDate = null;

			int titleIndexOffset = 0;
			for (int i = 0; i < savedChapters.length; i++) {
				MyChapter savedChapter = savedChapters[i];
				// Starts at -1 so an entry of any type the switch does not handle fails the range
				// check below.
				Integer savedChapterIndex = -1;

				switch (savedChapter.getChapterType()) {
				case DIGIT:
					savedChapterIndex = Integer.valueOf(savedChapter.getValue());
					break;

				case DATE:
					// Today's Hebrew date is built on the first DATE entry and reused for the
					// rest.
					if (jewishDate == null) {
						jewishDate = new JewishDate(Calendar.getInstance());
					}

					boolean todayIsLeap = jewishDate.isJewishLeapYear();
					int todayJewishDayOfMonth = jewishDate.getJewishDayOfMonth();
					// Both months are renumbered from Tishrei so that later in the Hebrew year
					// means a larger number.
					int todayJewishMonth = getMonthStartingFromTishrei(jewishDate.getJewishMonth(), todayIsLeap);
					int todayJewishYear = jewishDate.getJewishYear();

					JewishDate databaseJewishDate = MyChaptersEditorActivity.parseDatabaseValToJewishDate(savedChapter.getValue());
					boolean savedDateIsLeap = databaseJewishDate.isJewishLeapYear();
					int savedJewishDayOfMonth = databaseJewishDate.getJewishDayOfMonth();
					int savedHebrewMonth = getMonthStartingFromTishrei(databaseJewishDate.getJewishMonth(), savedDateIsLeap);

					int yearDiff = todayJewishYear - databaseJewishDate.getJewishYear();

					// The count is inclusive. With a date saved on 5 Kislev 5780, on 5 Kislev 5784
					// the difference is 4 and becomes 5, while on 4 Kislev it stays 4. The last
					// day of today's month also counts as reaching the saved day.
					if (isALargerMonthThanB(todayJewishMonth, todayIsLeap, savedHebrewMonth, savedDateIsLeap) ||
							(isASameMonthAsB(todayJewishMonth, todayIsLeap, savedHebrewMonth, savedDateIsLeap) &&
							(todayJewishDayOfMonth >= savedJewishDayOfMonth || todayJewishDayOfMonth == jewishDate.getDaysInJewishMonth()))) {
						yearDiff++;
					}

					// Past chapter 150 the count starts again at 1 each 150 years (length minus
					// one, for 119b): yearDiff 160 gives years 1 and index 10, 301 gives 1.
					if (yearDiff > Tehillim.ALL_TEHILLIM.length - 1) {
						int years = (yearDiff - 1) / (Tehillim.ALL_TEHILLIM.length - 1);

						yearDiff = yearDiff - (years * (Tehillim.ALL_TEHILLIM.length - 1));
					}

					savedChapterIndex = yearDiff;
					break;
				}

				// Values outside 1 to 150 are logged and dropped; a saved date later than today,
				// for example, gives 0 or less.
				if (savedChapterIndex < 1 || savedChapterIndex > 150) {
					Log.w(this.getClass().getSimpleName(), "Illegal Tehillim chapter index; savedChapter=" + savedChapter + ", savedChapterIndex=" + savedChapterIndex);
				}
				else {
					mySavedChapters.add(savedChapterIndex);

					if (!TextUtils.isEmpty(savedChapter.getTitle())) {
						// The title position is the entry's place in the list plus the 119 offset.
						// For chapters 119 then 5, with a title on 5, it is 1 + 1 = 2.
						indices.add(titleIndexOffset + mySavedChapters.size() - 1);
						titles.add(savedChapter.getTitle());
					}
					// chapter 119 shifts the title indices of the chapters after it by one
					if (savedChapterIndex == 119) {
						titleIndexOffset++;
					}
				}
			}

			// Saved entries that all failed the range check reach the else branch, which shows a
			// toast and opens the editor.
			if (!mySavedChapters.isEmpty()){
				Integer[] myArray = mySavedChapters.toArray(new Integer[mySavedChapters.size()]);
				PagesHolder pagesHolder =
						new PagesHolder(Tehillim.createSederFromArray(ArrayUtils.toPrimitive(myArray)), (int[]) null, (String[]) null, indices, titles);

				ReaderUtils.showPages(getActivity(), pagesHolder);
			}
			else {
				Toast.makeText(getActivity(), R.string.my_chapters_wtf, Toast.LENGTH_LONG).show();
				startActivity(new Intent(getActivity(), MyChaptersEditorActivity.class));
			}
		}
		else {
			startActivity(new Intent(getActivity(), MyChaptersEditorActivity.class));
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Takes the library numbering, where Nissan is 1 and Tishrei is 7, and returns Tishrei as 1.
	 * In a common year 6 is added with wrap past 12: Tishrei 7 gives 1, Elul 6 gives 12 and Adar
	 * 12 gives 6. In a leap year 7 is added with wrap past 13: Adar I 12 gives 6, Adar II 13 gives
	 * 7 and Nissan 1 gives 8.
	 */
	private static int getMonthStartingFromTishrei(int month, boolean isLeapYear) {
		int numOfMonths = isLeapYear ? 7 : 6;
		int maxMonth = isLeapYear ? 13 : 12;

		int startMonth = month + numOfMonths;

		if (startMonth > maxMonth) {
			startMonth -= maxMonth;
		}

		return startMonth;
	}

	/**
	 * Compares Tishrei-based months from years that may differ in leap status. From position 7 on,
	 * a leap year runs one ahead, so leap A needs a gap over 1. For example, leap Nissan 8 is not
	 * later than common Nissan 7. Common A only needs a gap of 0 or more, so common Nissan 7 is
	 * later than leap Adar II 7.
	 */
	private static boolean isALargerMonthThanB(int monthA, boolean isLeapA, int monthB, boolean isLeapB) {
		boolean ret = false;
		int monthAb = monthA - monthB;

		if (isLeapA && !isLeapB) {
			ret = (monthA < 7 && monthAb > 0) || (monthA >= 7 && monthAb > 1);
		}
		else if (!isLeapA && isLeapB) {
			ret = (monthA < 7 && monthAb > 0) || (monthA >= 7 && monthAb >= 0);
		}
		else {
			ret = monthAb > 0;
		}

		return ret;
	}

	/**
	 * Across leap and common years, the common year's Adar 6 matches both Adar I 6 and Adar II 7.
	 * Later months match at a one-step shift: common Nissan 7 equals leap Nissan 8.
	 */
	private static boolean isASameMonthAsB(int monthA, boolean isLeapA, int monthB, boolean isLeapB) {
		boolean ret = false;
		int monthAb = monthA - monthB;

		if (isLeapA && !isLeapB) {
			ret = (monthA < 6 && monthAb == 0) || (monthA == 6 && monthB == 6) || (monthA >= 6 && monthAb == 1);
		}
		else if (!isLeapA && isLeapB) {
			ret = (monthA < 6 && monthAb == 0) || (monthA == 6 && (monthB == 6 || monthB == 7)) || (monthA >= 7 && monthAb == -1);
		}
		else {
			ret = monthAb == 0;
		}

		return ret;
	}
}
