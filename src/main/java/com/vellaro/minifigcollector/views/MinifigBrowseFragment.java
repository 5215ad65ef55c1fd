package com.vellaro.minifigcollector.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellaro.minifigcollector.AmazonAssociates;
import com.vellaro.minifigcollector.MinifigCollectorDatabase;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.models.Minifig;
import com.vellaro.minifigcollector.models.MinifigSeries;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;

/**
 * "Browse" screen, which shows a "coverflow-like" view of minifigs to browse through with swiping.
 */
public final class MinifigBrowseFragment extends MinifigSeriesSpinnerFragmentBase
{
    public static final String FRAGMENT_TAG = "Browse";

    private static final String TAG = MinifigBrowseFragment.class.getSimpleName();

    private static final String BUNDLE_SETID_KEY = "MINIFIG_BROWSE_SET_ID";

    private Minifig _minifig;
    /**
     * SERIES_INVALID (-1) means no series has been shown yet, so the first showMinifig call never
     * takes the "already there" shortcut for any non-negative series.
     */
    private int _series = MinifigSeries.SERIES_INVALID;

    private ViewPager _pager;
    private LinePageIndicator _indicator;
    private MinifigPagerAdapter _pagerAdapter;

    /**
     * This is attached to the indicator, not the pager, and only for series other than 0.
     */
    private final ViewPager.OnPageChangeListener _onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override public void onPageSelected(int index)
        {
            // The index is a pager position. It matches getSeriesMinifigs() only while that is the
            // list the current adapter was built from.
            _minifig = getSeriesMinifigs().get(index);
            refreshCurrentMinifig(true);
        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // no-op
        }

        @Override public void onPageScrollStateChanged(int state)
        {
            // no-op
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.minifig_browse;
    }

    @Override
    protected String getFragmentName()
    {
        return "MinifigBrowse";
    }

    @Override
    public void onChildCreateView(View rootView, Bundle savedInstanceState)
    {
        _pager = rootView.findViewById(R.id.pager);
        _indicator = rootView.findViewById(R.id.page_indicator);

        setHasOptionsMenu(true);

        // Saved state wins over arguments, so after recreation the last minifig shown comes back
        // instead of the one the fragment was opened with.
        Bundle restoreFrom = null;
        if (savedInstanceState != null) {
            restoreFrom = savedInstanceState;
        }
        else if (getArguments() != null){
            restoreFrom = getArguments();
        }

        // With neither bundle, the first minifig of the current series is shown.
        if (restoreFrom == null) {
            onSeriesChange();
        }
        else {
            MinifigCollectorDatabase db = ServiceLocator.db();
            String setId = restoreFrom.getString(BUNDLE_SETID_KEY);

            Minifig minifig = null;

            // A saved bundle can lack the key, because onChildSaveInstanceState writes nothing
            // while _minifig is null. The fallback expects series 1 to be non-empty.
            if (setId == null) {
                // if no setId set, grab the first minifig from series 1
                minifig = db.getMinifigsForSeries(MinifigSeries.SERIES_1_NUMBER).get(0);
            }

            if (minifig == null) {
                minifig = db.getMinifig(setId);
            }

            showMinifig(minifig, minifig.series());
        }
    }

    @Override
    public void onChildSaveInstanceState(Bundle outState)
    {
        // Nothing is saved until a minifig has been shown.
        if (_minifig != null){
            outState.putString(BUNDLE_SETID_KEY, _minifig.setID());
        }
    }

