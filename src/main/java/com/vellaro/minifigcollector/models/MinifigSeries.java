/*
 * Maps each minifigure series between a set-number string, an integer series number and display
 * data: a short name, a long name and a colour. number turns a set string into a series number,
 * and shortName, name and color build on that result, so an unknown set falls through every lookup
 * as series 0. set maps a number back to its string. Regular series use numbers 1 to 25 and
 * special series use 101 to 129 except 127, and nextSeries and previousSeries walk that sequence,
 * hopping both gaps. There is no mutable state, only static constants and switch lookups.
 */
package com.vellaro.minifigcollector.models;

import android.graphics.Color;

/**
 * Minifigure series set model constants.
 */
public final class MinifigSeries {
    /**
     * Default constructor intentional private, as we use only static constants.
     */
    private MinifigSeries() {
    }

    // Number Of Total and Special Series
    public static final int SERIES_INVALID = -1;
    /**
     * Zero is also what number returns for an unrecognised set string, so a caller cannot tell
     * "all series" from "unknown set" by the number alone; neither color nor set has a case for 0.
     */
    public static final int SERIES_ALL = 0;
    /**
     * Also serves as the number of the last regular series, because regular numbers run 1 to 25
     * without gaps; nextSeries and previousSeries use it as the boundary where the walk jumps to
     * or from SERIES_GB_NUMBER (101).
     */
    public static final int REGULAR_SERIES_COUNT = 25;
    /**
     * Matches the special numbers actually declared below: 101 through 129 is 29 values, less the
     * unused 127, giving 28.
     */
    public static final int SPECIAL_SERIES_COUNT = 28;
    /**
     * 25 + 28 = 53, which is also the number of steps a full forward walk takes: starting at 1,
     * nextSeries visits 1..25, then 101..126, then 128 and 129 before returning SERIES_INVALID.
     */
    public static final int SERIES_COUNT = REGULAR_SERIES_COUNT + SPECIAL_SERIES_COUNT;
    /**
     * Evaluates to 25 + 1 = 26, one past the last regular series number.
     */
    public static final int SERIES_WITH_DEFAULT_FIGURES_PER_SERIES = REGULAR_SERIES_COUNT + 1;

    // default Figures Per Series
    public static final int FIGURE_PER_SERIES = 16;
    /**
     * A fixed literal; nothing in this class computes it from the per-series figure constants
     * below.
     */
    public static final int FIGURE_COUNT = 783;

    // Series numbers
    public static final int SERIES_1_NUMBER = 1;
    /**
     * Regular series numbers equal their ordinal, so the walk can move between neighbours by
     * adding or subtracting one.
     */
    public static final int SERIES_2_NUMBER = 2;
    public static final int SERIES_3_NUMBER = 3;
    public static final int SERIES_4_NUMBER = 4;
    public static final int SERIES_5_NUMBER = 5;
    public static final int SERIES_6_NUMBER = 6;
    public static final int SERIES_7_NUMBER = 7;
    public static final int SERIES_8_NUMBER = 8;
    public static final int SERIES_9_NUMBER = 9;
    public static final int SERIES_10_NUMBER = 10;
    public static final int SERIES_11_NUMBER = 11;
    public static final int SERIES_12_NUMBER = 12;
    public static final int SERIES_13_NUMBER = 13;
    public static final int SERIES_14_NUMBER = 14;
    public static final int SERIES_15_NUMBER = 15;
    public static final int SERIES_16_NUMBER = 16;
    public static final int SERIES_17_NUMBER = 17;
    public static final int SERIES_18_NUMBER = 18;
    public static final int SERIES_19_NUMBER = 19;
    public static final int SERIES_20_NUMBER = 20;
    public static final int SERIES_21_NUMBER = 21;
    public static final int SERIES_22_NUMBER = 22;
    public static final int SERIES_23_NUMBER = 23;
    public static final int SERIES_24_NUMBER = 24;
    public static final int SERIES_25_NUMBER = 25;
    /**
     * Special numbers are declared in no particular order; their numeric order (101 upward) is
     * what nextSeries and previousSeries follow, not the order of these lines. Each value must
     * stay distinct, because color and set use these constants as switch case labels and Java
     * rejects duplicate labels.
     */
    public static final int SERIES_DFB_NUMBER = 106;
    public static final int SERIES_DISNEY_NUMBER = 105;
    public static final int SERIES_DISNEY_2_NUMBER = 113;
    public static final int SERIES_DISNEY_100_NUMBER = 126;
    public static final int SERIES_DC_SUPER_HEROES_NUMBER = 114;
    public static final int SERIES_LOONEY_TUNES_NUMBER = 116;
    public static final int SERIES_GB_NUMBER = 101;
    public static final int SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS_NUMBER = 110;
    public static final int SERIES_HARRY_POTTER_2_NUMBER = 115;
    public static final int SERIES_MARIO_1_NUMBER = 117;
    public static final int SERIES_MARIO_2_NUMBER = 118;
    public static final int SERIES_MARIO_3_NUMBER = 120;
    public static final int SERIES_MARIO_4_NUMBER = 122;
    public static final int SERIES_MARIO_5_NUMBER = 128;
    public static final int SERIES_MARIO_6_NUMBER = 129;
    public static final int SERIES_MARVEL_STUDIOS_NUMBER = 121;
    public static final int SERIES_MARVEL_STUDIOS_2_NUMBER = 125;
    public static final int SERIES_THE_LEGO_MOVIE_NUMBER = 102;
    public static final int SERIES_THE_LEGO_MOVIE_2_NUMBER = 112;
    public static final int SERIES_THE_LEGO_BATMAN_MOVIE_NUMBER = 107;
    public static final int SERIES_THE_LEGO_BATMAN_MOVIE_2_NUMBER = 109;
    public static final int SERIES_THE_LEGO_NINJAGO_MOVIE_NUMBER = 108;
    public static final int SERIES_THE_MUPPETS_NUMBER = 124;
    public static final int SERIES_THE_SIMPSONS_NUMBER = 103;
    public static final int SERIES_THE_SIMPSONS_2_NUMBER = 104;
    public static final int SERIES_UNIKITTY_NUMBER = 111;
    public static final int SERIES_VIDIYO_1_NUMBER = 119;
    public static final int SERIES_VIDIYO_2_NUMBER = 123;

