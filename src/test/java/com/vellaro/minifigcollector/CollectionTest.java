/*
 * Runs MainActivity's Grid, List and Browse tabs against the database that AppTestBase rebuilds
 * for each test. Counts are written with setCounts before start or between lifecycle steps, and
 * the views are read back through cells, shownFigure and texts. Further tests cover the full
 * screen image, the Browse menu links, back navigation and its exit prompt, recreation, and the
 * walk over MinifigSeries. Every interaction is followed by idle so fragment transactions and
 * posted work have run before anything is asserted.
 */
package com.vellaro.minifigcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vellaro.library.android.ImageViewActivity;
import com.vellaro.minifigcollector.activities.MainActivity;
import com.vellaro.minifigcollector.models.Minifig;
import com.vellaro.minifigcollector.models.MinifigSeries;
import com.vellaro.minifigcollector.views.MinifigViewFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The Grid, List and Browse tabs, the figure view, back and recreation, run from MainActivity. */
public class CollectionTest extends AppTestBase {
    /**
     * Kept so tests can pause, resume or recreate the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void startMain() throws Exception {
        // setup takes the activity through create, start and resume; idle then runs what those
        // steps posted.
        controller = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        activity = controller.get();
        idle();
    }

    /**
     * Both counts are written in one updateMinifigCounts call.
     */
    private void setCounts(String setID, int have, int inHand) {
        Minifig mf = ServiceLocator.db().getMinifig(setID);
        mf.haveSet(have);
        mf.inHandSet(inHand);
        ServiceLocator.db().updateMinifigCounts(mf);
    }

    private ActionBar bar() {
        return activity.getSupportActionBar();
    }

    /**
     * The tab change commits fragments asynchronously, hence the idle.
     */
    private void selectTab(int index) {
        bar().selectTab(bar().getTabAt(index));
        idle();
    }

