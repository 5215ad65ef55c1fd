package com.vellaro.minifigcollector;

import androidx.fragment.app.Fragment;

/**
 * Base class for fragments shown in tabs.
 */
public abstract class TabFragmentBase extends Fragment {
    //--------------------------------------------------------------------------
    // Abstract Methods
    //--------------------------------------------------------------------------

    /**
     * Called when the fragment's tab is selected.
     */
    public abstract void onSwitchTo();
}