    // LEGO Colors
    public static final int SERIES_1_COLOR = Color.rgb(247, 210, 0);
    /**
     * Color.rgb packs its three 0-255 channels into an opaque ARGB int, so these framework colour
     * constants and the rgb(...) values around them can be compared or stored interchangeably as
     * plain ints.
     */
    public static final int SERIES_2_COLOR = Color.BLUE;
    public static final int SERIES_3_COLOR = Color.GREEN;
    public static final int SERIES_4_COLOR = Color.rgb(247, 143, 50);
    public static final int SERIES_5_COLOR = Color.rgb(92, 177, 216);
    public static final int SERIES_6_COLOR = Color.rgb(255, 0, 0);
    public static final int SERIES_7_COLOR = Color.rgb(220, 40, 29);
    /**
     * This opaque black is the same value color returns as its fallback, so a colour of black
     * cannot by itself show whether the set was recognised.
     */
    public static final int SERIES_8_COLOR = Color.rgb(0, 0, 0);
    public static final int SERIES_9_COLOR = Color.rgb(100, 100, 100);
    public static final int SERIES_10_COLOR = Color.rgb(255, 215, 0);
    public static final int SERIES_11_COLOR = Color.rgb(1, 154, 46);
    public static final int SERIES_12_COLOR = Color.rgb(218, 184, 60);
    public static final int SERIES_13_COLOR = Color.rgb(148, 189, 29);
    public static final int SERIES_14_COLOR = Color.rgb(13, 34, 61);
    public static final int SERIES_15_COLOR = Color.rgb(213, 91, 8);
    public static final int SERIES_16_COLOR = Color.rgb(254, 237, 1);
    public static final int SERIES_17_COLOR = Color.rgb(0, 145, 190);
    public static final int SERIES_18_COLOR = Color.rgb(248, 198, 38);
    public static final int SERIES_19_COLOR = Color.rgb(191, 199, 0);
    public static final int SERIES_20_COLOR = Color.rgb(110, 100, 100);
    public static final int SERIES_21_COLOR = Color.rgb(83, 158, 65);
    public static final int SERIES_22_COLOR = Color.rgb(38, 135, 186);
    public static final int SERIES_23_COLOR = Color.rgb(230, 156, 7);
    public static final int SERIES_24_COLOR = Color.rgb(142, 37, 106);
    public static final int SERIES_25_COLOR = Color.rgb(217, 174, 0);
    public static final int SERIES_GB_COLOR = Color.rgb(64, 125, 179);
    public static final int SERIES_THE_LEGO_MOVIE_COLOR = Color.rgb(15, 58, 93);
    public static final int SERIES_THE_SIMPSONS_COLOR = Color.rgb(164, 195, 223);
    public static final int SERIES_THE_SIMPSONS_2_COLOR = Color.rgb(255, 191, 1);
    public static final int SERIES_DISNEY_COLOR = Color.rgb(15, 50, 192);
    public static final int SERIES_DFB_COLOR = Color.rgb(156, 186, 136);
    public static final int SERIES_THE_LEGO_BATMAN_MOVIE_COLOR = Color.rgb(253, 228, 99);
    public static final int SERIES_THE_LEGO_NINJAGO_MOVIE_COLOR = Color.rgb(216, 72, 48);
    /**
     * Shares the exact same components as SERIES_THE_LEGO_BATMAN_MOVIE_COLOR, so both series
     * render identically.
     */
    public static final int SERIES_THE_LEGO_BATMAN_MOVIE_2_COLOR = Color.rgb(253, 228, 99);
    public static final int SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS_COLOR = Color.rgb(46, 77, 107);
    public static final int SERIES_UNIKITTY_COLOR = Color.rgb(224, 157, 196);
    public static final int SERIES_THE_LEGO_MOVIE_2_COLOR = Color.rgb(16, 53, 123);
    public static final int SERIES_DISNEY_2_COLOR = Color.rgb(63, 133, 192);
    public static final int SERIES_DC_SUPER_HEROES_COLOR = Color.rgb(66, 59, 57);
    public static final int SERIES_HARRY_POTTER_2_COLOR = Color.rgb(17, 61, 96);
    public static final int SERIES_LOONEY_TUNES_COLOR = Color.rgb(236, 184, 1);
    public static final int SERIES_MARIO_1_COLOR = Color.rgb(73, 145, 218);
    public static final int SERIES_MARIO_2_COLOR = Color.rgb(41, 110, 165);
    public static final int SERIES_VIDIYO_1_COLOR = Color.rgb(208, 46, 123);
    public static final int SERIES_MARVEL_STUDIOS_COLOR = Color.rgb(22, 26, 61);
    public static final int SERIES_MARIO_3_COLOR = Color.rgb(64, 160, 209);
    /**
     * SERIES_MARIO_5_COLOR and SERIES_MARIO_6_COLOR below use these same three components, so the
     * three series share one colour value.
     */
    public static final int SERIES_MARIO_4_COLOR = Color.rgb(217, 28, 12);
    public static final int SERIES_VIDIYO_2_COLOR = Color.rgb(65, 36, 128);
    public static final int SERIES_THE_MUPPETS_COLOR = Color.rgb(164, 190, 16);
    public static final int SERIES_MARVEL_STUDIOS_2_COLOR = Color.rgb(34, 64, 118);
    public static final int SERIES_DISNEY_100_COLOR = Color.rgb(166, 168, 167);
    public static final int SERIES_MARIO_5_COLOR = Color.rgb(217, 28, 12);
    public static final int SERIES_MARIO_6_COLOR = Color.rgb(217, 28, 12);

