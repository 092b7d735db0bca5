/*
 * Maps Tehillim chapter numbers to raw text resource ids and builds ordered reading lists. It
 * covers a day of the month, a day of the week, one of five books, the Elul-to-Tishrei schedule,
 * single chapters, and several fixed or name-based readings. Every lookup goes through
 * ALL_TEHILLIM, where chapter 119 takes two slots, so getChapterStartPoint turns chapter numbers
 * into indices and getDiffChaptersArray copies index ranges. Name-based readings turn each
 * character of a string into one YAHRZEIT_CHAPTERS entry through a letter string cached on first
 * use.
 */
package il.lanravio.Tehillim;

import android.content.Context;

import il.lanravio.Tehillim.lib.R;

import java.util.Calendar;

import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

public class Tehillim {

    /**
     * Holds 151 resource ids in reading order. Chapters 1 to 119 sit at index chapter minus one,
     * the second part of 119 sits at index 119, and chapters 120 to 150 sit at the index equal to
     * the chapter, so chapter 120 is at index 120.
     */
    public static final int[] ALL_TEHILLIM = {
        R.raw.t1,   R.raw.t2,   R.raw.t3,   R.raw.t4,   R.raw.t5,   R.raw.t6,   R.raw.t7,   R.raw.t8,   R.raw.t9,   R.raw.t10,
        R.raw.t11,  R.raw.t12,  R.raw.t13,  R.raw.t14,  R.raw.t15,  R.raw.t16,  R.raw.t17,  R.raw.t18,  R.raw.t19,  R.raw.t20,
        R.raw.t21,  R.raw.t22,  R.raw.t23,  R.raw.t24,  R.raw.t25,  R.raw.t26,  R.raw.t27,  R.raw.t28,  R.raw.t29,  R.raw.t30,
        R.raw.t31,  R.raw.t32,  R.raw.t33,  R.raw.t34,  R.raw.t35,  R.raw.t36,  R.raw.t37,  R.raw.t38,  R.raw.t39,  R.raw.t40,
        R.raw.t41,  R.raw.t42,  R.raw.t43,  R.raw.t44,  R.raw.t45,  R.raw.t46,  R.raw.t47,  R.raw.t48,  R.raw.t49,  R.raw.t50,
        R.raw.t51,  R.raw.t52,  R.raw.t53,  R.raw.t54,  R.raw.t55,  R.raw.t56,  R.raw.t57,  R.raw.t58,  R.raw.t59,  R.raw.t60,
        R.raw.t61,  R.raw.t62,  R.raw.t63,  R.raw.t64,  R.raw.t65,  R.raw.t66,  R.raw.t67,  R.raw.t68,  R.raw.t69,  R.raw.t70,
        R.raw.t71,  R.raw.t72,  R.raw.t73,  R.raw.t74,  R.raw.t75,  R.raw.t76,  R.raw.t77,  R.raw.t78,  R.raw.t79,  R.raw.t80,
        R.raw.t81,  R.raw.t82,  R.raw.t83,  R.raw.t84,  R.raw.t85,  R.raw.t86,  R.raw.t87,  R.raw.t88,  R.raw.t89,  R.raw.t90,
        R.raw.t91,  R.raw.t92,  R.raw.t93,  R.raw.t94,  R.raw.t95,  R.raw.t96,  R.raw.t97,  R.raw.t98,  R.raw.t99,  R.raw.t100,
        R.raw.t101, R.raw.t102, R.raw.t103, R.raw.t104, R.raw.t105, R.raw.t106, R.raw.t107, R.raw.t108, R.raw.t109, R.raw.t110,
        R.raw.t111, R.raw.t112, R.raw.t113, R.raw.t114, R.raw.t115, R.raw.t116, R.raw.t117, R.raw.t118, R.raw.t119, R.raw.t119b,
        R.raw.t120, R.raw.t121, R.raw.t122, R.raw.t123, R.raw.t124, R.raw.t125, R.raw.t126, R.raw.t127, R.raw.t128, R.raw.t129,
        R.raw.t130, R.raw.t131, R.raw.t132, R.raw.t133, R.raw.t134, R.raw.t135, R.raw.t136, R.raw.t137, R.raw.t138, R.raw.t139,
        R.raw.t140, R.raw.t141, R.raw.t142, R.raw.t143, R.raw.t144, R.raw.t145, R.raw.t146, R.raw.t147, R.raw.t148, R.raw.t149,
        R.raw.t150};

