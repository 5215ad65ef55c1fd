package com.vellaro.minifigcollector.helpers;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellaro.minifigcollector.MinifigCollectorDatabase;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.models.Minifig;

/**
 * Handles the Minifig controls to manage the counts of a Minifig.
 */
public class MinifigControlsHelper {
  /** The Minifig that is being managed. */
  private Minifig _minifig;

  /** Button to add a "have" minifig count. */
  private final ImageButton _minifigHaveAdd;

  /** Button to remove/subtract a "have" minifig count. */
  private final ImageButton _minifigHaveRemove;

  /** Text view displaying the user's "have" count. */
  private final TextView _minifigHaveTextView;

  /** Button to add an "in hand" minifig count. */
  private final ImageButton _minifigInHandAdd;

  /** Button to remove/subtract an "in hand" minifig count. */
  private final ImageButton _minifigInHandRemove;

  /** Text view displaying the user's "in hand" count. */
  private final TextView _minifigInHandTextView;

  /** On Click handler for the Have Add button. */
  private final View.OnClickListener _onClickHaveAdd = new View.OnClickListener() {
    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
      // Each handler changes the count in memory, saves it through the database, and then redraws.
      // updateMinifig must have been called before any button is clicked.
      _minifig.haveAdd();
      _db.updateMinifigCounts(_minifig);
      updateCounts();
    }
  };

  /** On Click handler for the Have Remove button. */
  private final View.OnClickListener _onClickHaveRemove = new View.OnClickListener() {
    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
      _minifig.haveRemove();
      _db.updateMinifigCounts(_minifig);
      updateCounts();
    }
  };

  /** On Click handler for the In Hand Add button. */
  private final View.OnClickListener _onClickInHandAdd = new View.OnClickListener() {
    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
      _minifig.inHandAdd();
      _db.updateMinifigCounts(_minifig);
      updateCounts();
    }
  };

  /** On Click handler for the In Hand Remove button. */
  private final View.OnClickListener _onClickInHandRemove = new View.OnClickListener() {
    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
      _minifig.inHandRemove();
      _db.updateMinifigCounts(_minifig);
      updateCounts();
    }
  };

  /** The Minifig database. */
  private final MinifigCollectorDatabase _db;

  /**
   * Constructor.
   * 
   * @param view View which contains the UI.
   */
  public MinifigControlsHelper(View view) {
    _minifigHaveTextView = view.findViewById(R.id.minifig_have);
    _minifigInHandTextView = view.findViewById(R.id.minifig_inhand);

    _minifigHaveAdd = view.findViewById(R.id.have_add);
    _minifigHaveAdd.setOnClickListener(_onClickHaveAdd);

    _minifigHaveRemove = view.findViewById(R.id.have_remove);
    _minifigHaveRemove.setOnClickListener(_onClickHaveRemove);

    _minifigInHandAdd = view.findViewById(R.id.inhand_add);
    _minifigInHandAdd.setOnClickListener(_onClickInHandAdd);

    _minifigInHandRemove = view.findViewById(R.id.inhand_remove);
    _minifigInHandRemove.setOnClickListener(_onClickInHandRemove);

    // Every count change is saved through this database.
    _db = ServiceLocator.db();
  }

  /**
   * Updates the current Minifig.
   * 
   * @param minifig Minifig.
   */
  public void updateMinifig(Minifig minifig) {
    // From now on, the buttons act on this minifig.
    _minifig = minifig;

    updateCounts();
  }

  /**
   * Updates the counts for the current Minifig.
   */
  public void updateCounts() {
    // This returns early only when the layout has no have-count view. Otherwise _minifig must be
    // non-null.
    if (_minifigHaveTextView == null) {
      return;
    }

    _minifigHaveTextView.setText(String.valueOf(_minifig.have()));
    _minifigHaveTextView.setTextColor(_minifig.haveColor());

    _minifigInHandTextView.setText(String.valueOf(_minifig.inHand()));
    _minifigInHandTextView.setTextColor(_minifig.inHandColor());

    // A remove button is hidden when its count is 0, so the UI offers no decrement below zero.
    // INVISIBLE keeps the button's layout space.
    _minifigHaveRemove.setVisibility(_minifig.have() > 0 ? View.VISIBLE : View.INVISIBLE);
    _minifigInHandRemove.setVisibility(_minifig.inHand() > 0 ? View.VISIBLE : View.INVISIBLE);
  }
}
