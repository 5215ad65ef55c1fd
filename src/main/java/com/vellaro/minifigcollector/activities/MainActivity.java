package com.vellaro.minifigcollector.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellaro.minifigcollector.IBricksetApi;
import com.vellaro.minifigcollector.MinifigCollectorTrackerTrace;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.TabFragmentBase;
import com.vellaro.minifigcollector.models.Minifig;
import com.vellaro.minifigcollector.views.ExitPromptDialogFragment;
import com.vellaro.minifigcollector.views.MinifigBrowseFragment;
import com.vellaro.minifigcollector.views.MinifigGridFragment;
import com.vellaro.minifigcollector.views.MinifigListFragment;

import java.util.Stack;

/**
 * Main activity for Minifig Collector
 * 
 */
public final class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Tab indexes are pushed on every selection, including repeats and selections made by Back
     * itself.
     */
    private final Stack<Integer> _tabBackStack = new Stack<Integer>();

    private ActionBar _actionBar;
    private ActionBar.Tab _browseTab;

    private TabListener<MinifigBrowseFragment> _browseTabListener;

    public static final String BUNDLE_TAB_INDEX = "TAB_INDEX";

    public static final String INTENT = "com.vellaro.minifigcollector.action.MAIN";

    /**
     * These indexes are positions. They must match the order in which tabs are added in onCreate,
     * because selection by index uses position.
     */
    public static final int TAB_GRID = 0;
    public static final int TAB_LIST = 1;
    public static final int TAB_BROWSE = 2;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        MinifigCollectorTrackerTrace step = ServiceLocator.tracker().trackScreenStartup("Main", this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // tabs
        _actionBar = getSupportActionBar();

        _actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab gridTab = _actionBar.newTab();
        gridTab.setText(R.string.grid).setIcon(R.drawable.ic_action_grid)
            .setTabListener(new TabListener<MinifigGridFragment>(this, MinifigGridFragment.FRAGMENT_TAG, MinifigGridFragment.class, TAB_GRID));
        _actionBar.addTab(gridTab);

        ActionBar.Tab listTab = _actionBar.newTab();
        listTab.setText(R.string.list).setIcon(R.drawable.ic_action_list)
            .setTabListener(new TabListener<MinifigListFragment>(this, MinifigListFragment.FRAGMENT_TAG, MinifigListFragment.class, TAB_LIST));
        _actionBar.addTab(listTab);

        _browseTab = _actionBar.newTab();
        // Kept in a field so showMinifig can hand arguments to the Browse fragment before it
        // exists.
        _browseTabListener = new TabListener<MinifigBrowseFragment>(this, MinifigBrowseFragment.FRAGMENT_TAG, MinifigBrowseFragment.class, TAB_BROWSE);
        _browseTab.setText(R.string.browse).setIcon(R.drawable.ic_action_browse).setTabListener(_browseTabListener);
        _actionBar.addTab(_browseTab);

        //
        // Restore previously selected tab
        //
        if (savedInstanceState != null) {
            // Restores by position, defaulting to Grid when the key is absent.
            _actionBar.setSelectedNavigationItem(savedInstanceState.getInt(BUNDLE_TAB_INDEX, TAB_GRID));
        }

        // update the view
        updateView();

        step.stop();
    }

    /**
     * Displays the provided Minifig in the "Browse" mode
     * @param minifig Minifig to display
     */
    public void showMinifig(Minifig minifig) {
        FragmentManager fm = getSupportFragmentManager();
        // The same tag is given to the Browse TabListener, which is the tag the fragment is added
        // under.
        MinifigBrowseFragment minifigFragment = (MinifigBrowseFragment)fm.findFragmentByTag(MinifigBrowseFragment.FRAGMENT_TAG);
        if (minifigFragment != null) {
            // An existing fragment is updated directly. Otherwise the arguments are stored and
            // only used when the tab first creates the fragment.
            minifigFragment.showMinifig(minifig, minifig.series());
        } else {
            final Bundle args = MinifigBrowseFragment.getArgs(minifig);

            _browseTabListener.setArgs(args);
        }

        // select the browse tab
        _actionBar.selectTab(_browseTab);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //
        // put our selected state in the Bundle
        //
        outState.putInt(BUNDLE_TAB_INDEX, getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // update the view after importing
        updateView();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // see which item was selected
        int itemId = item.getItemId();

        if (itemId == R.id.action_preferences) {
            // action_preferences => PreferencesActivity
            Intent intent = new Intent("com.vellaro.minifigcollector.action.PREFERENCES");
            intent.setPackage("com.vellaro.minifigcollector");
            startActivity(intent);

            return true;
        } else if (itemId == R.id.action_import_export) {
            // action_import_export => BricksetLoginActivity or BricksetActivity
            IBricksetApi brickset = ServiceLocator.brickset();
            final Intent intent;
            // Routes to the login screen or the Brickset screen depending on the stored login.
            if (brickset.isLoggedIn()) {
                intent = new Intent(BricksetActivity.INTENT);
            } else {
                intent = new Intent(BricksetLoginActivity.INTENT);
            }

            intent.setPackage("com.vellaro.minifigcollector");
            startActivity(intent);

            return true;
        } else if (itemId == R.id.action_about) {
            // action_about => AboutActivity
            Intent intent = new Intent("com.vellaro.minifigcollector.action.ABOUT");
            intent.setPackage("com.vellaro.minifigcollector");
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the view
     */
    public void updateView() {
    }

    /**
     * Remember tabs when user hits "back"
     * @param tabIndex
     */
    public void tabSelected(int tabIndex) {
        // Selecting a tab from onBackPressed also lands here. Grid, List, Browse leaves ...0,1,2.
        // Back pops 2 and shows List, which pushes 1 again, giving ...0,1,1.
        _tabBackStack.add(tabIndex);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Only the Grid tab lets Back reach the exit prompt; other tabs always step back within
        // the app.
        if (_actionBar.getSelectedNavigationIndex() != TAB_GRID) {
            //
            // Back was pressed on the "Browse" or "List" tab
            //

            // Check for a previous tab
            if (_tabBackStack.size() > 0) {
                // pop off anything for this tab
                int selectedTab = _actionBar.getSelectedNavigationIndex();
                // Pops every trailing entry for the current tab, so repeated pushes of the same
                // tab are skipped.
                while (_tabBackStack.lastElement() == selectedTab) {
                    _tabBackStack.pop();
                }

                // show previous tab
                _actionBar.setSelectedNavigationItem(_tabBackStack.lastElement());
            } else {
                //
                // Nowhere to go "back" to, so set Grid mode
                //
                _actionBar.setSelectedNavigationItem(TAB_GRID);
            }

            //
            // Want to intercept Back, but not go outside of the app
            //
            return;
        }

        //
        // Back on Grid mode, confirm they want to exit
        //
        ExitPromptDialogFragment df = new ExitPromptDialogFragment();
        // Back on Grid shows a confirmation instead of finishing the activity directly.
        df.show(getSupportFragmentManager(), "alert");
    }

    /**
     * Handler for switching tabs
     * @param <T> Tab type
     */
    public static final class TabListener<T extends TabFragmentBase> implements ActionBar.TabListener {
        private final MainActivity _activity;
        private final String _tag;
        private final Class<T> _class;
        private final int _tabIndex;
        /**
         * Created lazily on first selection, then hidden and shown rather than recreated.
         */
        private TabFragmentBase _fragment;
        private Bundle _args;

        /**
         * Constructor
         * @param activity Activity
         * @param tag Tag
         * @param cls Class
         * @param tabIndex Tab index
         */
        public TabListener(MainActivity activity, String tag, Class<T> cls, int tabIndex) {
            _activity = activity;
            _tag = tag;
            _class = cls;
            _tabIndex = tabIndex;

            // After recreation the FragmentManager restores fragments by tag, so each tab's tag
            // must be unique.
            TabFragmentBase restored = (TabFragmentBase)activity.getSupportFragmentManager().findFragmentByTag(_tag);

            //
            // Check to see if the fragment was restored (according to screen rotation)
            // but since we're not on this tab, we want to hide it...
            //
            if (restored != null && !restored.isHidden()) {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                ft.hide(restored);
                ft.commit();
            }

            // a restored fragment is this tab's, whether it was hidden already or not
            _fragment = restored;
        }

        /**
         * Switch to a tab
         */
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            MinifigCollectorTrackerTrace perfStep = ServiceLocator.tracker().trackScreenStartup("Main/" +
                    _tag, _activity);

            // Check if the fragment is already initialized
            if (_fragment == null) {
                // If not, instantiate and add it to the activity
                _fragment = (TabFragmentBase)Fragment.instantiate(_activity, _class.getName());

                // did we have any args?
                if (_args != null) {
                    // Arguments apply only here; ones set after the fragment exists are ignored.
                    _fragment.setArguments(_args);
                }

                // Added under the tab's tag so findFragmentByTag can locate it later.
                ft.add(R.id.content, _fragment, _tag);
            } else {
                // If it exists, tell it we've switched to it
                _fragment.onSwitchTo();
            }

            // remember what tab we're on (for back)
            _activity.tabSelected(_tabIndex);

            // Show the fragment
            ft.show(_fragment);

            perfStep.stop();
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            FragmentManager fm = _activity.getSupportFragmentManager();
            // Uses its own transaction, committed immediately, instead of the supplied one.
            FragmentTransaction hideTransaction = fm.beginTransaction();

            // Check if the fragment is initialized
            if (_fragment != null) {
                // Hide the fragment, but don't destroy it
                hideTransaction.hide(_fragment);
            }

            try {
                // Committing after the state is saved throws IllegalStateException. The hide is
                // then dropped and only logged.
                hideTransaction.commit();
            }
            catch(IllegalStateException e) {
                Log.w(TAG, e);
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // nothing to do here
        }

        /**
         * Sets up the arguments for the called screen
         * @param args Arguments
         */
        public void setArgs(Bundle args) {
            _args = args;
        }
    }
}
