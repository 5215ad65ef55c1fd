/*
 * Checks two things. Opening a database written in each older schema must keep the user's counts
 * and fill the newer columns. Performance traces and analytics events must be recorded when
 * analytics is on, and none when it is off. The upgrade test closes the shared database, writes an
 * old file by hand with raw SQL and a set version, then opens it through MinifigCollectorDatabase
 * so its upgrade path runs. The tracker test clears the recorded traces and events, starts the
 * main screen and logs in, then repeats all of this with the preference turned off.
 */
package com.vellaro.minifigcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.vellaro.minifigcollector.models.Minifig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The database upgrade from older versions, and the tracker following the analytics setting. */
public class UpgradeAndAnalyticsTest extends AppTestBase {
    /** Writes a database as an older version left it, with some of the user's counts. */
    private static void oldDatabase(int version, String columns, String values) {
        Context context = RuntimeEnvironment.getApplication();
        // Deletes any earlier file first, so no schema from a previous loop pass is left over.
        context.deleteDatabase("minifigcollector.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("minifigcollector.db"), null);
        // Every version has the four base columns; columns adds that version's extra definitions,
        // and values must match them in count and order.
        db.execSQL("create table MiniFigs (SetID text not null primary key, SetName text not null, Have integer, InHand integer" + columns + ")");
        db.execSQL("insert into MiniFigs values ('8683-2', '8683', 3, 1" + values + ")");
        db.execSQL("insert into MiniFigs values ('8909-1', '8909', 1, 0" + values + ")");
        // setVersion sets SQLite's user_version, which Android's SQLiteOpenHelper compares with
        // its own version when deciding whether to upgrade.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void upgradeFromEveryOldVersionKeepsCountsAndFillsColumns() {
        // Each row holds a version, its extra column definitions and their values. Only version 51
        // stores series 1, order 2 and rarity B; the older versions lack those columns, yet the
        // asserts below expect the same values.
        String[][] versions = {
            {"10", "", ""},
            {"14", ", Series integer not null", ", 0"},
            {"23", ", Series integer not null, HaveChanged integer, BrickLink text not null", ", 0, 0, 'old'"},
            {"51", ", Series integer not null, SetOrder integer not null default 0, Rarity text not null default 'Z', HaveChanged integer, BrickLink text not null",
                ", 1, 2, 'B', 0, 'old'"},
        };
        for (String[] v : versions) {
            // The shared database is closed first, so its file can be deleted and written again.
            ServiceLocator.db().close();
            oldDatabase(Integer.parseInt(v[0]), v[1], v[2]);
            MinifigCollectorDatabase db = new MinifigCollectorDatabase(RuntimeEnvironment.getApplication());

            Minifig kept = db.getMinifig("8683-2");
            // The version string is the message, so a failure names the version that broke.
            assertEquals(v[0], 3, kept.have());
            assertEquals(v[0], 1, kept.inHand());
            // The stored 'old' BrickLink value is replaced by the catalogue value for every
            // version.
            assertEquals(v[0], "col002", kept.brickLink());
            assertEquals(v[0], 1, kept.series());
            assertEquals(v[0], "B", kept.rarity());
            assertEquals(v[0], 2, kept.order());
            assertEquals(v[0], "tgb001", db.getMinifig("8909-1").brickLink());
            assertEquals(v[0], 1, db.getMinifig("8909-1").have());
            // The old file holds 2 rows but the catalogue has 8, so the upgrade must add the
            // missing rows with a count of 0, as 8684-3 shows. The haves count stays 2, since both
            // old rows have have above 0 (3 and 1).
            assertEquals(v[0], 8, db.getMinifigs().size());
            assertEquals(v[0], 0, db.getMinifig("8684-3").have());
            assertEquals(v[0], 2, db.getMinifigHavesCount());
            db.close();
        }
    }

    private static List<String> traceNames() {
        List<String> names = new ArrayList<>();
        for (Trace trace : FirebasePerformance.getInstance().traces) {
            names.add(trace.getName());
        }
        return names;
    }

    @Test
    public void trackerRecordsWhenOnAndNothingWhenOff() throws Exception {
        List<String> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        // Clearing before the start means only this run's traces and events are counted.
        FirebasePerformance.getInstance().traces.clear();
        events.clear();
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Logging in through the Brickset client produces the API-login trace.
        ServiceLocator.brickset().logIn("collector", "bricks");

        assertTrue(traceNames().toString(), traceNames().containsAll(List.of(
                "Activity-onCreate-Main", "Activity-onCreate-Main/Grid", "Fragment-onCreateView-MinifigGrid",
                "App-Database-onCreate", "API-login")));
        for (Trace trace : FirebasePerformance.getInstance().traces) {
            // Every trace must have been stopped, not just started.
            assertTrue(trace.getName(), trace.isStopped());
        }
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("screen_view") && e.contains("Main")));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("Fragment") && e.contains("MinifigGrid")));
        ServiceLocator.tracker().trackException("Database", "boom");
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("Errors")));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(MinifigCollectorPreferences.PREFS_ANALYTICS, false).commit();
        FirebasePerformance.getInstance().traces.clear();
        events.clear();
        // The tracker is fetched after the setting changes; direct calls on it below must record
        // nothing either.
        IMinifigCollectorAnalyticsTracker tracker = ServiceLocator.tracker();
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ServiceLocator.brickset().logIn("collector", "bricks");
        tracker.trackTiming("API", "login").stop();
        tracker.trackScreenStartup("Main", null).stop();
        tracker.startAction("Brickset Login");
        tracker.stopAction();
        tracker.trackException("Database", "boom");
        // Neither the timings nor the screen, action and error calls may leave a trace or an
        // event.
        assertTrue(traceNames().toString(), traceNames().isEmpty());
        assertTrue(events.toString(), events.isEmpty());
    }
}
