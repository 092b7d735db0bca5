/*
 * Converts a civil day, month and year into a Hebrew day, a month index into the name tables, and
 * a Hebrew year, using the Gauss day numbers of two consecutive Passovers. The rest formats that
 * result and tests it for the Omer, Rosh Chodesh and Al HaNisim days. Several of those tests build
 * further Taarich objects from the device clock rather than from this date.
 */
package il.lanravio.Tehillim.HebrewDate;

import java.util.Calendar;

public class Taarich {
	
	private int hebrewDay;
	private int hebrewMonth;
	private int hebrewYear;

	public Taarich(int day, int month, int year) {
		if (day <= 0 || day > 31 || month <= 0 || month>12)
			throw new IllegalArgumentException();

		// Dates from 15 October 1582 onward are treated as Gregorian.
		boolean greg = (year > 1582
					|| (year==1582 && month>10)
					|| (year==1582 && month==10 && day >= 15));

		// Determine day count from March
		int dayJulian = month-2;
		if (dayJulian <= 0) {
			dayJulian += 12;
			year--;
		}
		dayJulian = day + (7 * dayJulian)/12 + 30 * (dayJulian - 1);

		int hebrewYearAlef = year+3760;
		int pesach = (new Gauss(hebrewYearAlef,greg)).date; //calculates pesach of current hebrew year
		int kvia;
		// The value pesach-15 is the day before 1 Nisan, so an earlier date is counted on from the
		// previous year's March.
		if (dayJulian <= pesach-15) { // occurred before Nisan
			kvia = pesach;
			// The previous March-based year has 365 or 366 days, so this keeps the count
			// continuous.
			dayJulian += 365; // move date to count 12 months
			if (year%4==0 && (!greg || year%100!=0)  ||   greg && year%400==0)
				dayJulian++;
			year--;
			hebrewYearAlef--;
			pesach = (new Gauss(hebrewYearAlef,greg)).date; //calculates pesach of previous hebrew year
			}						
		else
			kvia = (new Gauss(hebrewYearAlef+1,greg)).date; // calculates pesach of next hebrew year

		int dayOfMonth = dayJulian - (pesach-15);	// Days since 1 Nisan
		// Gives year length minus 353 (nextPesach + 365/366 - pesach - 353). So 0, 1 and 2 mean
		// 353 to 355 days, and 30 to 32 mean a leap year.
		kvia -= pesach-12;				// length of the year, used to find month lengths
		year++;
		if (year%4==0 && (!greg || year%100!=0)  ||   greg && year%400==0)
			kvia++;

		// Now let's find the month
		int monthNum;
		int monthDays;
		// Months from Nisan alternate 30 and 29 days. The exceptions are Heshvan at 30 in a
		// 355/385-day year and Kislev at 29 in a 353/383-day year.
		for (monthNum=0 ; monthNum<11; monthNum++) {
			if (monthNum==7 && kvia%30==2)
				monthDays = 30;					// Heshwan
			else if (monthNum==8 && kvia%30==0)
				monthDays = 29; 					// Kislew
			else monthDays = 30 - (monthNum % 2);
			if (dayOfMonth <= monthDays) break;
			dayOfMonth -= monthDays;
			}
		if (monthNum==11 && kvia >= 30) { // Adar I exists
			monthNum++;
			if (dayOfMonth>30) {
				dayOfMonth -= 30;
				monthNum++;
			}
		}
		// Months from Tishri (index 6) onward carry the next year number.
		if (monthNum>=6) hebrewYearAlef++;

		this.hebrewDay = dayOfMonth;
		this.hebrewMonth = monthNum;
		this.hebrewYear = hebrewYearAlef;
	}	

	/**
	 * Order matches the month indexes produced by the constructor, in Hebrew.
	 */
	public static final String[] hmonths = {
		"ניסן","איר","סיון","תמוז","אב","אלול","תשרי","חשון","כסלו","טבת","שבט","אדר","אדר א","אדר ב"
	};
	
