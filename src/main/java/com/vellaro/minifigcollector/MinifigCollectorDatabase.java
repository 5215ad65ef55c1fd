package com.vellaro.minifigcollector;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellaro.minifigcollector.events.MinifigCountsChangedEvent;
import com.vellaro.minifigcollector.models.Minifig;
import com.vellaro.minifigcollector.models.MinifigSeries;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

/**
 * This is the Minifig Collector database class.
 */
public final class MinifigCollectorDatabase extends SQLiteOpenHelper {

    //------------------------------------------------------
    // Constants
    //------------------------------------------------------

    /// The application database version.
    private static final int DATABASE_VERSION = 53;

    /// The applications database name.
    private static final String DATABASE_NAME = "minifigcollector.db";

    //------------------------------------------------------
    // Public Constants
    //------------------------------------------------------

    /// Version for which the series was added.
    public static final int VERSION_ADDED_MINIFIGS_SERIES = 11;

    /// Version for which the have changed and bricklink were added.
    public static final int VERSION_ADDED_MINIFIG_HAVE_CHANGED_BRICKLINK = 15;

    /// Version for which the rarity and order were added.
    public static final int VERSION_RARITY_ORDER = 24;

    /// Version for which the bricklink codes were fixed.
    public static final int VERSION_FIX_BRICKLINK_CODES = 52;

    //------------------------------------------------------
    // Table Definitions
    //------------------------------------------------------

    /**
     * Minifigs table and columns
     */
    public static final String TABLE_MINIFIGS = "MiniFigs";
    public static final String COL_MINIFIGS_SETID = "SetID";
    public static final String COL_MINIFIGS_SETNAME = "SetName";
    public static final String COL_MINIFIGS_BRICKLINK = "BrickLink";
    public static final String COL_MINIFIGS_SERIES = "Series";
    public static final String COL_MINIFIGS_ORDER = "SetOrder";
    public static final String COL_MINIFIGS_RARITY = "Rarity";
    public static final String COL_MINIFIGS_HAVE = "Have";
    public static final String COL_MINIFIGS_INHAND = "InHand";
    public static final String COL_MINIFIGS_HAVE_CHANGED = "HaveChanged";

    /// Database creation sql statement
    private static final String TABLE_MINIFIGS_CREATE =
            "create table " + TABLE_MINIFIGS + "( " +
                    COL_MINIFIGS_SETID + " text not null primary key, " +
                    COL_MINIFIGS_SETNAME + " text not null, " +
                    COL_MINIFIGS_BRICKLINK + " text not null, " +
                    COL_MINIFIGS_SERIES + " integer not null, " +
                    COL_MINIFIGS_ORDER + " integer not null default 0, " +
                    COL_MINIFIGS_RARITY + " text not null default 'Z', " +
                    COL_MINIFIGS_HAVE + " integer, " +
                    COL_MINIFIGS_HAVE_CHANGED + " integer, " +
                    COL_MINIFIGS_INHAND + " integer);";

    /// The application database.
    private SQLiteDatabase _db;

    ///< Context of the application where this database is being used.
    private final Context _context;

    //------------------------------------------------------
    // Ctor
    //------------------------------------------------------

    /**
     * Constructor
     *
     * @param _context Context of the application where this database will be queried.
     */
    public MinifigCollectorDatabase(final Context _context) {
        // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade, which re-reads the
        // bundled minifig XML.
        super(_context, DATABASE_NAME, null, DATABASE_VERSION);

        this._context = _context;

        // trigger the getDb, which will call into onCreate if necessary
        this.getDb();
    }

    //------------------------------------------------------
    // Public Methods
    //------------------------------------------------------

    /**
     * Returns the Database to be queried/updated
     *
     * @return Database.
     */
    public SQLiteDatabase getDb() {
        // The handle is cached. A NullPointerException while opening leaves it null, so callers
        // can get null, and the next call tries to open it again.
        if (_db == null) {
            try {
                _db = this.getWritableDatabase();
            } catch (final NullPointerException e) {
                // the database could not be opened
                _db = null;
            }
        }

        return _db;
    }