    /**
     * Twenty-two resources, indexed 0 to 21 by getKytIndexForLetter; each character of a name
     * picks one of them.
     */
    public static final int[] YAHRZEIT_CHAPTERS = {
            R.raw.kyt1,  R.raw.kyt2,  R.raw.kyt3,  R.raw.kyt4,  R.raw.kyt5,  R.raw.kyt6,  R.raw.kyt7,  R.raw.kyt8,
            R.raw.kyt9,  R.raw.kyt10, R.raw.kyt11, R.raw.kyt12, R.raw.kyt13, R.raw.kyt14, R.raw.kyt15, R.raw.kyt16,
            R.raw.kyt17, R.raw.kyt18, R.raw.kyt19, R.raw.kyt20, R.raw.kyt21, R.raw.kyt22};

    /**
     * Chapter numbers, not resource ids, turned into resources by createSederFromArray in
     * getGoodHealthChapters; with no 119 in the list, its 36 numbers give 36 resources.
     */
    private static final int[] SEGULOT_GOOD_HEALTH = {
            20, 6, 9, 13, 16, 17, 18, 22, 23, 28, 30, 31,
            32, 33, 37, 38, 39, 41, 49, 55, 56, 69, 86, 88, 89, 90, 91, 102, 103, 104, 107, 116,
            118, 142, 143, 148};
    /**
     * Like the other segulot lists, these are chapter numbers that must pass through
     * createSederFromArray before use.
     */
    public static final int[] TIKUN_HAKLALI = {16, 32, 41, 42, 59, 77, 90, 105, 137, 150};
    public static final int[] SEGULOT_GOOD_PARNASA = {23, 24};
    public static final int[] SEGULOT_SHLOM_BAIT = {45, 46};
    public static final int[] SEGULOT_AKARA = {102, 103};
    /**
     * This list contains 119, so createSederFromArray expands it to one more resource than it has
     * numbers.
     */
    public static final int[] SEGULOT_YOLEDET = {1, 2, 3, 4, 20, 21, 22, 23, 24, 33, 47, 72, 86, 90, 91, 92, 93,
            104, 112, 113, 114, 115, 116,  117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127,
            128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150};
    public static final int[] SEGULOT_SHIDDUCHIM = {32, 38, 70, 71, 72, 82, 121, 124};
    public static final int[] SEGULOT_DURING_PREGNANCY = {128};

    /**
     * Returns resource ids for a Hebrew day of the month from 1 to 30, or null for any other
     * value. The bounds are ALL_TEHILLIM indices, not chapter numbers, so past chapter 119 they
     * run one higher. Day 25 (118 to 119) gives only the first part of 119, day 26 gives its
     * second part, and day 27 (120 to 135) gives chapters 120 to 134.
     */
    public static int[] getDayOfMonthChapters(int jewishDayOfMonth) {
        switch (jewishDayOfMonth) {
            case 1:
                return getDiffChaptersArray(0, 9);
            case 2:
                return getDiffChaptersArray(9, 17);
            case 3:
                return getDiffChaptersArray(17, 22);
            case 4:
                return getDiffChaptersArray(22, 28);
            case 5:
                return getDiffChaptersArray(28, 34);
            case 6:
                return getDiffChaptersArray(34, 38);
            case 7:
                return getDiffChaptersArray(38, 43);
            case 8:
                return getDiffChaptersArray(43, 48);
            case 9:
                return getDiffChaptersArray(48, 54);
            case 10:
                return getDiffChaptersArray(54, 59);
            case 11:
                return getDiffChaptersArray(59, 65);
            case 12:
                return getDiffChaptersArray(65, 68);
            case 13:
                return getDiffChaptersArray(68, 71);
            case 14:
                return getDiffChaptersArray(71, 76);
            case 15:
                return getDiffChaptersArray(76, 78);
            case 16:
                return getDiffChaptersArray(78, 82);
            case 17:
                return getDiffChaptersArray(82, 87);
            case 18:
                return getDiffChaptersArray(87, 89);
            case 19:
                return getDiffChaptersArray(89, 96);
            case 20:
                return getDiffChaptersArray(96, 103);
            case 21:
                return getDiffChaptersArray(103, 105);
            case 22:
                return getDiffChaptersArray(105, 107);
            case 23:
                return getDiffChaptersArray(107, 112);
            case 24:
                return getDiffChaptersArray(112, 118);
            case 25:
                return getDiffChaptersArray(118, 119);
            case 26:
                return getDiffChaptersArray(119, 120);
            case 27:
                return getDiffChaptersArray(120, 135);
            case 28:
                return getDiffChaptersArray(135, 140);
            case 29:
                // The month length comes from today's date, not from any date given by the caller.
                // In a 29-day month, day 29 also takes chapters 145 to 150, since no day 30
                // follows. In a 30-day month it stops at chapter 144.
                if (new JewishDate(Calendar.getInstance()).getDaysInJewishMonth() == 30) {
                    return getDiffChaptersArray(140, 145);
                } else {
                    return getDiffChaptersArray(140, ALL_TEHILLIM.length);
                }
            case 30:
                // Indices 145 up to 151 are chapters 145 to 150.
                return getDiffChaptersArray(145, ALL_TEHILLIM.length);
            default:
                return null;
        }
    }

