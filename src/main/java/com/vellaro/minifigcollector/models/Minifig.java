package com.vellaro.minifigcollector.models;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.vellaro.library.android.AndroidUtils;
import com.vellaro.library.database.ColumnIndexCache;
import com.vellaro.minifigcollector.ServiceLocator;

import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents a single Lego Minifig.
 */
public final class Minifig {
    /** Brick Link Url Prefix */
    private static final String BRICKLINK_URL_PREFIX = "https://www.bricklink.com/search.asp?q=";
    /** Brickset URL Prefix */
    private static final String BRICKSET_URL_PREFIX = "https://brickset.com/minifigs?query=";
    /** EBay URL Prefix */
    private static final String EBAY_URL_PREFIX =
        "http://rover.ebay.com/rover/1/711-53200-19255-0/1?"
            + "icep_ff3=9&pub=YOUR_PUBLISHER_ID&toolid=10001"
            + "&campid=YOUR_CAMPAIGN_ID&icep_sortBy=12&icep_catId=19001&ipn=psmain&"
            + "icep_vectorid=229466&kwid=902099&mtid=824&kw=lg&icep_uq=";
    /** Minifig image name prefix */
    private static final String IMAGE_PREFIX = "minifig_";

    /** Have Color */
    public static final int HAVE_COLOR = Color.rgb(0, 195, 34);
    /** In Hand Color */
    public static final int IN_HAND_COLOR = Color.rgb(255, 115, 8);

    /** Index Cache */
    private static final ColumnIndexCache INDEX_CACHE = new ColumnIndexCache();

    /**
     * Set ID, as a long type (not with "-", just numerical)
     */
    private long _setIDLong = 0;

    /**
     * SetID
     */
    private String _setID;

    /**
     * Set Name
     */
    private String _setName;

    /**
     * Brick Link item
     */
    private String _brickLink;

    /**
     * Rarity
     */
    private String _rarity;

    /**
     * Order in a series
     */
    private int _order;

    /**
     * Have
     */
    private int _have;

    /**
     * If the have count changed
     */
    private boolean _haveChanged;

    /**
     * In Hand
     */
    private int _inHand;

    // CHECKSTYLE:OFF

    /**
     * Constructor using XML
     *
     * @param parser XML Parser
     */
    public Minifig(final XmlPullParser parser) {
        _setID = parser.getAttributeValue(null, "setID");
        _setName = parser.getAttributeValue(null, "setName");
        _brickLink = parser.getAttributeValue(null, "brickLink");
        _rarity = parser.getAttributeValue(null, "rarity");
        // parseInt throws NumberFormatException when "order" is missing or not a number.
        _order = Integer.parseInt(parser.getAttributeValue(null, "order"));

        // XML holds only catalogue data, so owned and in-hand counts always start at zero.
        _have = 0;
        _inHand = 0;
        _haveChanged = false;
    }

    /**
     * Constructor using Cursor
     *
     * @param cursor Cursor to read from
     */
    public Minifig(final Cursor cursor) {
        _setID = cursor.getString(INDEX_CACHE.get(cursor, "SetID"));
        _setName = cursor.getString(INDEX_CACHE.get(cursor, "SetName"));
        _brickLink = cursor.getString(INDEX_CACHE.get(cursor, "BrickLink"));
        _rarity = cursor.getString(INDEX_CACHE.get(cursor, "Rarity"));
        _order = cursor.getInt(INDEX_CACHE.get(cursor, "SetOrder"));
        _have = cursor.getInt(INDEX_CACHE.get(cursor, "Have"));
        // Stored as an integer flag, and any positive value reads as true.
        _haveChanged = cursor.getInt(INDEX_CACHE.get(cursor, "HaveChanged"))  > 0;
        _inHand = cursor.getInt(INDEX_CACHE.get(cursor, "InHand"));
    }

    /**
     * Basic Constructor
     */
    public Minifig() {
    }

    // CHECKSTYLE:ON

    /**
     * Returns the SetID as a long (without the "-")
     *
     * @return SetID as a long (without the "-")
     */
    public long setIDLong() {
        // Zero means "not parsed yet", so an ID that parses to 0 is parsed again on every call.
        // Example: "12-3" becomes 123. Any other non-digit character makes parseLong throw.
        if (_setIDLong == 0) {
            _setIDLong = Long.parseLong(_setID.replace("-", ""));
        }

        return _setIDLong;
    }

