/*
 * Computes, for a Hebrew year, a weekday and a day number counted from 1 March (callers treat it
 * as Passover) from a fractional day count. The fractional part is used as the time of day, and
 * postponement rules can move the day forward by one or two days. With greg set, the day number is
 * shifted from Julian to Gregorian reckoning; both results land in the public fields.
 */
package il.lanravio.Tehillim.HebrewDate;

public class Gauss {
	public int day;
	public int date;

	private static final double MONTH_FRACTION 	= 1.5542417966211826;
	private static final double YEAR_DRIFT 		= 0.0031777940220922675;
	private static final double EPOCH_OFFSET 	= 33.583333333333336;
	private static final double EPOCH_DAYS 		= 32.04409316114361;
	private static final double NOON_THRESHOLD_A = 0.8977237654320988;
	private static final double NOON_THRESHOLD_B = 0.6328703703703703;

	public Gauss(int year, boolean greg) {
		int cycleYear = (12*year+17)%19;			// year within 19 year Metonic cycle
		int quarterYear = year % 4;

		// day of the molad, the fractional part being the time of day
		double date = EPOCH_DAYS + MONTH_FRACTION*cycleYear + quarterYear/4.0 - YEAR_DRIFT*(year);
		// The cast truncates toward zero, so lowering a negative value first makes intdate its
		// floor. For example, -0.3 becomes -1.3 and casts to -1, then restoring it leaves a
		// fraction of 0.7.
		if (date < 0) date--;
		int intdate  = (int)date;
		if (date < 0) date++;
		date = date - intdate;

		// day of the week
		int day = (3*year+intdate+5*quarterYear+5)%7;

		// postponements
		if (day==0) {
			if (cycleYear>11 && !(date<NOON_THRESHOLD_A)) {
				day=1;	intdate++;
			}
		} else if (day==1) {
			if (cycleYear>6 && !(date<NOON_THRESHOLD_B)) {
				day=3;	intdate+=2;
			}
		} else if (day==2) {
			day=3;	intdate++;
		} else if (day==4) {
			day=5;	intdate++;
		} else if (day==6) {
			day=0;	intdate++;
		}

		this.day = day;
		// Adds the Julian-to-Gregorian day gap for the civil year; year 5784 gives 20 - 5 - 2 = 13
		// days.
		if (greg) intdate += (year-3760)/100 -(year-3760)/400 -2;
		this.date = intdate;
	}
}
