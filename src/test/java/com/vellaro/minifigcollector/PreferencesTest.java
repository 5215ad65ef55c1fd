/*
 * Checks that turning analytics off and hiding a series in the settings screen change what the
 * main screen's tabs show and stop events from being recorded, and that the About screen shows the
 * app's name and version. The first test records the Browse and List tabs with the series spinner
 * at position 0. It then opens settings from the main menu, taps rows and confirms the dialog.
 * Finally it restarts the main activity and checks the counts again. The helpers read the Grid
 * tab's need table, read the Browse pager's current figure, and click a settings row by position.
 */
package com.vellaro.minifigcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellaro.minifigcollector.activities.AboutActivity;
import com.vellaro.minifigcollector.activities.MainActivity;
import com.vellaro.minifigcollector.activities.PreferencesActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Preferences and About screens that the main menu opens. */
public class PreferencesTest extends AppTestBase {
    /**
     * Counts figures, not rows, by adding up the children of each row, since a row can hold
     * several figure views.
     */
    private int needFigures(MainActivity main) {
        android.widget.TableLayout need = main.findViewById(R.id.need_minifigs);
        int figures = 0;
        for (int i = 0; i < need.getChildCount(); i++) {
            figures += ((android.view.ViewGroup) need.getChildAt(i)).getChildCount();
        }
        return figures;
    }

    /** The set ID of the figure on the Browse pager's current page. */
    private static String browsed(MainActivity main) {
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.pager);
        // Reads the MINIFIG_SET_ID argument of the fragment that the adapter returns for the
        // pager's current position.
        return ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getArguments().getString("MINIFIG_SET_ID");
    }

    /** Taps a preference's row in the settings list. */
    private static void tap(PreferencesActivity prefs, int position) {
        ListView list = prefs.getListView();
        // performItemClick needs a row view, so the adapter builds one for the position with no
        // view to reuse; the position also serves as the id. idle runs the queued work, so a
        // dialog the click opens already exists when the caller looks for it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void hidingSeriesAndAnalyticsTakeEffect() throws Exception {
        // Starts from the launcher intent, as a device would.
        ActivityController<MainActivity> mainController =
                start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainActivity main = mainController.get();
        ActionBar bar = main.getSupportActionBar();
        bar.selectTab(bar.getTabAt(MainActivity.TAB_BROWSE));
        idle();
        ((Spinner) main.getSupportFragmentManager().findFragmentByTag("Browse").getView()
                .findViewById(R.id.series_spinner)).setSelection(0);
        idle();
        assertEquals("8683-1", browsed(main));
        bar.selectTab(bar.getTabAt(MainActivity.TAB_LIST));
        idle();
        View list = main.getSupportFragmentManager().findFragmentByTag("List").getView();
        ((Spinner) list.findViewById(R.id.series_spinner)).setSelection(0);
        idle();
        // With the spinner at position 0 the list holds 8 figures, the baseline that hiding Series
        // 1 later cuts to 5.
        assertEquals(8, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_preferences));
        // Main is paused and stopped before settings starts, as on a device, so the later restart
        // runs a real lifecycle path.
        mainController.pause().stop();
        ActivityController<PreferencesActivity> prefsController = start(shadowOf(main).getNextStartedActivity());
        PreferencesActivity prefs = prefsController.get();

        tap(prefs, 0); // analytics off
        tap(prefs, 1); // hidden series: tick Series 1, OK
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the child view at index 1 of the dialog's list, then confirms with the positive
        // button.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Settings is torn down completely before the stored preferences are read back.
        prefsController.pause().stop().destroy();

        assertFalse(ServiceLocator.prefs().getAnalyticsEnabled());
        // Hidden series are kept as strings, so the check looks for "1" and not for a number.
        assertTrue(ServiceLocator.prefs().getHideSeries().contains("1"));

        // The restart runs onRestart, onStart and onResume. The test reuses the List view it
        // captured earlier, so that same view must pick up the new setting.
        mainController.restart().start().resume();
        idle();
        assertEquals(3, ((Spinner) list.findViewById(R.id.series_spinner)).getCount());
        // 8 figures minus the 3 of Series 1 leaves 5, which the Grid's need table below must
        // match.
        assertEquals(5, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
        bar.selectTab(bar.getTabAt(MainActivity.TAB_GRID));
        idle();
        assertEquals(5, needFigures(main));

        // with analytics off, the tracker records nothing
        FirebaseAnalytics.getInstance(main).events.clear();
        bar.selectTab(bar.getTabAt(MainActivity.TAB_BROWSE));
        idle();
        assertEquals(3, ((Spinner) main.getSupportFragmentManager().findFragmentByTag("Browse").getView()
                .findViewById(R.id.series_spinner)).getCount());
        // With Series 1 hidden, browsing now begins at 8684-1 instead of 8683-1.
        assertEquals("8684-1", browsed(main));
        // The message prints any events that were recorded after all.
        assertTrue(FirebaseAnalytics.getInstance(main).events.toString(),
                FirebaseAnalytics.getInstance(main).events.isEmpty());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        // The explicit type argument lets get() return a MainActivity directly.
        MainActivity main = AppTestBase.<MainActivity>start(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_about));
        AboutActivity about = AppTestBase.<AboutActivity>start(shadowOf(main).getNextStartedActivity()).get();
        assertEquals("About", about.getTitle().toString());
        // The name and the version must appear in a single text, separated by a newline.
        assertTrue(texts(about.getWindow().getDecorView()).contains("Minifig Collector\nVersion 1.0"));
    }
}