	public static final String[] months = {
		"Nisan","Iyyar","Sivan","Tammuz","Av","Elul","Tishri","Heshvan","Kislev","Tevet",
		"Shevat","Adar","Adar I","Adar II"
	};

	public String toHebrew() {
		return (new Alef(hebrewDay)) + " " + hmonths[hebrewMonth] + " " + new Alef(hebrewYear);
	}

	public String toHebrewNoYear() {
		return (new Alef(hebrewDay)) + " " + hmonths[hebrewMonth];
	}
	
	public String toString() {
		return hebrewDay + " " + months[hebrewMonth] + " " + hebrewYear;
	}
	
	public String toStringNoYear() {
		return hebrewDay + " " + months[hebrewMonth];
	}
	
	public String toHebrewDayAndMonth() {
		return (new Alef(hebrewDay)) + " " + hmonths[hebrewMonth];
	}
	
	public String toStringDayAndMonth() {
		return hebrewDay + " " + months[hebrewMonth];
	}

	public int getDayNumber() {
		return hebrewDay;
	}
	
	public String getMonth() {
		return months[hebrewMonth];
	}
	
	public boolean isSefiratHahomer() {
		// True from 16 Nisan through 5 Sivan.
		return ( getMonth().equals("Nisan") && getDayNumber() > 15 ) || getMonth().equals("Iyyar") || (getMonth().equals("Sivan") && getDayNumber() < 6);
	}
	
	public int getSefiratHahomerNum () {
		int dayNum = getDayNumber();
		String strMonth = getMonth();
		// For example, 16 Nisan gives 1, 1 Iyyar gives 16 and 5 Sivan gives 49; other days give
		// -1.
		if (strMonth.equals("Nisan") && dayNum > 15)
			return dayNum - 15;
		else if (strMonth.equals("Iyyar"))
			return dayNum + 15;
		else if (strMonth.equals("Sivan") && dayNum < 6)
			return dayNum + 44;
		else return -1;
	}
	
	public boolean isRoshChodesh() {
		return (getDayNumber() == 1 || getDayNumber() == 30);
	}
	
	public boolean isTomorrowRoshChodesh() {
		if (getDayNumber() == 30) return true;
		else {
			final Calendar cal = Calendar.getInstance();
			// The hour is read from the current clock; values above 17 mean 18:00 or later.
			boolean isAfterSunset = cal.get(Calendar.HOUR_OF_DAY) > 17;
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.DAY_OF_YEAR, 1);
			final Taarich t = new Taarich(cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.MONTH) +1, cal.get(Calendar.YEAR));
			return t.isRoshChodesh() && isAfterSunset;
		}
	}
	
	// days of Hanukkah and Purim
	public boolean isAlHanisim() {
		final int todayNum = getDayNumber();
		boolean is = false;
		if (getMonth().equals("Kislev")) {
			is = (todayNum == 25 || todayNum == 26 || todayNum == 27 || todayNum == 28 || todayNum == 29 ||
					todayNum == 30);
		} else if (getMonth().equals("Tevet")) {
			if (todayNum == 1 || todayNum == 2)
				is = true;

			else if (todayNum == 3)
				is = getDiffTaarich(-3).getDayNumber() == 29;

		} else if (getMonth().equals("Adar") || getMonth().equals("Adar II")) {
			is = (todayNum == 14);
		}
		return is;			
	}
	
	public boolean isTomorrowAlHanisim() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		Taarich t = new Taarich(cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.MONTH) +1, cal.get(Calendar.YEAR));
		return t.isAlHanisim();		
	}
	
	public Taarich getDiffTaarich (int diffOfDays) {
		final Calendar cal = Calendar.getInstance();
		// Offsets the current device date, not this object's date, by the given number of days.
		cal.add(Calendar.DAY_OF_YEAR, diffOfDays);
		final Taarich t = new Taarich(cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.MONTH) +1, cal.get(Calendar.YEAR));
		return t;		
	}
}