    @Override
    public void onCreate(final SQLiteDatabase _db) {
        final MinifigCollectorTrackerTrace trace = ServiceLocator.tracker().trackTiming("App",
                "Database",
                "onCreate");

        // Stored before createTables() and populateMinifigsTable() run. Otherwise their getDb()
        // calls would reach getWritableDatabase() while the helper is still opening, and that call
        // fails as recursive. An old version of -1 is below every version constant, but the table
        // is empty at this point, so every row is inserted.
        this._db = _db;

        // create the database tables
        createTables();

        // add the minifigs
        populateMinifigsTable(-1);

        trace.stop();
    }

    @Override
    public void onUpgrade(final SQLiteDatabase _db, final int _oldVersion, final int newVersion) {
        final MinifigCollectorTrackerTrace trace = ServiceLocator.tracker().trackTiming("App",
                "Database",
                "onUpgrade");

        // Same reason as in onCreate: helpers here call getDb() while the database is still being
        // opened.
        this._db = _db;

        // if upgrading from a version prior to 11, add the series
        if (_oldVersion < VERSION_ADDED_MINIFIGS_SERIES) {
            // SQLite needs a default to add a NOT NULL column to existing rows. Rows hold 0 until
            // populateMinifigsTable() writes the real series.
            _db.execSQL("ALTER TABLE " + TABLE_MINIFIGS + " ADD COLUMN " +
                    COL_MINIFIGS_SERIES + " integer not null default 0");
        }

        // if upgrading from a version prior to 15, add have changed and brick link
        if (_oldVersion < VERSION_ADDED_MINIFIG_HAVE_CHANGED_BRICKLINK) {
            // The steps are cumulative and run in version order, so a database from version 10
            // gets all three blocks.
            _db.execSQL("ALTER TABLE " + TABLE_MINIFIGS + " ADD COLUMN " +
                    COL_MINIFIGS_HAVE_CHANGED + " integer not null default 0");
            _db.execSQL("ALTER TABLE " + TABLE_MINIFIGS + " ADD COLUMN " +
                    COL_MINIFIGS_BRICKLINK + " text not null default ''");
        }

        // if upgrading from a version prior to 24, add rarity and order
        if (_oldVersion < VERSION_RARITY_ORDER) {
            // Existing rows take order 0 and rarity 'Z' until the repopulate below replaces them.
            _db.execSQL("ALTER TABLE " + TABLE_MINIFIGS + " ADD COLUMN " +
                    COL_MINIFIGS_ORDER + " integer not null default 0");
            _db.execSQL("ALTER TABLE " + TABLE_MINIFIGS + " ADD COLUMN " +
                    COL_MINIFIGS_RARITY + " text not null default 'Z'");
        }

        // update all minifigures
        populateMinifigsTable(_oldVersion);

        trace.stop();
    }

    /**
     * Creates the base structure of the database (tables in particular)
     */
    private void createTables() {
        // Create tables
        final SQLiteDatabase db = getDb();
        db.execSQL(TABLE_MINIFIGS_CREATE);
    }