    // Figures
    public static final int DISNEY_FIGURES = 18;
    /**
     * None of the lookup methods in this class reads these figure counts; they are plain public
     * constants for other code.
     */
    public static final int DISNEY_2_FIGURES = 18;
    public static final int DISNEY_100_FIGURES = 18;
    public static final int MARVEL_STUDIOS_FIGURES = 12;
    public static final int THE_LEGO_MOVIE_2_FIGURES = 20;
    public static final int TEAM_GB_FIGURES = 9;
    public static final int THE_LEGO_BATMAN_MOVIE_FIGURES = 20;
    public static final int THE_LEGO_NINJAGO_MOVIE_FIGURES = 20;
    public static final int THE_LEGO_BATMAN_MOVIE_2_FIGURES = 20;
    public static final int SERIES_22_FIGURES = 12;
    public static final int SERIES_21_FIGURES = 12;
    public static final int HARRY_POTTER_AND_FANTASTIC_BEASTS_FIGURES = 22;
    public static final int UNIKITTY_FIGURES = 12;
    public static final int LOONEY_TUNES_FIGURES = 12;
    public static final int SERIES_23_FIGURES = 12;
    public static final int SERIES_24_FIGURES = 12;
    public static final int SERIES_25_FIGURES = 12;
    public static final int VIDIYO_1_FIGURES = 12;
    public static final int MARIO_3_FIGURES = 10;
    public static final int MARIO_4_FIGURES = 10;
    public static final int MARIO_1_FIGURES = 10;
    public static final int MARIO_2_FIGURES = 10;
    public static final int VIDIYO_2_FIGURES = 12;
    public static final int MARVEL_STUDIOS_2_FIGURES = 12;
    public static final int THE_MUPPETS_FIGURES = 12;
    public static final int MARIO_5_FIGURES = 8;
    public static final int MARIO_6_FIGURES = 8;