    /**
     * Returns the image name for this Minifig
     *
     * @return Drawable image name
     */
    public String imageNameMinifig() {
        // Android resource names cannot contain '-', so dashes become underscores. Example: "12-3"
        // gives "minifig_12_3".
        return IMAGE_PREFIX + (_setID.replace("-", "_"));
    }

    /**
     * Returns the medium image name for this Minifig
     *
     * @return Drawable image name
     */
    public String imageNameMinifigMed() {
        // Example: "12-3" gives "minifig_12_3_med".
        return imageNameMinifig() + "_med";
    }

    /**
     * Determines if we still need this minifig
     *
     * @return If we still need this minifig
     */
    public Boolean need() {
        // Only the owned count matters here; copies in hand do not satisfy the need.
        return _have == 0;
    }

    /**
     * Returns the Have / In Hand count text
     * @return String
     */
    public String haveInHandText() {
        // Example: have 2 and in hand 1 gives "2 (+1)". The in-hand part is left out when it is
        // zero.
        String haveText = String.valueOf(_have);

        if (_inHand > 0) {
            haveText += " (+" + String.valueOf(_inHand) + ")";
        }

        return haveText;
    }

    /**
     * Returns the Have or In Hand color depending on if
     * we have an in hand count or not
     * @return Android color
     */
    public int haveOrInHandColor() {
        // Any in-hand count takes precedence over the have color.
        if (_inHand > 0) {
            return inHandColor();
        } else {
            return haveColor();
        }
    }

    /**
     * Returns the real name of the minifig from the string resources (Strings.xml)
     *
     * @param context Context
     * @return Real name
     */
    public String name(final Context context) {
        // The string resource is looked up by the image name plus "_name". Example: "12-3" looks
        // up "minifig_12_3_name".
        return context.getString(AndroidUtils.resourceIdFromString(context, "string", IMAGE_PREFIX + (_setID.replace("-", "_")) + "_name"));
    }

    /**
     * Series number
     *
     * @return Series
     */
    public int series() {
        return MinifigSeries.number(_setName);
    }

    /**
     * Series Name Short
     *
     * @return Series Name Short
     */
    public String seriesNameShort() {
        return MinifigSeries.shortName(_setName);
    }

    /**
     * Series Color
     *
     * @return Series Color
     */
    public int seriesColor() {
        return MinifigSeries.color(_setName);
    }

    /**
     * Determines if this Minifig is equal to the passed in one
     *
     * @param minifig Minifig to compare
     * @return If this Minifig is equal to the given minifig
     */
    @Override
    public boolean equals(final Object minifig) {
        if (minifig == null) {
            return false;
        }

        // If the passed in reference is the same instance as the current object.
        if (minifig == this) {
            return true;
        }

        // If the runtime type of the parameter is different than the current object's runtime type.
        if (!(minifig instanceof Minifig)) {
            return false;
        }

        // compare setIDs
        return setID().equals(((Minifig) minifig).setID());
    }

    /**
     * Returns a good hash code
     *
     * @return Hash code
     */
    @Override
    public int hashCode() {
        return setID().hashCode();
    }

    /**
     * Brick Link URL
     *
     * @return BrickLink URL
     */
    public String brickLinkUrl() {
        return BRICKLINK_URL_PREFIX + _brickLink;
    }

    /**
     * Brickset URL
     *
     * @return Brickset URL
     */
    public String bricksetUrl() {
        return BRICKSET_URL_PREFIX + _brickLink;
    }

    /**
     * eBay Link for this minifig
     *
     * @param context Context
     * @return eBay Link for this minifig
     */
    public String eBayLink(final Context context) {
        // Spaces become '+' so the name fits the query string; no other characters are encoded.
        String itemName = name(context).replace(' ', '+');

        // Only series numbers up to 100 put "series N" in the query. Example: series 5 and name
        // "Foo Bar" give "lego+minifigure+series+5+Foo+Bar".
        if (series() <= 100) {
            return EBAY_URL_PREFIX + "lego+minifigure+series+" + series() + "+" + itemName;
        }

        return EBAY_URL_PREFIX + "lego+minifigure+" + itemName;
    }