    /**
     * Days 1 to 7 split the book into seven slices, and any other value gives null. Day 6 (indices
     * 106 to 119) ends with both parts of chapter 119, and day 7 runs from chapter 120 to the end.
     */
    public static int[] getDayOfWeekChapters(int jewishDayOfWeek) {
        switch (jewishDayOfWeek) {
            case 1:
                return getDiffChaptersArray(0, 29);
            case 2:
                return getDiffChaptersArray(29, 50);
            case 3:
                return getDiffChaptersArray(50, 72);
            case 4:
                return getDiffChaptersArray(72, 89);
            case 5:
                return getDiffChaptersArray(89, 106);
            case 6:
                return getDiffChaptersArray(106, 120);
            case 7:
                return getDiffChaptersArray(120, ALL_TEHILLIM.length);
            default:
                return null;
        }
    }

    /**
     * Books 0 to 4 are chapters 1-41, 42-72, 73-89, 90-106 and 107-150, the last one including
     * both parts of 119.
     */
    public static int[] getBookChapters(int sefer) {
        switch (sefer) {
            case 0:
                return getDiffChaptersArray(0, 41);
            case 1:
                return getDiffChaptersArray(41, 72);
            case 2:
                return getDiffChaptersArray(72, 89);
            case 3:
                return getDiffChaptersArray(89, 106);
            case 4:
                return getDiffChaptersArray(106, ALL_TEHILLIM.length);
            default:
                throw new IllegalArgumentException("sefer must be between 0-4, given sefer is " + sefer);
        }
    }

    /**
     * Gives three consecutive ALL_TEHILLIM entries per day starting on 1 Elul, so day 1 gets
     * indices 0 to 2, which are chapters 1 to 3. Months other than Elul and Tishrei get an empty
     * array.
     */
    public static int[] getElulPrakim(JewishDate date) {
        switch (date.getJewishMonth()) {
            case JewishDate.ELUL:
                int maxPrakim = date.getJewishDayOfMonth() * 3;
                return getDiffChaptersArray(maxPrakim - 3, maxPrakim);
            case JewishDate.TISHREI: // continuing on from the previous year's Elul
                JewishDate elul = new JewishDate(date.getJewishYear() - 1, JewishDate.ELUL, 1);
                // Tishrei days continue the count using the length of the previous year's Elul.
                // With a 29-day Elul, 1 Tishrei gives (1 + 29) * 3 = 90, so indices 87 to 89,
                // which are chapters 88 to 90.
                maxPrakim = (date.getJewishDayOfMonth() + elul.getDaysInJewishMonth()) * 3;
                // The book ends on 22 Tishrei with chapter 150; later days get no chapters.
                return getDiffChaptersArray(Math.min(maxPrakim - 3, ALL_TEHILLIM.length), Math.min(maxPrakim, ALL_TEHILLIM.length));
        }

        return new int[]{};
    }