    // Set numbers
    public static final String SERIES_1 = "8683";
    /**
     * Set numbers are kept as strings and matched by the string switches in number, shortName and
     * name, so comparison is exact text equality, not numeric. Every value must be unique, since
     * each appears as a case label in those switches.
     */
    public static final String SERIES_2 = "8684";
    public static final String SERIES_3 = "8803";
    public static final String SERIES_4 = "8804";
    public static final String SERIES_5 = "8805";
    public static final String SERIES_6 = "8827";
    public static final String SERIES_7 = "8831";
    public static final String SERIES_8 = "8833";
    public static final String SERIES_9 = "71000";
    public static final String SERIES_10 = "71001";
    public static final String SERIES_11 = "71002";
    public static final String SERIES_12 = "71007";
    public static final String SERIES_13 = "71008";
    public static final String SERIES_14 = "71010";
    public static final String SERIES_15 = "71011";
    public static final String SERIES_16 = "71013";
    public static final String SERIES_DFB = "71014";
    public static final String SERIES_17 = "71018";
    public static final String SERIES_18 = "71021";
    public static final String SERIES_19 = "71025";
    public static final String SERIES_20 = "71027";
    public static final String SERIES_21 = "71029";
    public static final String SERIES_22 = "71032";
    public static final String SERIES_23 = "71034";
    public static final String SERIES_24 = "71037";
    public static final String SERIES_25 = "71045";
    public static final String SERIES_DISNEY = "71012";
    public static final String SERIES_DISNEY_2 = "71024";
    public static final String SERIES_DISNEY_100 = "71038";
    public static final String SERIES_MARVEL_STUDIOS = "71031";
    public static final String SERIES_MARVEL_STUDIOS_2 = "71039";
    public static final String SERIES_THE_LEGO_MOVIE = "71004";
    public static final String SERIES_THE_LEGO_MOVIE_2 = "71023";
    public static final String SERIES_GB = "8909";
    public static final String SERIES_THE_LEGO_BATMAN_MOVIE = "71017";
    public static final String SERIES_THE_LEGO_NINJAGO_MOVIE = "71019";
    public static final String SERIES_THE_LEGO_BATMAN_MOVIE_2 = "71020";
    public static final String SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS = "71022";
    public static final String SERIES_UNIKITTY = "41775";
    public static final String SERIES_LOONEY_TUNES = "71030";
    public static final String SERIES_VIDIYO_1 = "43101";
    public static final String SERIES_VIDIYO_2 = "43108";
    public static final String SERIES_MARIO_1 = "71361";
    public static final String SERIES_MARIO_2 = "71386";
    public static final String SERIES_MARIO_3 = "71394";
    public static final String SERIES_MARIO_4 = "71402";
    public static final String SERIES_HARRY_POTTER_2 = "71028";
    public static final String SERIES_THE_MUPPETS = "71033";
    public static final String SERIES_MARIO_5 = "71410";
    public static final String SERIES_MARIO_6 = "71413";
    public static final String SERIES_THE_SIMPSONS = "71005";
    public static final String SERIES_THE_SIMPSONS_2 = "71009";
    public static final String SERIES_DC_SUPER_HEROES = "71026";

    /**
     * @param set The set number.
     * @return the Series number for the given set, or 0.
     */
    public static int number(String set) {
        // A string switch calls hashCode on its argument, so a null set throws
        // NullPointerException rather than reaching the fallback. Matching is exact: "71000"
        // returns 9, while " 71000" with a leading space matches nothing and returns 0.
        switch (set) {
            case SERIES_9:
                return SERIES_9_NUMBER;
            case SERIES_10:
                return SERIES_10_NUMBER;
            case SERIES_11:
                return SERIES_11_NUMBER;
            case SERIES_12:
                return SERIES_12_NUMBER;
            case SERIES_13:
                return SERIES_13_NUMBER;
            case SERIES_14:
                return SERIES_14_NUMBER;
            case SERIES_15:
                return SERIES_15_NUMBER;
            case SERIES_16:
                return SERIES_16_NUMBER;
            case SERIES_17:
                return SERIES_17_NUMBER;
            case SERIES_18:
                return SERIES_18_NUMBER;
            case SERIES_19:
                return SERIES_19_NUMBER;
            case SERIES_20:
                return SERIES_20_NUMBER;
            case SERIES_21:
                return SERIES_21_NUMBER;
            case SERIES_22:
                return SERIES_22_NUMBER;
            case SERIES_23:
                return SERIES_23_NUMBER;
            case SERIES_24:
                return SERIES_24_NUMBER;
            case SERIES_25:
                return SERIES_25_NUMBER;
            case SERIES_DFB:
                return SERIES_DFB_NUMBER;
            case SERIES_DISNEY:
                return SERIES_DISNEY_NUMBER;
            case SERIES_DISNEY_2:
                return SERIES_DISNEY_2_NUMBER;
            case SERIES_DISNEY_100:
                return SERIES_DISNEY_100_NUMBER;
            case SERIES_DC_SUPER_HEROES:
                return SERIES_DC_SUPER_HEROES_NUMBER;
            case SERIES_LOONEY_TUNES:
                return SERIES_LOONEY_TUNES_NUMBER;
            case SERIES_GB:
                return SERIES_GB_NUMBER;
            case SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS:
                return SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS_NUMBER;
            case SERIES_HARRY_POTTER_2:
                return SERIES_HARRY_POTTER_2_NUMBER;
            case SERIES_MARIO_1:
                return SERIES_MARIO_1_NUMBER;
            case SERIES_MARIO_2:
                return SERIES_MARIO_2_NUMBER;
            case SERIES_MARIO_3:
                return SERIES_MARIO_3_NUMBER;
            case SERIES_MARIO_4:
                return SERIES_MARIO_4_NUMBER;
            case SERIES_MARIO_5:
                return SERIES_MARIO_5_NUMBER;
            case SERIES_MARIO_6:
                return SERIES_MARIO_6_NUMBER;
            case SERIES_MARVEL_STUDIOS:
                return SERIES_MARVEL_STUDIOS_NUMBER;
            case SERIES_MARVEL_STUDIOS_2:
                return SERIES_MARVEL_STUDIOS_2_NUMBER;
            case SERIES_THE_LEGO_MOVIE:
                return SERIES_THE_LEGO_MOVIE_NUMBER;
            case SERIES_THE_LEGO_MOVIE_2:
                return SERIES_THE_LEGO_MOVIE_2_NUMBER;
            case SERIES_THE_LEGO_BATMAN_MOVIE:
                return SERIES_THE_LEGO_BATMAN_MOVIE_NUMBER;
            case SERIES_THE_LEGO_NINJAGO_MOVIE:
                return SERIES_THE_LEGO_NINJAGO_MOVIE_NUMBER;
            case SERIES_THE_LEGO_BATMAN_MOVIE_2:
                return SERIES_THE_LEGO_BATMAN_MOVIE_2_NUMBER;
            case SERIES_THE_MUPPETS:
                return SERIES_THE_MUPPETS_NUMBER;
            case SERIES_THE_SIMPSONS:
                return SERIES_THE_SIMPSONS_NUMBER;
            case SERIES_THE_SIMPSONS_2:
                return SERIES_THE_SIMPSONS_2_NUMBER;
            case SERIES_UNIKITTY:
                return SERIES_UNIKITTY_NUMBER;
            case SERIES_VIDIYO_1:
                return SERIES_VIDIYO_1_NUMBER;
            case SERIES_VIDIYO_2:
                return SERIES_VIDIYO_2_NUMBER;
            case SERIES_1:
                return SERIES_1_NUMBER;
            case SERIES_2:
                return SERIES_2_NUMBER;
            case SERIES_3:
                return SERIES_3_NUMBER;
            case SERIES_4:
                return SERIES_4_NUMBER;
            case SERIES_5:
                return SERIES_5_NUMBER;
            case SERIES_6:
                return SERIES_6_NUMBER;
            case SERIES_7:
                return SERIES_7_NUMBER;
            case SERIES_8:
                return SERIES_8_NUMBER;
        }

        // Reached for any set string not listed above; 0 equals SERIES_ALL and has no case in
        // color or set, so those callers fall back to black and an empty string respectively.
        return 0;
    }

