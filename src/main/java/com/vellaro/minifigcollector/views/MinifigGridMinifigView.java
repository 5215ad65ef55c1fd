package com.vellaro.minifigcollector.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellaro.library.android.AndroidUtils;
import com.vellaro.library.media.ImageUtils;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.activities.MainActivity;
import com.vellaro.minifigcollector.models.Minifig;

/**
 * Minifig image in a grid, which can optionally show how many are owned.
 */
public final class MinifigGridMinifigView extends View
{
    /**
     * The visible content is this inflated layout, returned by getView(). This View itself is not
     * what gets added to rows.
     */
    private View _view;
    private ImageView _minifigImageView;
    private TextView _numTextView;

    /**
     * 0 means no count is shown.
     */
    private int _num = 0;

    /**
     * Leaves _view and the child views null, so getView() returns null and updateNum would fail.
     */
    public MinifigGridMinifigView(Context context)
    {
        super(context);
    }

    public MinifigGridMinifigView(final Context context,
                                  final Minifig minifig,
                                  int numOwned,
                                  int paddingPx,
                                  int sizePx)
    {
        super (context);

        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the caller adds getView() to a row.
        _view = inflater.inflate(R.layout.minifig_grid_minifig, null);

        int imageResourceId = AndroidUtils.resourceIdFromString(context,
                "drawable",
                minifig.imageNameMinifigMed());

        _minifigImageView = _view.findViewById(R.id.minifig_image);

        // set the padding on the minifig image
        _minifigImageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        // The image is sized sizePx by sizePx, always square.
        ImageUtils.setImageViewBitmapFromResource(
                context, _minifigImageView, imageResourceId, sizePx, sizePx,
                ServiceLocator.tracker(), R.drawable.warning_sign);

        _numTextView = _view.findViewById(R.id.minifig_num);

        updateNum(numOwned);

        // setup click listener to show more details on this minifig
        _minifigImageView.setOnClickListener(new OnClickListener() {
            // The context must be a MainActivity, or this cast fails when the image is tapped.
            @Override
            public void onClick(View view) {
                ((MainActivity)context).showMinifig(minifig);
            }
        });
    }

    /**
     * Updates the "#" to show how many are owned.
     * @param numOwned Number that you own.
     */
    public void updateNum(int numOwned)
    {
        // 0 hides the count and resets _num. Any other value is applied only when it differs from
        // the current _num.
        if (numOwned != 0) {
            if (numOwned != _num) {
                _num = numOwned;
                _numTextView.setText(String.valueOf(_num));
                _numTextView.setVisibility(View.VISIBLE);
            }
        }
        else {
            _num = 0;
            _numTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Release the view and any memory.
     */
    public void release()
    {
        // Calling this again does nothing. After release the image can no longer be tapped.
        if (_minifigImageView != null) {
            // recycle the old bitmap
            ImageUtils.recycleImageViewBitmap(_minifigImageView);

            // clear the click listener
            _minifigImageView.setOnClickListener(null);
            _minifigImageView = null;
        }
    }

    /**
     * Gets the View of this minifig.
     *
     * @return View
     */
    public View getView()
    {
        return _view;
    }
}