    /**
     * Populate the Minifigs Collection table.
     *
     * @param _oldVersion If this is greater than 0, this will be the prior
     *                    version of the database and we need to only update certain fields.
     */
    private void populateMinifigsTable(final int _oldVersion) {
        // Each "minifig" start tag in the bundled XML maps to one row keyed by set ID. Unknown set
        // IDs are inserted with zero counts. Known ones only get the columns added or fixed after
        // _oldVersion, so the user's Have and InHand counts are kept. SQLiteOpenHelper runs
        // onCreate and onUpgrade inside a transaction. Because this method catches every
        // exception, rows written before a failure are committed and the new version is still
        // recorded.
        final XmlResourceParser parser = _context.getResources().getXml(R.xml.db_minifigs);

        try {
            while (true) {
                final int eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (eventType == XmlPullParser.START_TAG) {
                    final String name = parser.getName();
                    if ((name != null) && (name.equals("minifig"))) {
                        final Minifig mf = new Minifig(parser);

                        // check if we already added this set
                        final Minifig existingMf = getMinifig(mf.setID());

                        // A set ID that appears twice in the XML is inserted once; the second
                        // entry takes the update path.
                        if (existingMf == null) {
                            // add this row
                            final ContentValues contentValues = new ContentValues();
                            contentValues.put(COL_MINIFIGS_SETID, mf.setID());
                            contentValues.put(COL_MINIFIGS_SETNAME, mf.setName());
                            contentValues.put(COL_MINIFIGS_SERIES, mf.series());
                            contentValues.put(COL_MINIFIGS_BRICKLINK, mf.brickLink());
                            contentValues.put(COL_MINIFIGS_RARITY, mf.rarity());
                            contentValues.put(COL_MINIFIGS_ORDER, mf.order());
                            // New rows start with nothing owned, nothing in hand and not changed.
                            contentValues.put(COL_MINIFIGS_HAVE, 0);
                            contentValues.put(COL_MINIFIGS_INHAND, 0);
                            contentValues.put(COL_MINIFIGS_HAVE_CHANGED, 0);

                            getDb().insert(TABLE_MINIFIGS, null, contentValues);
                        } else {
                            // check which fields to update
                            if (_oldVersion < VERSION_ADDED_MINIFIGS_SERIES) {
                                final ContentValues contentValues = new ContentValues();
                                contentValues.put(COL_MINIFIGS_SERIES, mf.series());

                                // update series
                                getDb().update(TABLE_MINIFIGS,
                                        contentValues,
                                        COL_MINIFIGS_SETID + " = ?",
                                        new String[]{mf.setID()});
                            }

                            // check which fields to update
                            if (_oldVersion < VERSION_ADDED_MINIFIG_HAVE_CHANGED_BRICKLINK) {
                                final ContentValues contentValues = new ContentValues();

                                // add bricklink
                                contentValues.put(COL_MINIFIGS_BRICKLINK, mf.brickLink());

                                // update bricklink
                                getDb().update(TABLE_MINIFIGS,
                                        contentValues,
                                        COL_MINIFIGS_SETID + " = ?",
                                        new String[]{mf.setID()});
                            }

                            // check which fields to update
                            if (_oldVersion < VERSION_RARITY_ORDER) {
                                final ContentValues contentValues = new ContentValues();

                                // add rarity and order
                                contentValues.put(COL_MINIFIGS_RARITY, mf.rarity());
                                contentValues.put(COL_MINIFIGS_ORDER, mf.order());

                                // update rarity and order
                                getDb().update(TABLE_MINIFIGS,
                                        contentValues,
                                        COL_MINIFIGS_SETID + " = ?",
                                        new String[]{mf.setID()});
                            }

                            // check which fields to update
                            if (_oldVersion < VERSION_FIX_BRICKLINK_CODES) {
                                // Every version below 52 rewrites BrickLink codes, even where the
                                // version 15 branch already wrote the same value.
                                final ContentValues contentValues = new ContentValues();

                                // update bricklink
                                contentValues.put(COL_MINIFIGS_BRICKLINK, mf.brickLink());

                                // update bricklink
                                getDb().update(TABLE_MINIFIGS,
                                        contentValues,
                                        COL_MINIFIGS_SETID + " = ?",
                                        new String[]{mf.setID()});
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Any parse or database error ends the loop silently apart from the stack trace.
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    /**
     * Returns a count of the minifigures based on a query
     *
     * @param _where  Where clause.
     * @param _params Params to add into the where clause.
     *
     * @return Count
     */
    public long getMinifigsCountWhere(final String _where, final String[] _params) {
        final String orderBy = COL_MINIFIGS_SERIES + " ASC, " +
                COL_MINIFIGS_ORDER + " ASC";
        final Cursor cursor = getDb().query(TABLE_MINIFIGS, null,
                _where,
                _params, null, null, orderBy);

        // A null _where counts every row; the count comes from the cursor over all matching rows.
        final long count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Returns a list of minifigs from the database
     *
     * @param _where  Where clause.
     * @param _params Params to add into the where clause.
     *
     * @return ArrayList of minifigs from the database
     */
    public ArrayList<Minifig> getMinifigsWhere(final String _where, final String[] _params) {
        final ArrayList<Minifig> ret = new ArrayList<Minifig>();

        final String orderBy = COL_MINIFIGS_SERIES + " ASC, " +
                COL_MINIFIGS_ORDER + " ASC";
        final Cursor cursor = getDb().query(TABLE_MINIFIGS, null,
                _where,
                _params, null, null, orderBy);
        // An empty result skips the loop and returns an empty list.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ret.add(new Minifig(cursor));
        }
        cursor.close();

        return ret;
    }

    /**
     * Returns the given Minifig
     *
     * @param _where  WHERE of query
     * @param _params Params of query
     *
     * @return Minifig built from db, or null if missing
     */
    public Minifig getMinifigWhere(final String _where, final String[] _params) {
        Minifig tempMf;

        final Cursor cursor = getDb().query(TABLE_MINIFIGS, null,
                _where,
                _params, null, null, null);
        // Exactly one match is required. Zero or several matches, for example two rows sharing a
        // BrickLink code, return null.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            tempMf = new Minifig(cursor);
        } else {
            tempMf = null;
        }

        cursor.close();

        return tempMf;
    }

    /**
     * Gets the given Minifigure
     *
     * @param _setID The ID of the Minifig to return
     *
     * @return Minifig
     */
    public Minifig getMinifig(final String _setID) {
        return getMinifigWhere(COL_MINIFIGS_SETID + " = ?",
                new String[]{_setID});
    }

    /**
     * Gets the Minifigure from a scanned code
     *
     * @param _code Scanned code, the set ID.
     *
     * @return Minifig, or null if none
     */
    public Minifig getMinifigFromScan(final String _code) {
        return getMinifigWhere(COL_MINIFIGS_SETID + " = ?",
                new String[]{_code});
    }

    /**
     * Gets the Minifigure from a BrickLink ID
     *
     * @param _bricklink BrickLink ID.
     *
     * @return Minifig
     */
    public Minifig getMinifigFromBrickLink(final String _bricklink) {
        return getMinifigWhere(COL_MINIFIGS_BRICKLINK + " = ?",
                new String[]{_bricklink});
    }

    /**
     * Returns a list of minifigs
     *
     * @return list of all minifigures
     */
    public ArrayList<Minifig> getMinifigs() {
        return getMinifigsWhere(null, null);
    }

    /**
     * Returns a list of minifigs that the user have
     *
     * @return list of minifigures that the user has at least one copy of
     */
    public ArrayList<Minifig> getMinifigHaves() {
        return getMinifigsWhere(COL_MINIFIGS_HAVE + " > 0", null);
    }

    /**
     * Returns the count of minifigs that the user has
     *
     * @return count of minifigures that the user has at least one copy of
     */
    public long getMinifigHavesCount() {
        return getMinifigsCountWhere(COL_MINIFIGS_HAVE + " > 0", null);
    }

    /**
     * Returns a list of minifigs that the user have and have changed since the last reset.
     *
     * @return list of minifigures that the user has at least one copy of and changed
     */
    public ArrayList<Minifig> getMinifigHavesChanged() {
        return getMinifigsWhere(COL_MINIFIGS_HAVE_CHANGED + " > 0", null);
    }

    /**
     * Returns count of minifigs that have changed
     *
     * @return count of minifigs that have changed
     */
    public long getMinifigHavesChangedCount() {
        return getMinifigsCountWhere(COL_MINIFIGS_HAVE_CHANGED + " > 0", null);
    }

    /**
     * Returns a list of minifigs where what the user has is in-hand
     *
     * @return list of minifigures of which the user has 1 or more in their hand
     */
    public ArrayList<Minifig> getMinifigInHands() {
        return getMinifigsWhere(COL_MINIFIGS_INHAND + " > 0", null);
    }

    /**
     * Returns the count of minifigs where what the user has is in-hand
     *
     * @return count of minifigures of which the user has 1 or more in their hand
     */
    public long getMinifigInHandsCount() {
        return getMinifigsCountWhere(COL_MINIFIGS_INHAND + " > 0", null);
    }

    /**
     * Returns a list of minifigs that the user wants
     *
     * @return list of minifigures that the user has no copy of
     */
    public ArrayList<Minifig> getMinifigNeeds() {
        // Rows whose Have is NULL match neither this query nor the "> 0" queries.
        return getMinifigsWhere(COL_MINIFIGS_HAVE + " = 0", null);
    }

    /**
     * Returns a list of minifigs based on series
     *
     * @param _series Series to find.
     *
     * @return list of minifigs for that series
     */
    public ArrayList<Minifig> getMinifigsForSeries(final int _series) {
        // Filters on the Series column.
        return getMinifigsWhere(COL_MINIFIGS_SERIES + " = ?",
                new String[]{String.valueOf(_series)});
    }

    /**
     * Resets the has changed status for all minifigs
     */
    public void resetMinifigHaveChanged() {
        final ContentValues args = new ContentValues();

        args.put(COL_MINIFIGS_HAVE_CHANGED, 0);
        // A null where clause clears the flag on every row.
        getDb().update(TABLE_MINIFIGS, args, null, null);

        // Posted without a minifig to signal that many rows changed at once.
        EventBus.getDefault().post(new MinifigCountsChangedEvent());
    }

    /**
     * Updates the minifig.
     *
     * @param _minifig Minifig to update.
     */
    public void updateMinifigCounts(final Minifig _minifig) {
        final ContentValues args = new ContentValues();

        args.put(COL_MINIFIGS_HAVE, _minifig.have());
        args.put(COL_MINIFIGS_INHAND, _minifig.inHand());
        // The boolean is stored as 1 or 0 so the "> 0" queries can match it.
        args.put(COL_MINIFIGS_HAVE_CHANGED, _minifig.haveChanged() ? 1 : 0);
        getDb().update(TABLE_MINIFIGS, args, COL_MINIFIGS_SETID + " = ?",
                new String[]{_minifig.setID()});

        EventBus.getDefault().post(new MinifigCountsChangedEvent(_minifig));
    }

    /**
     * Moves in-hands to Haves (finish day collecting)
     */
    public void updateMinifigsMoveInHandToHave() {
        final ArrayList<Minifig> minifigsInHand = getMinifigInHands();

        // update each minifig
        for (int i = 0; i < minifigsInHand.size(); i++) {
            final Minifig mf = minifigsInHand.get(i);

            // With have 2 and in hand 3 this stores have 5 and in hand 0. Each row is written
            // separately and posts its own event.
            mf.haveSet(mf.have() + mf.inHand());
            mf.inHandSet(0);

            // update in database
            updateMinifigCounts(mf);
        }
    }

    /**
     * Resets the database
     */
    public void resetDatabase() {
        resetMinifigCounts();
    }

    /**
     * Reset the minifig counts
     */
    public void resetMinifigCounts() {
        // Checks the field rather than calling getDb(), so a database that was never opened is
        // left alone and nothing is reset.
        if (_db == null) {
            return;
        }

        // HaveChanged is left as it is; only the counts are cleared.
        final ContentValues args = new ContentValues();

        // reset have, in hand
        args.put(COL_MINIFIGS_HAVE, 0);
        args.put(COL_MINIFIGS_INHAND, 0);

        getDb().update(TABLE_MINIFIGS, args, null, null);

        EventBus.getDefault().post(new MinifigCountsChangedEvent());
    }
}