    /**
     * @param set The set number.
     * @return the Series short name for the given set, or "S" followed by its series number.
     */
    public static String shortName(String set) {
        // Only the sets whose short name is "S" plus a number are grouped at the top; SERIES_1 to
        // SERIES_8 have no case here and reach the identical expression after the switch, so
        // "8683" still yields "S1".
        switch (set) {
            case SERIES_9:
            case SERIES_10:
            case SERIES_11:
            case SERIES_12:
            case SERIES_13:
            case SERIES_14:
            case SERIES_15:
            case SERIES_16:
            case SERIES_17:
            case SERIES_18:
            case SERIES_19:
            case SERIES_20:
            case SERIES_21:
            case SERIES_22:
            case SERIES_23:
            case SERIES_24:
            case SERIES_25:
                // Looks the set up a second time through number to build the label, so "71045"
                // becomes "S" + 25, giving "S25".
                return "S" + MinifigSeries.number(set);
            case SERIES_DFB:
                return "DFB";
            case SERIES_DISNEY:
                return "DIS";
            case SERIES_DISNEY_2:
                return "DIS2";
            case SERIES_DISNEY_100:
                return "D100";
            case SERIES_DC_SUPER_HEROES:
                return "DC";
            case SERIES_LOONEY_TUNES:
                return "LT";
            case SERIES_MARVEL_STUDIOS:
                return "MS";
            case SERIES_MARVEL_STUDIOS_2:
                return "MS2";
            case SERIES_THE_LEGO_MOVIE:
                return "TLM";
            case SERIES_THE_LEGO_MOVIE_2:
                return "TLM2";
            case SERIES_GB:
                return "GB";
            case SERIES_THE_LEGO_BATMAN_MOVIE:
                return "TLBM";
            case SERIES_THE_LEGO_BATMAN_MOVIE_2:
                return "TLB2";
            case SERIES_THE_LEGO_NINJAGO_MOVIE:
                return "TLNM";
            case SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS:
                return "HP";
            case SERIES_HARRY_POTTER_2:
                return "HP2";
            case SERIES_UNIKITTY:
                return "UK!";
            case SERIES_VIDIYO_1:
                return "V1";
            case SERIES_VIDIYO_2:
                return "V2";
            case SERIES_MARIO_1:
                return "M1";
            case SERIES_MARIO_2:
                return "M2";
            case SERIES_MARIO_3:
                return "M3";
            case SERIES_MARIO_4:
                return "M4";
            case SERIES_MARIO_5:
                return "M5";
            case SERIES_MARIO_6:
                return "M6";
            case SERIES_THE_MUPPETS:
                return "MU";
            case SERIES_THE_SIMPSONS:
                return "SIM";
            case SERIES_THE_SIMPSONS_2:
                return "SIM2";
        }

        // Serves series 1 to 8 and any unknown set; an unrecognised string gets number 0 and so
        // returns "S0". A null set throws before reaching here.
        return "S" + MinifigSeries.number(set);
    }

