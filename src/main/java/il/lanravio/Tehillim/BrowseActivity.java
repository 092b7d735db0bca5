/*
 * Hosts the browse screen, whose buttons open chapter lists for set prayers, a random chapter, a
 * typed chapter number, a day of the month, or a name. Every path ends in Utils.goToChapters with
 * an int array built by Prayers. Input is taken in dialogs that validate it and show a toast on
 * bad values. Each dialog is kept in a field so onDestroy can dismiss any that is still showing.
 * The name dialog converts typed input to Hebrew letters as it changes and enables its continue
 * button only while the conversion succeeds.
 */
package il.lanravio.Tehillim;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class BrowseActivity extends Activity {

	private Dialog mSegulotDialog;
	private AlertDialog mChapterSelectorDialog;
	private AlertDialog mDateSelector;
	/**
	 * Same object as this, kept so anonymous listeners, where this means the listener, can pass
	 * the activity on.
	 */
	private Activity mActivity;
	private Dialog mYahrtzaitInput;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse);
		mActivity=this;
	}
	
	/**
	 * A fresh dialog is built on every call and replaces any earlier reference in mSegulotDialog.
	 */
	public void launchSegulotPopup(View v){
		mSegulotDialog = new Dialog(this);
		mSegulotDialog.setTitle(getString(R.string.segulot_title)+":");
		ListView lv = new ListView(this);
		String[] entries = getResources().getStringArray(R.array.segulot_array);
		
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, 0, entries));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// Positions follow the order of segulot_array. Positions 0 to 3 each open one
				// prayer, and any further entry only closes the dialog.
				switch(position){
				case 0:
					goToGoodHealth();
					break;
				case 1:
					goToGoodParnasa();
					break;
				case 2:
					goToShalomBait();
					break;
				case 3:
					goToYoledet();
					break;
				}
				mSegulotDialog.dismiss();
			}
		});
		mSegulotDialog.addContentView(lv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mSegulotDialog.show();
	}
	
	private void goToGoodHealth(){
		Utils.goToChapters(this,Prayers.getGoodHealthChapters());
	}
	
	private void goToGoodParnasa(){
		Utils.goToChapters(this,Prayers.createPrayerFromArray(Prayers.GOOD_PARNASA));
	}
	
	private void goToShalomBait(){
		Utils.goToChapters(this,Prayers.createPrayerFromArray(Prayers.SHALOM_BAIT));
	}
	
	private void goToYoledet(){
		Utils.goToChapters(this,Prayers.createPrayerFromArray(Prayers.YOLEDET));
	}
	
	public void goToTikunHaklali(View v){
		Utils.goToChapters(this,Prayers.getTikkunHakllali());
	}
	
	public void goToRandomChapter(View v){
		Random r = new Random();
		// nextInt(150) gives 0 to 149, so adding 1 yields chapters 1 to 150 inclusive.
		int chapter=r.nextInt(150)+1;
		Utils.goToChapters(this,Prayers.getChapter(chapter));
	}
	
	public void launchChapterSelectorPopup(View v){
		AlertDialog.Builder selectorDialog = new AlertDialog.Builder(this);
		selectorDialog.setTitle(getResources().getString(R.string.enterChapter_title));
		final EditText input = new EditText(this);
		input.setHint(R.string.enterChapter_hint);
		
		// The number keyboard limits what can be typed, but the click handler still validates the
		// text.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		selectorDialog.setView(input);
		selectorDialog.setPositiveButton(getResources().getString(R.string.enterChapter_moveTo), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str=input.getText().toString();
				// Empty text, non-numeric or overflowing text such as 99999999999, and values
				// outside 1..150 all end in the same toast. For example, 151 is rejected while 23
				// opens chapter 23.
				if(!TextUtils.isEmpty(str)){
					try{
						int value=new Integer(str);
						if(value<1|value>150){
							illegalInputSpecificChapter();
						}else{

							// Uses mActivity because this here is the click listener.
							Utils.goToChapters(mActivity, Prayers.getChapter(value));
						}
					}catch(NumberFormatException e){
						illegalInputSpecificChapter();
					}catch(NullPointerException e){
						illegalInputSpecificChapter();
					}
				}else{
					illegalInputSpecificChapter();
				}
			}
		});

		selectorDialog.setNegativeButton(getResources().getString(R.string.enterChapter_close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//do nothing
			}
		});
		mChapterSelectorDialog=selectorDialog.create();
		mChapterSelectorDialog.show();
	}
	
	private void illegalInputSpecificChapter(){
		Toast.makeText(this, getResources().getString(R.string.enterChapter_wrongInputFormat), Toast.LENGTH_LONG).show();
	}
	
	public void launchDateSelectorPopup(View v){
		AlertDialog.Builder selector = new AlertDialog.Builder(this);
		selector.setTitle(getResources().getString(R.string.enterDate_title));

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setHint(getString(R.string.dateSelector_hint));
		selector.setView(input);
		selector.setPositiveButton(getResources().getString(R.string.enterChapter_moveTo), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String str=input.getText().toString();
				if(!TextUtils.isEmpty(str)){
					try{
						int value=Integer.valueOf(str);
						// Only days 1 to 30 are accepted, so 0 or 31 shows the day error toast.
						// Any parse failure is caught by the broad Exception handler.
						if(value<1|value>30){
							illegalInputDay();
						}else{
							goToDayInMonth(value);
						}
					}catch(Exception e){
						illegalInputDay();
					}
				}else{
					illegalInputDay();
				}
			}
		});
		mDateSelector=selector.create();
		mDateSelector.show();
	}
	
	public void launchYahrtzaitInputNamePopup(View v){
		mYahrtzaitInput = new Dialog(this);
		// requestFeature must be called before the dialog gets content, and addContentView
		// supplies that content further down.
		mYahrtzaitInput.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);
		
		TextView explain = new TextView(this);
		explain.setText(getString(R.string.input_name_explainText));
		explain.setTypeface(null, Typeface.BOLD);
		explain.setTextSize(18);
		explain.setTextColor(Color.WHITE);
		layout.addView(explain);
		
		final EditText input=new EditText(this);
		layout.addView(input);
		// Shows the converted name in a bundled Hebrew font from assets. The continue button sends
		// this text, not the raw input.
		final TextView output=new TextView(this);
		
		output.setTypeface(Typeface.createFromAsset(getAssets(), "hebrew.ttf"));
		layout.addView(output);
		
		final Button goToPray=new Button(this);
		goToPray.setText(getString(R.string.input_name_continueButton));
		// Registering a click listener makes a view clickable, so the setClickable(false) below
		// has to come after this call to take effect.
		goToPray.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spaces, which isHebrewLetter lets through, are stripped before the name reaches
				// Prayers.
				String name=output.getText().toString().replaceAll(" ","");
				Utils.goToChapters(mActivity, Prayers.getYohrtzaytChaptersForName(name));
				mYahrtzaitInput.dismiss();
			}
		});
		// Empty at first: unclickable until the text watcher sees a valid name.
		goToPray.setClickable(false);
		layout.addView(goToPray);
		
		// Runs on every edit. Empty input clears the output and disables the button. Otherwise the
		// converted name is shown, and the button is enabled unless getName returned the error
		// text.
		input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)){
					String name=getName(s);
					// The error text is also the failure signal, so this check must use the same
					// string resource that getName returns.
					if(name.equals(BrowseActivity.this.getString(R.string.input_name_errorText))){
						goToPray.setClickable(false);
					}else{
						goToPray.setClickable(true);
					}
					output.setText(name);
				}else{
					goToPray.setClickable(false);
					output.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable edit) {}
		});
		mYahrtzaitInput.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		mYahrtzaitInput.show();
	}
	
	// Builds the name either from comma-separated gematria values or from typed Hebrew letters
	private String getName(CharSequence edit) {
		// Each comma-separated piece is tried first as a number, then as letters, so 1,2 becomes
		// the letters for 1 and 2 in that order. A number with no single-letter mapping, such as
		// 15 or -5, returns the error text, as does any piece holding a non-Hebrew character. An
		// empty piece, as in 1,,2, fails to parse and adds nothing, and split drops trailing
		// commas.
		String[] nums=edit.toString().split(",");
		String name= new String();
		for(int i=0;i<nums.length;i++){
			try{
				int number=Integer.parseInt(nums[i]);
				char letter=getLetterForGeometriaNumber(number);
				if(letter==0){
					name=getString(R.string.input_name_errorText);
					return name;
				}
				name+=letter;
				}catch(NumberFormatException e){
					String value = nums[i];
					for(int j=0;j<value.length();j++){
						if(!isHebrewLetter(value.charAt(j))){
							name=getString(R.string.input_name_errorText);
							return name;
						}
						name+=value.charAt(j);
				}
			}
		}
		return name;
	}

	/**
	 * Accepts the listed Hebrew-block characters plus a plain space. Any other character, digits
	 * included, makes getName fail.
	 */
	private boolean isHebrewLetter(char ch) {
		return (ch=='\u05D0'||ch=='\u05D1'||ch=='\u05D2'||ch=='\u05D3'||ch=='\u05D4'||ch=='\u05D5'||ch=='\u05D6'||ch=='\u05D7'||ch=='\u05D8'||ch=='\u05D9'||ch=='\u05DB'
				||ch=='\u05DA'||ch=='\u05DC'||ch=='\u05DE'||ch=='\u05DD'||ch=='\u05E0'||ch=='\u05DF'||ch=='\u05E1'||ch=='\u05E2'||ch=='\u05E4'||ch=='\u05E3'||ch=='\u05E6'
				||ch=='\u05E5'||ch=='\u05E7'||ch=='\u05E8'||ch=='\u05E9'||ch=='\u05EA'||ch==' ');
	}

	/**
	 * Only exact single-letter values map: 1 to 10, the tens 20 to 90 and the hundreds 100 to 400.
	 * Anything else, for example 11 or 500, returns 0, which getName treats as failure.
	 */
	private char getLetterForGeometriaNumber(int num){
		switch(num){
		case 1:
			return '\u05D0';
		case 2:
			return '\u05D1';
		case 3:
			return '\u05D2';
		case 4:
			return '\u05D3';
		case 5:
			return '\u05D4';
		case 6:
			return '\u05D5';
		case 7:
			return '\u05D6';
		case 8:
			return '\u05D7';
		case 9:
			return '\u05D8';
		case 10:
			return '\u05D9';
		case 20:
			return '\u05DB';
		case 30:
			return '\u05DC';
		case 40:
			return '\u05DE';
		case 50:
			return '\u05E0';
		case 60:
			return '\u05E1';
		case 70:
			return '\u05E2';
		case 80:
			return '\u05E4';
		case 90:
			return '\u05E6';
		case 100:
			return '\u05E7';
		case 200:
			return '\u05E8';
		case 300:
			return '\u05E9';
		case 400:
			return '\u05EA';
		}
		return 0;
	}
	
	private void illegalInputDay(){
		Toast.makeText(this, getResources().getString(R.string.enterDay_wrongInputFormat), Toast.LENGTH_LONG).show();
	}
	
	private void goToDayInMonth(int day){
		Utils.goToChapters(this, Prayers.getDayOfMonthChapters(day));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each dialog is dismissed only if it was created and is still showing, so no dialog
		// window outlives the activity.
		if((mSegulotDialog!=null)&&(mSegulotDialog.isShowing())){
			mSegulotDialog.dismiss();
		}
		if((mChapterSelectorDialog!=null)&&(mChapterSelectorDialog.isShowing())){
			mChapterSelectorDialog.dismiss();
		}
		if((mDateSelector!=null)&&(mDateSelector.isShowing())){
			mDateSelector.dismiss();
		}
		if((mYahrtzaitInput!=null)&&(mYahrtzaitInput.isShowing())){
			mYahrtzaitInput.dismiss();
		}
	}
}
