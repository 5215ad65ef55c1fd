/*
 * Shows one minifig's detail screen: its image, name, a set-ID/BrickLink/rarity line, and have and
 * in-hand counts with add and remove buttons. onCreateView inflates the layout, wires the four
 * count listeners, and loads the minifig from the database by the set ID found in the fragment
 * arguments, or in saved state when there are no arguments. Each button changes the shared
 * _minifig, saves its counts through _db and redraws the counts. Only the set ID is carried across
 * recreation; getArgs builds the bundle a caller passes in to choose the minifig.
 */
package com.vellaro.minifigcollector.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellaro.library.android.AndroidUtils;
import com.vellaro.library.android.ImageViewActivity;
import com.vellaro.library.media.ImageUtils;
import com.vellaro.minifigcollector.MinifigCollectorDatabase;
import com.vellaro.minifigcollector.MinifigCollectorTrackerTrace;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.models.Minifig;

public final class MinifigViewFragment extends Fragment {
    /**
     * Key for the minifig's set ID, used both in the arguments built by getArgs and in saved
     * instance state.
     */
    private static final String BUNDLE_SETID_KEY = "MINIFIG_SET_ID";

    private MinifigCollectorDatabase _db;

    /**
     * Minifig being shown; null until loaded from a set ID or passed to updateMinifig, and
     * replaced wholesale by refreshMinifig.
     */
    private Minifig _minifig;

    private ImageView _minifigImageView;

    private TextView _minifigNameTextView;

    private TextView _minifigRarityTextView;

    private TextView _minifigHaveTextView;

    private ImageButton _minifigHaveAdd;

    private ImageButton _minifigHaveRemove;

    private TextView _minifigInHandTextView;

    private ImageButton _minifigInHandAdd;

    private ImageButton _minifigInHandRemove;

    private View _view;

    /**
     * Each count listener changes the in-memory minifig first, then saves its counts, then
     * redraws; all four dereference _minifig, so one must be loaded before the buttons are used.
     */
    private final View.OnClickListener _onClickHaveAdd = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            _minifig.haveAdd();
            _db.updateMinifigCounts(_minifig);