    /**
     * @param set The set number.
     * @return the Series name for the given set, or "Series " followed by its series number.
     */
    public static String name(String set) {
        // Same layout as shortName: fixed names for every special series, and a generated "Series
        // N" for regular ones.
        switch (set) {
            case SERIES_9:
            case SERIES_10:
            case SERIES_11:
            case SERIES_12:
            case SERIES_13:
            case SERIES_14:
            case SERIES_15:
            case SERIES_16:
            case SERIES_17:
            case SERIES_18:
            case SERIES_19:
            case SERIES_20:
            case SERIES_21:
            case SERIES_22:
            case SERIES_23:
            case SERIES_24:
            case SERIES_25:
                // Builds the name from the series number, so "71000" gives "Series 9".
                return "Series " + MinifigSeries.number(set);
            case SERIES_DFB:
                return "DFB Series";
            case SERIES_DISNEY:
                return "Disney";
            case SERIES_DISNEY_2:
                return "Disney 2";
            case SERIES_DISNEY_100:
                return "Disney 100";
            case SERIES_DC_SUPER_HEROES:
                return "DC Super Heroes";
            case SERIES_LOONEY_TUNES:
                return "Looney Tunes";
            case SERIES_MARVEL_STUDIOS:
                return "Marvel Studios";
            case SERIES_MARVEL_STUDIOS_2:
                return "Marvel Studios 2";
            case SERIES_THE_LEGO_MOVIE:
                return "The LEGO Movie";
            case SERIES_THE_LEGO_MOVIE_2:
                return "The LEGO Movie 2";
            case SERIES_GB:
                return "Team GB";
            case SERIES_THE_LEGO_BATMAN_MOVIE:
                return "The LEGO Batman Movie";
            case SERIES_THE_LEGO_BATMAN_MOVIE_2:
                return "The LEGO Batman Movie 2";
            case SERIES_THE_LEGO_NINJAGO_MOVIE:
                return "The LEGO Ninjago Movie";
            case SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS:
                return "Harry Potter and Fantastic Beasts";
            case SERIES_HARRY_POTTER_2:
                return "Harry Potter 2";
            case SERIES_UNIKITTY:
                return "Unikitty!";
            case SERIES_VIDIYO_1:
                return "Vidiyo 1";
            case SERIES_VIDIYO_2:
                return "Vidiyo 2";
            case SERIES_MARIO_1:
                return "Mario 1";
            case SERIES_MARIO_2:
                return "Mario 2";
            case SERIES_MARIO_3:
                return "Mario 3";
            case SERIES_MARIO_4:
                return "Mario 4";
            case SERIES_MARIO_5:
                return "Mario 5";
            case SERIES_MARIO_6:
                return "Mario 6";
            case SERIES_THE_MUPPETS:
                return "The Muppets";
            case SERIES_THE_SIMPSONS:
                return "The Simpsons 1";
            case SERIES_THE_SIMPSONS_2:
                return "The Simpsons 2";
        }

        // Covers SERIES_1 to SERIES_8, which have no case above, so "8684" yields "Series 2"; an
        // unknown set yields "Series 0".
        return "Series " + MinifigSeries.number(set);
    }

