/*
 * Shows date-based readings: buttons for today's day of the month and day of the week, a seasonal
 * button shown only in its period, and links to the whole book and to the user's saved chapters.
 * Dates come from the static Main.calendar and Main.taarich, which must already be set when
 * onCreate runs. Button labels are fixed at creation, while the chapters are looked up again from
 * those static values on each click.
 */
package il.lanravio.Tehillim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

public class DateFunctionsActivity extends Activity {
	private String dayInMonth;
	private String dayInWeek;
	private Button dayInMonthButton;
	private Button dayInWeekButton;
	private Activity mActivity;
	private MyChaptersDatabase db;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_functions);
		mActivity=this;
		db=new MyChaptersDatabase(this);
		// Must run before the setText calls below, because it fills dayInWeek and dayInMonth.
		setButtonsText();
		dayInMonthButton=(Button)findViewById(R.id.dayOfMonthButton);
		dayInMonthButton.setText(getResources().getString(R.string.tehillimFor)+" "+dayInMonth);
		dayInMonthButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				Utils.goToChapters(mActivity, Prayers.getDayOfMonthChapters(Main.taarich.getDayNumber()));
			}
		});
		
		dayInWeekButton=(Button)findViewById(R.id.dayOfWeekButton);
		dayInWeekButton.setText(getResources().getString(R.string.tehillimFor)+" "+dayInWeek);
		dayInWeekButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				Utils.goToChapters(mActivity, Prayers.getDayOfWeekChapters(Main.calendar.get(Calendar.DAY_OF_WEEK)));
			}
		});
		
		// Outside this period the button is left as the layout defines it and gets no listener.
		if(isGimelPrakim()){
			Button elulChapters=(Button)findViewById(R.id.elulGimelPrakim);
			elulChapters.setVisibility(View.VISIBLE);
			elulChapters.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.goToChapters(mActivity, Prayers.getElulPrakim());
				}
			});
		}
	}
	
	public void goToEditMyChapters(View v){
		startActivity(new Intent(this,MyChaptersActivity.class));
	}
	
	public void goToAllTehillim(View v){
		Utils.goToChapters(this, Prayers.ALL_TEHILLIM);
	}
	
	private void setButtonsText(){
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		switch(Main.calendar.get(Calendar.DAY_OF_WEEK)){
		case 1:
			dayInWeek=getString(R.string.SUNDAY);
			break;
		case 2:
			dayInWeek=getString(R.string.MONDAY);
			break;
		case 3:
			dayInWeek=getString(R.string.TUESDAY);
			break;
		case 4:
			dayInWeek=getString(R.string.WEDNESDAY);
			break;
		case 5:
			dayInWeek=getString(R.string.THURSDAY);
			break;
		case 6:
			dayInWeek=getString(R.string.FRIDAY);
			break;
		case 7:
			dayInWeek=getString(R.string.SATURDAY);
			break;
		}
		
		// The Hebrew-locale flag chooses between a Hebrew-lettered and a plain rendering of the
		// same date.
		if(Main.hebrewLocale){
			dayInMonth=Main.taarich.toHebrewDayAndMonth();
		}else{
			dayInMonth=Main.taarich.toStringDayAndMonth();
		}
	}
	
	// Elul and the first ten days of Tishri
	private boolean isGimelPrakim(){
		// Month names are compared as exact strings, so Tishri 10 qualifies while Tishri 11 does
		// not.
		return ((Main.taarich.getMonth().equals("Elul"))|((Main.taarich.getMonth().equals("Tishri"))&&(Main.taarich.getDayNumber()<11)));
	}
	
	public void goToMyChapters(View v){
		int[] chapters=db.getChapters();
		// With no saved chapters, the user is sent to the chapter editor instead of an empty
		// reading.
		if(chapters.length>0){
			Utils.goToChapters(this,Prayers.createPrayerFromArray(chapters));
		}else{
			goToEditMyChapters(null);
		}
	}
}