            updateCounts();
        }
    };

    private final View.OnClickListener _onClickHaveRemove = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            _minifig.haveRemove();
            _db.updateMinifigCounts(_minifig);
            updateCounts();
        }
    };

    private final View.OnClickListener _onClickInHandAdd = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            _minifig.inHandAdd();
            _db.updateMinifigCounts(_minifig);
            updateCounts();
        }
    };

    private final View.OnClickListener _onClickInHandRemove = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            _minifig.inHandRemove();
            _db.updateMinifigCounts(_minifig);

            updateCounts();
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        MinifigCollectorTrackerTrace startupTracer =
                ServiceLocator.tracker().trackFragmentStartup("MinifigView");

        super.onCreateView(inflater, container, savedInstanceState);

        // instantiate our view
        _view = inflater.inflate(R.layout.minifig, null);
        _minifigImageView = _view.findViewById(R.id.minifig_image);
        _minifigNameTextView = _view.findViewById(R.id.minifig_name);
        _minifigRarityTextView = _view.findViewById(R.id.minifig_rarity);
        _minifigHaveTextView = _view.findViewById(R.id.minifig_have);
        _minifigInHandTextView = _view.findViewById(R.id.minifig_inhand);
        _minifigHaveAdd = _view.findViewById(R.id.have_add);
        _minifigHaveAdd.setOnClickListener(_onClickHaveAdd);
        _minifigHaveRemove = _view.findViewById(R.id.have_remove);
        _minifigHaveRemove.setOnClickListener(_onClickHaveRemove);
        _minifigInHandAdd = _view.findViewById(R.id.inhand_add);
        _minifigInHandAdd.setOnClickListener(_onClickInHandAdd);
        _minifigInHandRemove = _view.findViewById(R.id.inhand_remove);
        _minifigInHandRemove.setOnClickListener(_onClickInHandRemove);

        _db = ServiceLocator.db();

        // Arguments win over saved state: saved state is read only when the fragment has no
        // arguments at all.
        Bundle bundle = getArguments();

        if (bundle == null) {
            bundle = savedInstanceState;
        }

        // restore things from the bundle
        if (bundle != null) {
            String setID = bundle.getString(BUNDLE_SETID_KEY);

            // Without a set ID _minifig stays null, and updateMinifig(null) below returns without
            // filling any view.
            if (setID != null) {
                _minifig = _db.getMinifig(setID);
            }
        }

        this.updateMinifig(_minifig);

        startupTracer.stop();

        return _view;
    }

    /**
     * The minifig to show is passed only by set ID; onCreateView reads it back and loads a fresh
     * copy from the database.
     */
    public static Bundle getArgs(final Minifig minifig) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_SETID_KEY, minifig.setID());

        return bundle;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // save our minifig set ID to the bundle
        if (_minifig != null) {
            // Only the set ID is saved, so on recreation the minifig and its counts are reloaded
            // from the database.
            outState.putString(BUNDLE_SETID_KEY, _minifig.setID());
        }
    }

    /**
     * Null is ignored and leaves the current minifig and views unchanged; otherwise the minifig is
     * stored before the image and text are drawn from it.
     */
    public void updateMinifig(final Minifig minifig) {
        if (minifig == null) {
            return;
        }

        // update our stored minifig
        _minifig = minifig;

        // get the image resource ID for this minifig
        int imageResId =
                AndroidUtils.resourceIdFromString(this.getActivity(), "drawable",
                        minifig.imageNameMinifig());

        // Screen-view tracking handed to initializeImageView, which decides when to run it.
        Runnable onInitialShow = new Runnable() {
            @Override
            public void run() {
                // track it
                ServiceLocator.tracker().trackScreenView("Minifig",
                        MinifigViewFragment.this.getActivity());
            }
        };

        ImageViewActivity.initializeImageView(this.getActivity(), _minifigImageView, imageResId,
                _minifig.name(this._view.getContext()), ServiceLocator.tracker(),
                R.drawable.warning_sign, onInitialShow);

        updateRegionInfo();

        updateCounts();
    }

    public void updateRegionInfo() {
        _minifigNameTextView.setText(_minifig.name(this._view.getContext()));
        // Joins set ID, BrickLink ID and long rarity with " / ", e.g. values A, B and C show as "A
        // / B / C".
        _minifigRarityTextView.setText(_minifig.setID() + " / " + _minifig.brickLink()
                + " / " + _minifig.rarityLongString(this._view.getContext()));
    }

    public void updateCounts() {
        // Returns early when the views have not been created yet, since the text views are only
        // found in onCreateView.
        if (_minifigHaveTextView == null) {
            return;
        }

        _minifigHaveTextView.setText(String.valueOf(_minifig.have()));
        _minifigHaveTextView.setTextColor(_minifig.haveColor());
        _minifigInHandTextView.setText(String.valueOf(_minifig.inHand()));
        _minifigInHandTextView.setTextColor(_minifig.inHandColor());

        // INVISIBLE rather than GONE keeps the layout's spacing while the remove button cannot be
        // tapped when the count is zero.
        if (_minifig.have() > 0) {
            _minifigHaveRemove.setVisibility(View.VISIBLE);
        } else {
            _minifigHaveRemove.setVisibility(View.INVISIBLE);
        }

        if (_minifig.inHand() > 0) {
            _minifigInHandRemove.setVisibility(View.VISIBLE);
        } else {
            _minifigInHandRemove.setVisibility(View.INVISIBLE);
        }
    }

    public void update() {
        updateCounts();
        updateRegionInfo();
    }

    /**
     * Reloads by set ID but redraws nothing; call update() afterwards to show the new values.
     */
    public void refreshMinifig() {
        if (_minifig == null) {
            return;
        }

        _minifig = ServiceLocator.db().getMinifig(_minifig.setID());
    }

    public void release() {
        ImageUtils.recycleImageViewBitmap(_minifigImageView);
    }

    public Minifig minifig() {
        return _minifig;
    }

    public View view() {
        return _view;
    }
}