    /** Images and counts of a grid table, row by row. */
    private List<View> cells(int tableId) {
        // Cells are flattened row by row, left to right, so an index counts across rows.
        List<View> cells = new ArrayList<>();
        TableLayout table = activity.findViewById(tableId);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add(row.getChildAt(c));
            }
        }
        return cells;
    }

    /** The figure view that the Browse pager shows. */
    private MinifigViewFragment shownFigure() {
        // The pager keeps neighbouring pages attached; the shown one is the page whose left edge
        // equals the pager's scroll X. When none matches this returns null, and shownText then
        // throws.
        ViewPager pager = activity.findViewById(R.id.pager);
        // The Browse tab is found by its tag "Browse"; its pages are child fragments.
        Fragment browse = activity.getSupportFragmentManager().findFragmentByTag("Browse");
        for (Fragment f : browse.getChildFragmentManager().getFragments()) {
            if (f instanceof MinifigViewFragment && f.getView() != null
                    && f.getView().getParent() == pager && f.getView().getLeft() == pager.getScrollX()) {
                return (MinifigViewFragment) f;
            }
        }
        return null;
    }

    private String shownText(int id) {
        return ((TextView) shownFigure().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsTablesFromDatabaseWithoutHiddenSeries() throws Exception {
        // 8683-1 has 2, 8683-2 has 1 with 3 in hand, and 8909-1 has 1 but sits in series "101",
        // which is hidden.
        setCounts("8683-1", 2, 0);
        setCounts("8683-2", 1, 3);
        setCounts("8909-1", 1, 0);
        ServiceLocator.prefs().setHideSeries(new HashSet<>(Arrays.asList("101")));
        startMain();

        List<View> have = cells(R.id.have_minifigs);
        assertEquals(2, have.size());
        TextView num = have.get(0).findViewById(R.id.minifig_num);
        assertEquals(View.VISIBLE, num.getVisibility());
        assertEquals("2", num.getText().toString());
        // The second owned figure has a have of 1, so its count label is gone.
        assertEquals(View.GONE, have.get(1).findViewById(R.id.minifig_num).getVisibility());
        List<View> inHand = cells(R.id.in_hand_minifigs);
        assertEquals(1, inHand.size());
        assertEquals("3", ((TextView) inHand.get(0).findViewById(R.id.minifig_num)).getText().toString());
        // series 1 and 2 less the two owned; Team GB is hidden
        assertEquals(4, cells(R.id.need_minifigs).size());

        // Unhiding the series and clearing the in-hand count, then pause and resume, reloads the
        // tabs: the in-hand section goes away and the hidden series' figure joins the owned grid.
        ServiceLocator.prefs().setHideSeries(new HashSet<String>());
        setCounts("8683-2", 1, 0);
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.in_hand).getVisibility());
        assertEquals(3, cells(R.id.have_minifigs).size());

        // a count hidden at 1 shows again when it goes back up
        for (int count : new int[] {1, 2}) {
            // The first pass hides the label at 1 and the second sets it to 2, checking that the
            // view makes the label visible again and does not only hide it.
            setCounts("8683-1", count, 0);
            controller.pause().resume();
            idle();
        }
        num = cells(R.id.have_minifigs).get(0).findViewById(R.id.minifig_num);
        assertEquals(View.VISIBLE, num.getVisibility());
        assertEquals("2", num.getText().toString());
    }

    @Test
    public void tappingGridFigureShowsItInBrowse() throws Exception {
        startMain();
        // With nothing owned, cell 4 of the needed grid is "Mime" and cell 6 is "Tennis Player".
        cells(R.id.need_minifigs).get(4).findViewById(R.id.minifig_image).performClick();
        idle();
        assertEquals(MainActivity.TAB_BROWSE, bar().getSelectedNavigationIndex());
        assertEquals("Mime", shownText(R.id.minifig_name));

        // Browse exists now: the next figure is shown in it
        selectTab(MainActivity.TAB_GRID);
        cells(R.id.need_minifigs).get(6).findViewById(R.id.minifig_image).performClick();
        idle();
        assertEquals(MainActivity.TAB_BROWSE, bar().getSelectedNavigationIndex());
        assertEquals("Tennis Player", shownText(R.id.minifig_name));
    }

    @Test
    public void moveInHandToHave() throws Exception {
        setCounts("8684-1", 2, 3);
        startMain();
        // Moves every in-hand count into have: 2 + 3 = 5 with 0 left in hand, so the in-hand
        // section is gone.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_move_inhand_to_have));
        idle();

        Minifig mf = ServiceLocator.db().getMinifig("8684-1");
        assertEquals(5, mf.have());
        assertEquals(0, mf.inHand());
        assertEquals(View.GONE, activity.findViewById(R.id.in_hand).getVisibility());
        assertEquals("5", ((TextView) cells(R.id.have_minifigs).get(0).findViewById(R.id.minifig_num)).getText().toString());
    }

    @Test
    public void listTabShowsSeriesAndRows() throws Exception {
        setCounts("8683-2", 2, 1);
        // Hiding series "2" leaves three spinner entries: "All", then series 1, then "Team GB" at
        // position 2.
        ServiceLocator.prefs().setHideSeries(new HashSet<>(Arrays.asList("2")));
        startMain();
        selectTab(MainActivity.TAB_LIST);

        Spinner spinner = activity.findViewById(R.id.series_spinner);
        assertEquals(3, spinner.getCount());
        assertEquals("All", spinner.getItemAtPosition(0));
        assertEquals("Team GB", spinner.getItemAtPosition(2));

        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(3, list.getCount()); // series 1, shown first
        View row = list.getChildAt(1);
        // "2 (+1)" is a have of 2 with 1 in hand; texts lists only visible, non-empty TextViews in
        // tree order.
        assertEquals(Arrays.asList("Cheerleader", "2 (+1)", "S1", "B"), texts(row));

        spinner.setSelection(0);
        idle();
        assertEquals(5, list.getAdapter().getCount()); // all but the hidden series 2
        spinner.setSelection(2);
        idle();
        // The Team GB series has two rows; clicking row 1 opens Browse on "Judo Fighter".
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        idle();
        assertEquals(MainActivity.TAB_BROWSE, bar().getSelectedNavigationIndex());
        assertEquals("Judo Fighter", shownText(R.id.minifig_name));

        // a new view of the same fragment gets its series again
        Fragment listTab = activity.getSupportFragmentManager().findFragmentByTag("List");
        // Detach and attach destroy and rebuild the fragment's view, so the spinner must be filled
        // again.
        activity.getSupportFragmentManager().beginTransaction().detach(listTab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(listTab).commitNow();
        assertEquals(3, ((Spinner) listTab.getView().findViewById(R.id.series_spinner)).getCount());
    }

    @Test
    public void browseCountsSaveAndShowInOtherTabs() throws Exception {
        startMain();
        selectTab(MainActivity.TAB_LIST);
        selectTab(MainActivity.TAB_BROWSE);

        // Browse starts on the first figure; its rarity line joins set ID, code and rarity with "
        // / ".
        assertEquals("Zombie", shownText(R.id.minifig_name));
        assertEquals("8683-1 / col001 / Common", shownText(R.id.minifig_rarity));
        View view = shownFigure().getView();
        // At a have of 0 the remove button is invisible, keeping its space, unlike GONE.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.have_remove).getVisibility());
        // Two adds, one in-hand add and one remove leave have 1 and in-hand 1, and each click is
        // saved to the database at once.
        view.findViewById(R.id.have_add).performClick();
        view.findViewById(R.id.have_add).performClick();
        view.findViewById(R.id.inhand_add).performClick();
        view.findViewById(R.id.have_remove).performClick();
        assertEquals("1", shownText(R.id.minifig_have));
        assertEquals("1", shownText(R.id.minifig_inhand));
        assertEquals(View.VISIBLE, view.findViewById(R.id.have_remove).getVisibility());
        Minifig saved = ServiceLocator.db().getMinifig("8683-1");
        assertEquals(1, saved.have());
        assertEquals(1, saved.inHand());

        // swiping changes the figure, and the indicator follows for series 1
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_indicator).getVisibility());
        // No smooth scroll, so the scroll X is final before shownFigure compares page edges.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals("Cheerleader", shownText(R.id.minifig_name));

        selectTab(MainActivity.TAB_GRID);
        // Browse's saved counts show in the Grid and List tabs.
        assertEquals(1, cells(R.id.have_minifigs).size());
        selectTab(MainActivity.TAB_LIST);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals("1 (+1)", ((TextView) list.getChildAt(0).findViewById(R.id.minifig_have)).getText().toString());

        // counts changed elsewhere show on the page that Browse comes back to
        setCounts("8683-2", 4, 0);
        selectTab(MainActivity.TAB_BROWSE);
        // Browse comes back to page 1, figure 8683-2, and shows the 4 written while List was
        // selected, so the page reads the database again on return.
        assertEquals("4", shownText(R.id.minifig_have));

        // series 0 hides the line indicator
        ((Spinner) ((ViewGroup) pager.getParent()).findViewById(R.id.series_spinner)).setSelection(0);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.page_indicator).getVisibility());
    }

    @Test
    public void tappingFigureImageOpensItFullScreen() throws Exception {
        startMain();
        selectTab(MainActivity.TAB_BROWSE);
        shownFigure().getView().findViewById(R.id.minifig_image).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), opened.getComponent().getClassName());
        // Built straight from the captured intent, whose title extra carries the figure name.
        ImageViewActivity image = org.robolectric.Robolectric.buildActivity(ImageViewActivity.class, opened).setup().get();
        assertEquals("Zombie", image.getTitle().toString());
        ImageView shown = (ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        // A drawable is set, whether decoded from the figure's image or its fallback.
        assertNotNull(shown.getDrawable());
    }

    @Test
    public void browseMenuOpensLinks() throws Exception {
        startMain();
        selectTab(MainActivity.TAB_BROWSE);
        Fragment browse = activity.getSupportFragmentManager().findFragmentByTag("Browse");
        // The Amazon prefix is AmazonAssociates' search prefix plus Uri.encode("lego minifigure
        // Zombie"), which turns each space into %20.
        String[] expected = {
            "http://rover.ebay.com/", "https://www.amazon.com/s?k=lego%20minifigure%20Zombie",
            "https://brickset.com/minifigs?query=col001", "https://www.bricklink.com/search.asp?q=col001"};
        int[] items = {R.id.action_buy_from_ebay, R.id.action_buy_from_amazon, R.id.action_brickset,
            R.id.action_bricklink};
        for (int i = 0; i < items.length; i++) {
            // Called on the Browse fragment directly; true means the item was handled.
            assertTrue(browse.onOptionsItemSelected(new RoboMenuItem(items[i])));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Only prefixes are compared, so anything after them in the URL is not checked.
            assertTrue(intent.getDataString(), intent.getDataString().startsWith(expected[i]));
        }
    }

    @Test
    public void backStepsThroughTabsThenAsksToExit() throws Exception {
        // Back retraces the tabs visited: List, then Browse, then Grid.
        startMain();
        selectTab(MainActivity.TAB_BROWSE);
        selectTab(MainActivity.TAB_LIST);
        activity.onBackPressed();
        idle();
        assertEquals(MainActivity.TAB_BROWSE, bar().getSelectedNavigationIndex());
        activity.onBackPressed();
        idle();
        assertEquals(MainActivity.TAB_GRID, bar().getSelectedNavigationIndex());

        // Back on Grid shows an exit prompt; its negative button only dismisses it, with no
        // activity started.
        activity.onBackPressed();
        idle();
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void recreationKeepsTabAndFigure() throws Exception {
        startMain();
        selectTab(MainActivity.TAB_BROWSE);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle();
        assertEquals("Robot", shownText(R.id.minifig_name));
        // Kept from the old instance to check it is released after recreation.
        ImageView image = shownFigure().getView().findViewById(R.id.minifig_image);

        // The tab and figure must come back from saved state.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(MainActivity.TAB_BROWSE, bar().getSelectedNavigationIndex());
        assertEquals("Robot", shownText(R.id.minifig_name));
        // the pages shown before were released, and the hidden Grid came back without a copy
        assertEquals(null, image.getDrawable());
        // Exactly one Grid fragment: the restored one is reused instead of being added again.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "Grid".equals(f.getTag())).count());
    }

    @Test
    public void seriesWalkVisitsEverySeriesAndFiguresMatchBySetId() {
        List<Integer> walk = new ArrayList<>();
        // Walks forward from series 1 with nextSeries until SERIES_INVALID; each series must hold
        // figures and the walk must take exactly SERIES_COUNT steps.
        for (int s = MinifigSeries.SERIES_1_NUMBER; s != MinifigSeries.SERIES_INVALID; s = MinifigSeries.nextSeries(s)) {
            assertFalse(String.valueOf(s), MinifigSeries.set(s).isEmpty());
            walk.add(s);
        }
        assertEquals(MinifigSeries.SERIES_COUNT, walk.size());
        // Walking back, previousSeries must undo each nextSeries step.
        for (int i = walk.size() - 1; i > 0; i--) {
            assertEquals((int) walk.get(i - 1), MinifigSeries.previousSeries(walk.get(i)));
        }
        // contains uses equals, so this passes only when the list holds a Minifig equal to the one
        // fetched by set ID.
        assertTrue(ServiceLocator.db().getMinifigs().contains(ServiceLocator.db().getMinifig("8684-2")));
    }
}