    /**
     * @param set The set number.
     * @return the Series color for the given set, or BLACK.
     */
    public static int color(String set) {
        // Resolves colour in two steps, set string to series number to colour, so any set number
        // recognises gets a colour here too. For example "71012" maps to SERIES_DISNEY_NUMBER
        // (105) and then to rgb(15, 50, 192).
        switch (number(set)) {
            case SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS_NUMBER:
                return SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS_COLOR;
            case SERIES_HARRY_POTTER_2_NUMBER:
                return SERIES_HARRY_POTTER_2_COLOR;
            case SERIES_LOONEY_TUNES_NUMBER:
                return SERIES_LOONEY_TUNES_COLOR;
            case SERIES_MARVEL_STUDIOS_NUMBER:
                return SERIES_MARVEL_STUDIOS_COLOR;
            case SERIES_MARVEL_STUDIOS_2_NUMBER:
                return SERIES_MARVEL_STUDIOS_2_COLOR;
            case SERIES_THE_LEGO_MOVIE_NUMBER:
                return SERIES_THE_LEGO_MOVIE_COLOR;
            case SERIES_THE_LEGO_MOVIE_2_NUMBER:
                return SERIES_THE_LEGO_MOVIE_2_COLOR;
            case SERIES_GB_NUMBER:
                return SERIES_GB_COLOR;
            case SERIES_THE_LEGO_BATMAN_MOVIE_NUMBER:
                return SERIES_THE_LEGO_BATMAN_MOVIE_COLOR;
            case SERIES_THE_LEGO_BATMAN_MOVIE_2_NUMBER:
                return SERIES_THE_LEGO_BATMAN_MOVIE_2_COLOR;
            case SERIES_THE_LEGO_NINJAGO_MOVIE_NUMBER:
                return SERIES_THE_LEGO_NINJAGO_MOVIE_COLOR;
            case SERIES_THE_SIMPSONS_NUMBER:
                return SERIES_THE_SIMPSONS_COLOR;
            case SERIES_THE_SIMPSONS_2_NUMBER:
                return SERIES_THE_SIMPSONS_2_COLOR;
            case SERIES_UNIKITTY_NUMBER:
                return SERIES_UNIKITTY_COLOR;
            case SERIES_VIDIYO_1_NUMBER:
                return SERIES_VIDIYO_1_COLOR;
            case SERIES_VIDIYO_2_NUMBER:
                return SERIES_VIDIYO_2_COLOR;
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
            case SERIES_11_NUMBER:
                return SERIES_11_COLOR;
            case SERIES_12_NUMBER:
                return SERIES_12_COLOR;
            case SERIES_13_NUMBER:
                return SERIES_13_COLOR;
            case SERIES_14_NUMBER:
                return SERIES_14_COLOR;
            case SERIES_15_NUMBER:
                return SERIES_15_COLOR;
            case SERIES_16_NUMBER:
                return SERIES_16_COLOR;
            case SERIES_17_NUMBER:
                return SERIES_17_COLOR;
            case SERIES_18_NUMBER:
                return SERIES_18_COLOR;
            case SERIES_19_NUMBER:
                return SERIES_19_COLOR;
            case SERIES_20_NUMBER:
                return SERIES_20_COLOR;
            case SERIES_21_NUMBER:
                return SERIES_21_COLOR;
            case SERIES_22_NUMBER:
                return SERIES_22_COLOR;
            case SERIES_23_NUMBER:
                return SERIES_23_COLOR;
            case SERIES_24_NUMBER:
                return SERIES_24_COLOR;
            case SERIES_25_NUMBER:
                return SERIES_25_COLOR;
            case SERIES_DISNEY_NUMBER:
                return SERIES_DISNEY_COLOR;
            case SERIES_DFB_NUMBER:
                return SERIES_DFB_COLOR;
            case SERIES_MARIO_1_NUMBER:
                return SERIES_MARIO_1_COLOR;
            case SERIES_MARIO_2_NUMBER:
                return SERIES_MARIO_2_COLOR;
            case SERIES_MARIO_3_NUMBER:
                return SERIES_MARIO_3_COLOR;
            case SERIES_MARIO_4_NUMBER:
                return SERIES_MARIO_4_COLOR;
            case SERIES_MARIO_5_NUMBER:
                return SERIES_MARIO_5_COLOR;
            case SERIES_MARIO_6_NUMBER:
                return SERIES_MARIO_6_COLOR;
            case SERIES_DISNEY_2_NUMBER:
                return SERIES_DISNEY_2_COLOR;
            case SERIES_DISNEY_100_NUMBER:
                return SERIES_DISNEY_100_COLOR;
            case SERIES_THE_MUPPETS_NUMBER:
                return SERIES_THE_MUPPETS_COLOR;
            case SERIES_DC_SUPER_HEROES_NUMBER:
                return SERIES_DC_SUPER_HEROES_COLOR;
        }

        // Reached only when number returned 0, that is for an unrecognised set, since every one of
        // the 53 series numbers number can return has a case above.
        return Color.BLACK;
    }

    /**
     * Get the next series number.
     * @param series Current series.
     * @return number of the next series.
     */
    public static int nextSeries(int series) {
        // Mario 6 (129) is the end of the forward walk, so it returns SERIES_INVALID (-1). Disney
        // 100 (126) steps over 127, which no series uses, to Mario 5 (128).
        if (series == SERIES_MARIO_6_NUMBER) {
            // Callers that loop forward with nextSeries can stop when they see this sentinel;
            // passing it back into nextSeries would give 0 and restart near the beginning.
            return SERIES_INVALID;
        } else if (series == SERIES_DISNEY_100_NUMBER) {
            return SERIES_MARIO_5_NUMBER;
        } else if (series == REGULAR_SERIES_COUNT) {
            // Jumps the gap between the last regular series (25) and the first special one (101);
            // without this branch, 25 would step to 26, which no series uses.
            return SERIES_GB_NUMBER;
        } else {
            // No range check: every other input simply increments, so 24 gives 25, 101 gives 102,
            // but also -1 gives 0 and an unused value like 130 gives 131.
            return series + 1;
        }
    }

    /**
     * Get the previous series number.
     * @param series Current series.
     * @return number of the previous series.
     */
    public static int previousSeries(int series) {
        // The walk's start; stepping back from series 1 gives SERIES_INVALID (-1) rather than 0,
        // which would read as SERIES_ALL.
        if (series == SERIES_1_NUMBER) {
            // Signals there is no earlier series; callers walking backward stop here.
            return SERIES_INVALID;
        } else if (series == SERIES_GB_NUMBER) {
            // Mirror of the jump in nextSeries: 101 steps back over the unused 26 to 100 range to
            // 25, the last regular series.
            return REGULAR_SERIES_COUNT;
        } else if (series == SERIES_MARIO_5_NUMBER) {
            // Walking backwards from Mario 5 (128) steps over 127 to Disney 100 (126).
            return SERIES_DISNEY_100_NUMBER;
        } else {
            // No range check here either: 102 gives 101 and 25 gives 24, but 0 also gives -1, the
            // same value as SERIES_INVALID.
            return series - 1;
        }
    }