    /**
     * Rarity short string to display
     *
     * @return String Rarity short
     */
    public String rarityShortString() {
        // Rarity "Z" shows as an empty short label; the long label still looks up "rarity_z".
        if (_rarity.equals("Z")) {
            return "";
        }

        return _rarity;
    }

    /**
     * Rarity Long string to display
     * Note: Uses Context to display localized text
     *
     * @param context Android context
     *
     * @return String Rarity
     */
    public String rarityLongString(final Context context) {
        // The rarity is lowercased into a resource name, so "Ab" looks up "rarity_ab". An id of 0
        // means no such resource exists.
        int stringId = AndroidUtils.resourceIdFromString(context, "string", "rarity_" + _rarity.toLowerCase());
        if (stringId == 0) {
            return "?";
        }

        return context.getString(stringId);
    }

    /**
     * Filters minifigures from this list that are hidden in the current user
     * preferences
     *
     * @param minifigs List of minifigs
     * @return Filtered list
     */
    public static ArrayList<Minifig> filterHiddenMinifigures(final ArrayList<Minifig> minifigs) {
        ArrayList<Minifig> newMinifigs = new ArrayList<>();

        Set<String> hiddenSeries = ServiceLocator.prefs().getHideSeries();

        // if no series are hidden, skip the filter
        if (hiddenSeries == null) {
            return minifigs;
        }

        // walk all minifigs, and only include the ones not hidden
        for (Minifig minifig : minifigs) {
            // Hidden series are stored as the decimal text of the series number, so the number is
            // converted before the lookup.
            if (hiddenSeries.contains(String.valueOf(minifig.series()))) {
                continue;
            }

            newMinifigs.add(minifig);
        }

        return newMinifigs;
    }

    /**
     * Brick Link
     *
     * @return Brick Link
     */
    public String brickLink() {
        return _brickLink;
    }

    /**
     * Have
     *
     * @return Count
     */
    public int have() {
        return _have;
    }

    /**
     * Have Add
     */
    public void haveAdd() {
        _have++;
        // The flag stays set until a new object is loaded; nothing in this class clears it.
        _haveChanged = true;
    }

    /**
     * Determine if have count changed
     *
     * @return If have count changed
     */
    public boolean haveChanged() {
        return _haveChanged;
    }

    /**
     * Return the have color
     *
     * @return Android color value
     */
    public int haveColor() {
        // Black signals none owned.
        if (_have > 0) {
            return HAVE_COLOR;
        }

        return Color.BLACK;
    }

    /**
     * Have Remove
     */
    public void haveRemove() {
        // The count never drops below zero, and removing at zero leaves the flag untouched.
        if (_have > 0) {
            _have--;
            _haveChanged = true;
        }
    }

    /**
     * Have Set
     *
     * @param quantity Quantity
     */
    public void haveSet(final int quantity) {
        // The flag is set only when the value actually differs, so setting the same count does not
        // mark a change.
        if (quantity != _have) {
            _haveChanged = true;
        }

        _have = quantity;
    }

    /**
     * In Hand
     *
     * @return Count
     */
    public int inHand() {
        return _inHand;
    }

    /**
     * InHand Add
     */
    public void inHandAdd() {
        // In-hand changes never touch the have-changed flag.
        _inHand++;
    }

    /**
     * Return the in-hand color
     *
     * @return Android color value
     */
    public int inHandColor() {
        if (_inHand > 0) {
            return IN_HAND_COLOR;
        }

        // Gray signals none in hand.
        return Color.GRAY;
    }

    /**
     * InHand Remove
     */
    public void inHandRemove() {
        if (_inHand > 0) {
            _inHand--;
        }
    }

    /**
     * InHand Set
     *
     * @param quantity Quantity
     */
    public void inHandSet(final int quantity) {
        _inHand = quantity;
    }

    /**
     * Order
     *
     * @return Order
     */
    public int order() {
        return _order;
    }

    /**
     * Rarity
     *
     * @return Rarity
     */
    public String rarity() {
        return _rarity;
    }

    /**
     * Set ID
     *
     * @return SetID
     */
    public String setID() {
        return _setID;
    }

    /**
     * Set Name
     *
     * @return Set Name
     */
    public String setName() {
        return _setName;
    }
}
