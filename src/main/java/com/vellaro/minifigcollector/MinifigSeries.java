package com.vellaro.minifigcollector;

import android.graphics.Color;

/**
 * Static class mapping set IDs to series IDs.
 *
 */
public final class MinifigSeries {
    /** number of series */
    public static final int SERIES_COUNT = 10;

    /** number of special (non-series) entries in spinner */
    public static final int SPECIAL_SERIES_COUNT = 1;

    /** number of figs in a series */
    public static final int FIGURE_PER_SERIES = 16;

    /** number of figs in all numbered series */
    public static final int FIGURE_COUNT = SERIES_COUNT * FIGURE_PER_SERIES;

    /**
     * Static members only. This is never instantiated.
     */
    private MinifigSeries() {
    }

    /**
     * SERIES_COUNT covers only series 1 to 10, so FIGURE_COUNT is 10 * 16 = 160 and leaves out GB.
     * A new series needs entries in number(), color(), set() and SERIES_COUNT.
     */
    public static final String SERIES_1 = "8683";
    public static final int SERIES_1_NUMBER = 1;
    public static final int SERIES_1_COLOR  = Color.rgb(247, 210, 0);

    public static final String SERIES_2 = "8684";
    public static final int SERIES_2_NUMBER = 2;
    public static final int SERIES_2_COLOR  = Color.BLUE;

    public static final String SERIES_3 = "8803";
    public static final int SERIES_3_NUMBER = 3;
    public static final int SERIES_3_COLOR  = Color.GREEN;

    public static final String SERIES_4 = "8804";
    public static final int SERIES_4_NUMBER = 4;
    public static final int SERIES_4_COLOR  = Color.rgb(247, 143, 50);

    public static final String SERIES_5 = "8805";
    public static final int SERIES_5_NUMBER = 5;
    public static final int SERIES_5_COLOR  = Color.rgb(92, 177, 216);

    public static final String SERIES_6 = "8827";
    public static final int SERIES_6_NUMBER = 6;
    public static final int SERIES_6_COLOR  = Color.rgb(255, 0, 0);

    public static final String SERIES_7 = "8831";
    public static final int SERIES_7_NUMBER = 7;
    public static final int SERIES_7_COLOR  = Color.rgb(220, 40, 29);

    public static final String SERIES_8 = "8833";
    public static final int SERIES_8_NUMBER = 8;
    public static final int SERIES_8_COLOR  = Color.rgb(100, 100, 100);

    public static final String SERIES_9 = "71000";
    public static final int SERIES_9_NUMBER = 9;
    public static final int SERIES_9_COLOR  = Color.rgb(0, 0, 0);

    public static final String SERIES_10 = "71001";
    public static final int SERIES_10_NUMBER = 10;
    public static final int SERIES_10_COLOR  = Color.rgb(255, 215, 0);

    public static final String SERIES_GB = "8909";
    /**
     * 101 lies outside 1..SERIES_COUNT, so GB never clashes with a numbered series. The list
     * activity also loads it for the last spinner entry.
     */
    public static final int SERIES_GB_NUMBER = 101;
    public static final int SERIES_GB_COLOR  = Color.rgb(64, 125, 179);

    /**
     * Gets the series number for a set ID.
     *
     * @param setName The set to get the series number for.
     *
     * @return The series number.
     */
    public static int number(String setName) {
        // An unknown set ID yields 0. A null setName throws NullPointerException.
        return
            setName.equals(SERIES_1) ? SERIES_1_NUMBER :
            setName.equals(SERIES_2) ? SERIES_2_NUMBER :
            setName.equals(SERIES_3) ? SERIES_3_NUMBER :
            setName.equals(SERIES_4) ? SERIES_4_NUMBER :
            setName.equals(SERIES_5) ? SERIES_5_NUMBER :
            setName.equals(SERIES_6) ? SERIES_6_NUMBER :
            setName.equals(SERIES_7) ? SERIES_7_NUMBER :
            setName.equals(SERIES_8) ? SERIES_8_NUMBER :
            setName.equals(SERIES_9) ? SERIES_9_NUMBER :
            setName.equals(SERIES_10) ? SERIES_10_NUMBER :
            setName.equals(SERIES_GB) ? SERIES_GB_NUMBER : 0;
    }

    /**
     * Returns the name of the series.
     *
     * @param setName The set to get the name for.
     *
     * @return The series name.
     */
    public static String name(String setName) {
        // For example, "8805" gives "S5" and an unknown ID gives "S0".
        return (setName.equals(SERIES_GB) ? "GB" :
            ("S" + String.valueOf(number(setName))));
    }

    /**
     * Returns the color of the series.
     *
     * @param setName The set to get the color for.
     *
     * @return The series color.
     */
    public static int color(String setName) {
        // An unknown set (number 0) falls through to black.
        switch (number(setName)) {
        case SERIES_1_NUMBER:
            return SERIES_1_COLOR;
        case SERIES_2_NUMBER:
            return SERIES_2_COLOR;
        case SERIES_3_NUMBER:
            return SERIES_3_COLOR;
        case SERIES_4_NUMBER:
            return SERIES_4_COLOR;
        case SERIES_5_NUMBER:
            return SERIES_5_COLOR;
        case SERIES_6_NUMBER:
            return SERIES_6_COLOR;
        case SERIES_7_NUMBER:
            return SERIES_7_COLOR;
        case SERIES_8_NUMBER:
            return SERIES_8_COLOR;
        case SERIES_9_NUMBER:
            return SERIES_9_COLOR;
        case SERIES_10_NUMBER:
            return SERIES_10_COLOR;
        case SERIES_GB_NUMBER:
            return SERIES_GB_COLOR;
        default:
            return Color.BLACK;
        }
    }

    /**
     * Series have EUR barcodes or not.
     *
     * @param setName the set to check
     *
     * @return true if this series has EUR barcodes
     */
    public static boolean hasEurBarcodes(String setName) {
        boolean hasEur = false;

        // Only series 1 and 2 return true.
        switch (number(setName)) {
        case SERIES_1_NUMBER:
        case SERIES_2_NUMBER:
            hasEur = true;
            break;
        default:
            hasEur = false;
            break;
        }

        return hasEur;
    }

    /**
     * Gets the set ID for a series number.
     *
     * @param series The series number.
     *
     * @return The set ID, or an empty string if unknown.
     */
    public static String set(int series) {
        // This is the inverse of number(): for every known series n, number(set(n)) == n.
        switch (series) {
        case SERIES_1_NUMBER:
            return SERIES_1;
        case SERIES_2_NUMBER:
            return SERIES_2;
        case SERIES_3_NUMBER:
            return SERIES_3;
        case SERIES_4_NUMBER:
            return SERIES_4;
        case SERIES_5_NUMBER:
            return SERIES_5;
        case SERIES_6_NUMBER:
            return SERIES_6;
        case SERIES_7_NUMBER:
            return SERIES_7;
        case SERIES_8_NUMBER:
            return SERIES_8;
        case SERIES_9_NUMBER:
            return SERIES_9;
        case SERIES_10_NUMBER:
            return SERIES_10;
        case SERIES_GB_NUMBER:
            return SERIES_GB;
        }

        return "";
    }
}