    /**
     * Get the set number for a series number.
     * @param series Current series.
     * @return Set number, or an empty string.
     */
    public static String set(int series) {
        // Inverse of number: for each of the 53 series numbers that number can return, set returns
        // the matching set string, so set(number(s)) gives back s for every listed set and
        // number(set(n)) gives back n for every valid n.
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
            case SERIES_11_NUMBER:
                return SERIES_11;
            case SERIES_12_NUMBER:
                return SERIES_12;
            case SERIES_13_NUMBER:
                return SERIES_13;
            case SERIES_14_NUMBER:
                return SERIES_14;
            case SERIES_15_NUMBER:
                return SERIES_15;
            case SERIES_16_NUMBER:
                return SERIES_16;
            case SERIES_17_NUMBER:
                return SERIES_17;
            case SERIES_18_NUMBER:
                return SERIES_18;
            case SERIES_19_NUMBER:
                return SERIES_19;
            case SERIES_20_NUMBER:
                return SERIES_20;
            case SERIES_21_NUMBER:
                return SERIES_21;
            case SERIES_22_NUMBER:
                return SERIES_22;
            case SERIES_23_NUMBER:
                return SERIES_23;
            case SERIES_24_NUMBER:
                return SERIES_24;
            case SERIES_25_NUMBER:
                return SERIES_25;
            case SERIES_DISNEY_NUMBER:
                return SERIES_DISNEY;
            case SERIES_DISNEY_2_NUMBER:
                return SERIES_DISNEY_2;
            case SERIES_DISNEY_100_NUMBER:
                return SERIES_DISNEY_100;
            case SERIES_DFB_NUMBER:
                return SERIES_DFB;
            case SERIES_DC_SUPER_HEROES_NUMBER:
                return SERIES_DC_SUPER_HEROES;
            case SERIES_LOONEY_TUNES_NUMBER:
                return SERIES_LOONEY_TUNES;
            case SERIES_GB_NUMBER:
                return SERIES_GB;
            case SERIES_MARVEL_STUDIOS_NUMBER:
                return SERIES_MARVEL_STUDIOS;
            case SERIES_MARVEL_STUDIOS_2_NUMBER:
                return SERIES_MARVEL_STUDIOS_2;
            case SERIES_THE_LEGO_MOVIE_NUMBER:
                return SERIES_THE_LEGO_MOVIE;
            case SERIES_THE_LEGO_MOVIE_2_NUMBER:
                return SERIES_THE_LEGO_MOVIE_2;
            case SERIES_THE_LEGO_BATMAN_MOVIE_NUMBER:
                return SERIES_THE_LEGO_BATMAN_MOVIE;
            case SERIES_THE_LEGO_NINJAGO_MOVIE_NUMBER:
                return SERIES_THE_LEGO_NINJAGO_MOVIE;
            case SERIES_THE_LEGO_BATMAN_MOVIE_2_NUMBER:
                return SERIES_THE_LEGO_BATMAN_MOVIE_2;
            case SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS_NUMBER:
                return SERIES_HARRY_POTTER_AND_FANTASTIC_BEASTS;
            case SERIES_UNIKITTY_NUMBER:
                return SERIES_UNIKITTY;
            case SERIES_VIDIYO_1_NUMBER:
                return SERIES_VIDIYO_1;
            case SERIES_VIDIYO_2_NUMBER:
                return SERIES_VIDIYO_2;
            case SERIES_MARIO_1_NUMBER:
                return SERIES_MARIO_1;
            case SERIES_MARIO_2_NUMBER:
                return SERIES_MARIO_2;
            case SERIES_HARRY_POTTER_2_NUMBER:
                return SERIES_HARRY_POTTER_2;
            case SERIES_THE_MUPPETS_NUMBER:
                return SERIES_THE_MUPPETS;
            case SERIES_THE_SIMPSONS_NUMBER:
                return SERIES_THE_SIMPSONS;
            case SERIES_THE_SIMPSONS_2_NUMBER:
                return SERIES_THE_SIMPSONS_2;
            case SERIES_MARIO_3_NUMBER:
                return SERIES_MARIO_3;
            case SERIES_MARIO_4_NUMBER:
                return SERIES_MARIO_4;
            case SERIES_MARIO_5_NUMBER:
                return SERIES_MARIO_5;
            case SERIES_MARIO_6_NUMBER:
                return SERIES_MARIO_6;
        }

        // Returned for every number with no case above, such as 0, SERIES_INVALID or the unused
        // 127.
        return "";
    }
}