    /**
     * Shows a minifig.
     *
     * @param minifig Minifig to show.
     * @param series Series that the minifig is in.
     */
    public void showMinifig(Minifig minifig, int series)
    {
        // The same minifig in the same series only refreshes it. The adapter and pager position
        // are kept.
        if (minifig.equals(_minifig) && _series == series) {
            // already there, refresh the current minifig's info
            refreshCurrentMinifig(true);
            return;
        }

        _minifig = minifig;

        // record in analytics the minifig that was shown
        ServiceLocator.tracker().trackEvent("Actions", "ShowMinifig", _minifig.setID(), 0L);

        // if the series is different, switch our series view
        if (series != getSeries()) {
            // The index search and adapter below read getSeriesMinifigs(), so the series is
            // switched first.
            setSeries(series);
        }

        _series = series;

        // find the index of the minifig we're showing
        int minifigIndex = 0;
        for (int i = 0; i < getSeriesMinifigs().size(); i++) {
            if (getSeriesMinifigs().get(i).equals(_minifig)) {
                minifigIndex = i;
                break;
            }
        }

        // create our new adapter
        // The pages belong to this fragment, so they live in its child manager.
        FragmentManager fm = getChildFragmentManager();
        // A fresh adapter is built on every change of minifig or series, so the pager starts over.
        _pagerAdapter = new MinifigPagerAdapter(fm, getSeriesMinifigs());
        _pager.setAdapter(_pagerAdapter);

        if (series == MinifigSeries.SERIES_ALL) {
            // Series 0 is non-CMF, so hide the indicator and move the pager itself
            _indicator.setVisibility(View.GONE);
            _pager.setCurrentItem(minifigIndex, false);
        }
        else {
            // set the initial index and show the indicator for CMFs
            _indicator.setVisibility(View.VISIBLE);
            // This also moves the pager to the page of the shown minifig.
            _indicator.setViewPager(_pager, minifigIndex);
            // The indicator is the pager's listener and passes page changes on to this one.
            _indicator.setOnPageChangeListener(_onPageChangeListener);
            _indicator.setSelectedColor(Color.parseColor("#F7D200"));
            _indicator.setUnselectedColor(Color.parseColor("#1D66B2"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.minifig_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // ActivityNotFoundException is thrown when no installed app handles the URL. It is logged
        // and the item is reported as not handled, instead of crashing.
        try {
            switch (item.getItemId()) {
                case R.id.action_buy_from_ebay:
                    ServiceLocator.tracker().trackEvent("External", "eBay", _minifig.setID(), 0L);

                    Intent ebayIntent = new Intent(Intent.ACTION_VIEW);
                    ebayIntent.setData(Uri.parse(_minifig.eBayLink(getActivity())));
                    startActivity(ebayIntent);
                    return true;
                case R.id.action_buy_from_amazon:
                    ServiceLocator.tracker().trackEvent("External", "Amazon", _minifig.setID(), 0L);

                    AmazonAssociates.buyMinifig(getActivity(), _minifig);
                    return true;
                case R.id.action_brickset:
                    ServiceLocator.tracker().trackEvent("External", "Brickset", _minifig.setID(), 0L);

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_minifig.bricksetUrl())));
                    return true;
                case R.id.action_bricklink:
                    ServiceLocator.tracker().trackEvent("External", "BrickLink", _minifig.setID(), 0L);

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_minifig.brickLinkUrl())));
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        catch (ActivityNotFoundException ex) {
            Log.w(TAG, ex);
            return false;
        }
    }

    @Override
    protected void onSeriesChange()
    {
        // For an empty series nothing changes; the previous minifig and adapter stay.
        if (getSeriesMinifigs().size() > 0) {
            showMinifig(getSeriesMinifigs().get(0), getSeries());
        }
    }

    /**
     * Returns the Bundle to provide to the fragment on creation.
     *
     * @param minifig Minifig
     * @return Bundle
     */
    public static Bundle getArgs(Minifig minifig)
    {
        // The same key that onChildCreateView reads back.
        Bundle args = new Bundle();
        args.putString(BUNDLE_SETID_KEY, minifig.setID());

        return args;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // release the pages that the pager created
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            ((MinifigViewFragment)fragment).release();
        }
    }

    /**
     * Our MinifigViewPager adapter for creating and paging through MinifigViewFragments
     */
    private class MinifigPagerAdapter extends FragmentStatePagerAdapter
    {
        private final ArrayList<Minifig> _seriesMinifigs;

        /**
         * The page the pager shows (its primary item) is remembered, so getFragment returns
         * non-null for that one position only.
         */
        private MinifigViewFragment _currentFragment = null;
        private int _currentFragmentPosition = -1;

        public MinifigPagerAdapter(FragmentManager fragmentManager, ArrayList<Minifig> seriesMinifigs)
        {
            super(fragmentManager);
            _seriesMinifigs = seriesMinifigs;
        }

        @Override
        public Fragment getItem(int i)
        {
            Bundle args = MinifigViewFragment.getArgs(_seriesMinifigs.get(i));
            Fragment fragment = new MinifigViewFragment();
            fragment.setArguments(args);

            // The pager may create neighbouring pages ahead of time, so this can differ from the
            // visible page until setPrimaryItem names that one.
            _currentFragmentPosition = i;
            _currentFragment = (MinifigViewFragment) fragment;

            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);

            _currentFragmentPosition = position;
            _currentFragment = (MinifigViewFragment) object;
        }

        @Override
        public int getCount()
        {
            return _seriesMinifigs.size();
        }

        /**
         * Gets the MinifigViewFragment for the specified index.
         *
         * @param index Index of the fragment to get.
         *
         * @return MinifigViewFragment or null.
         */
        public MinifigViewFragment getFragment(int index)
        {
            if (index == _currentFragmentPosition) {
                return _currentFragment;
            }

            return null;
        }
    }

    @Override
    public void onSwitchTo()
    {
        // On a tab switch, the minifig is refreshed only if counts changed meanwhile.
        refreshCurrentMinifig(false);
    }

    /**
     * Refreshes the current minifig.
     * @param refreshAll If true, refresh regardless of whether counts have changed or not.
     */
    public void refreshCurrentMinifig(boolean refreshAll)
    {
        // check whether to refresh or not (based on count updates having occurred)
        if (refreshAll || hasCountUpdates()) {
            // Null before the pager has shown a page. The refresh is then skipped, and the page
            // loads its counts when it is created.
            MinifigViewFragment fragment = _pagerAdapter.getFragment(_pager.getCurrentItem());

            if (fragment != null) {
                fragment.refreshMinifig();
                fragment.updateCounts();
            }

            // reset updates
            resetCountUpdates();
        }
    }
}