    /**
     * Expects 1 to 150. Any other number gives an index outside ALL_TEHILLIM, and the array access
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int[] getChapter(int chapterNumber) {
        if (chapterNumber == 119) { // tehillim has 2 ch.119, saying both
            return new int[]{ALL_TEHILLIM[118], ALL_TEHILLIM[119]};
        } else {
            return new int[]{ALL_TEHILLIM[getChapterStartPoint(chapterNumber)]};
        }
    }

    // this method creates a final seder arr from the seperated arrays of segulot.
    // the method also accounts for the non array position mismatch because of 119
    public static int[] createSederFromArray(int[] chapters) {
        int[] seder;
        // Each 119 needs one extra output slot, because it expands to two resources.
        int additionalSpaceForSederArray = getCountOf119Appearances(chapters);
        if (additionalSpaceForSederArray > 0) {
            int sederNumber = 0;
            seder = new int[chapters.length + additionalSpaceForSederArray];
            // Here i walks the output while sederNumber walks the input, and the extra i++ for a
            // 119 keeps them one apart for each 119 seen. For {118, 119, 120} the output has four
            // entries: 118, both parts of 119, then 120.
            for (int i = 0; i < seder.length; i++) {
                int chapter = chapters[sederNumber];
                if (chapter == 119) {
                    seder[i] = ALL_TEHILLIM[118];
                    i++;
                    seder[i] = ALL_TEHILLIM[119];
                } else {
                    int arrayPosition = getChapterStartPoint(chapter);
                    seder[i] = ALL_TEHILLIM[arrayPosition];
                }

                sederNumber++;
            }
        } else {
            // With no 119 the mapping is one to one, so the output has the input's length.
            seder = new int[chapters.length];
            for (int i = 0; i < chapters.length; i++) {
                seder[i] = ALL_TEHILLIM[getChapterStartPoint(chapters[i])];
            }
        }

        return seder;
    }

    /**
     * Builds the health reading in four parts: the fixed chapter list, one resource per character
     * of the name, one per character of the kra_satan string, and three closing prayers in the
     * last three slots.
     */
    public static int[] getGoodHealthChapters(Context context, String name) {
        int[] seder = 	createSederFromArray(SEGULOT_GOOD_HEALTH);

        int[] nameChapters = getKytChaptersForStr(context, name);
        int[] satan = getKytChaptersForStr(context,
                context.getString(R.string.kra_satan));

        // The extra 3 reserves the closing slots, which are filled after the three copies.
        int lengthOfAllArr = seder.length + nameChapters.length + satan.length + 3;

        int[] goodHealthChapters = new int[lengthOfAllArr];
        System.arraycopy(seder, 0, goodHealthChapters, 0, seder.length);
        System.arraycopy(nameChapters, 0, goodHealthChapters, seder.length, nameChapters.length);
        System.arraycopy(satan, 0, goodHealthChapters, seder.length + nameChapters.length, satan.length);

        int i = lengthOfAllArr - 3;
        goodHealthChapters[i] = R.raw.good_health_yehirotson1;
        goodHealthChapters[i+1] = R.raw.good_health_yehirotson2;
        goodHealthChapters[i+2] = R.raw.good_health_yehirotson3;

        return goodHealthChapters;
    }

    public static int[] getTikkunHakllali() {
        return createSederFromArray(TIKUN_HAKLALI);
    }

    /**
     * The name is read character by character, so its length sets the size of the result.
     */
    public static int[] getYahrzeitChaptersForName(Context context, String name) {
        // a blessing and 7 extra chapters about yahrzeit, then the letters of the name,
        // the letters of the neshama string, kadish and kel male rachamim
        int[] chapters = getKytChaptersForStr(context, name);
        // The 14 covers ten fixed entries (the blessing, seven chapters and the two closing texts)
        // plus four slots for the characters of the neshama string.
        int[] yahrzeitChapters = new int[chapters.length + 14];

        yahrzeitChapters[0] = R.raw.birkat_bet_kevarot;
        yahrzeitChapters[1] = ALL_TEHILLIM[getChapterStartPoint(33)];
        yahrzeitChapters[2] = ALL_TEHILLIM[getChapterStartPoint(16)];
        yahrzeitChapters[3] = ALL_TEHILLIM[getChapterStartPoint(17)];
        yahrzeitChapters[4] = ALL_TEHILLIM[getChapterStartPoint(72)];
        yahrzeitChapters[5] = ALL_TEHILLIM[getChapterStartPoint(91)];
        yahrzeitChapters[6] = ALL_TEHILLIM[getChapterStartPoint(104)];
        yahrzeitChapters[7] = ALL_TEHILLIM[getChapterStartPoint(130)];
        System.arraycopy(chapters, 0, yahrzeitChapters, 8, chapters.length);
        // Tracks the next free slot as each later part is appended.
        int extraChaptersStart = chapters.length + 8;

        chapters = getKytChaptersForStr(
                context, context.getResources().getString(R.string.yahrzeit_neshama));
        System.arraycopy(chapters, 0, yahrzeitChapters, extraChaptersStart, chapters.length);
        extraChaptersStart += chapters.length;

        yahrzeitChapters[extraChaptersStart] = R.raw.kadish_yatom;
        yahrzeitChapters[extraChaptersStart + 1] = R.raw.kel_male_rachamim;
        return yahrzeitChapters;
    }

    /**
     * Loaded from resources on first use and kept afterwards; positions of characters in it drive
     * getKytIndexForLetter.
     */
    private static String sHebrewLettersKyt;

    /**
     * Maps a character to an index from 0 to 21 of YAHRZEIT_CHAPTERS by its position in the cached
     * string. Positions 0 to 9 keep their value, some neighbouring positions share an index (10
     * and 11 give 10; 19 and 20 give 16), and positions 23 to 26 shift down by five, so 26 gives
     * 21. A character not in the string has position -1 and falls to 0.
     */
    private static int getKytIndexForLetter(Context context, char letter) {
        if (sHebrewLettersKyt == null) {
            sHebrewLettersKyt = context.getString(R.string.hebrew_letters_kyt);
        }

        int stringPosition = sHebrewLettersKyt.indexOf(letter);
        switch (stringPosition) {
            case 17:
                return 14;
            case 18:
                return 15;
            case 15:
            case 16:
                return 13;
            case 12:
                return 11;
            case 10:
            case 11:
                return 10;
            case 19:
            case 20:
                return 16;
            case 21:
            case 22:
                return 17;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return stringPosition;
            case 23:
            case 24:
            case 25:
            case 26:
                return stringPosition - 5;
            case 13:
            case 14:
                return 12;
            default:
                return 0;
        }
    }

    /**
     * Produces exactly one resource per character. Any character not found in the letter string
     * yields YAHRZEIT_CHAPTERS[0] rather than being skipped.
     */
    private static int[] getKytChaptersForStr(Context context, String name) {
        int len = name.length();
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            arr[i] = YAHRZEIT_CHAPTERS[getKytIndexForLetter(context, name.charAt(i))];
        }

        return arr;
    }

    // Helper methods:

    private static int[] getDiffChaptersArray(int start, int end) {
        // Copies the half-open index range from start to end minus one. When start equals end the
        // result is empty, which is what getElulPrakim returns once both bounds are clamped to
        // 151.
        int[] arr = new int[end - start];
        int j = -1;
        for (int i = start; i < end; i++) {
            j++;
            arr[j] = ALL_TEHILLIM[i];
        }

        return arr;
    }

    private static int getCountOf119Appearances(int[] chapterNumbers) {
        int counter = 0;
        for (int i = 0; i < chapterNumbers.length; i++) {
            if (chapterNumbers[i] == 119) {
                counter++;
            }

        }

        return counter;
    }

    /**
     * Chapters above 119 sit one index later because of the second slot for 119: 119 maps to 118
     * and 120 maps to 120. For 119 this gives only the first part, so getChapter and
     * createSederFromArray add the second part themselves.
     */
    private static int getChapterStartPoint(int chapterNumber) {
        return chapterNumber <= 119 ? chapterNumber - 1 : chapterNumber;
    }

}
