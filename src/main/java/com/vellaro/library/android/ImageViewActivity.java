package com.vellaro.library.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.vellaro.library.analytics.IAnalyticsTracker;
import com.vellaro.library.media.ImageUtils;

/**
 * Shows one image full screen under a title.
 */
public class ImageViewActivity extends AppCompatActivity {
    /// Extras
    public static final String EXTRA_RES_ID = "IMAGE_VIEW_RES_ID";
    public static final String EXTRA_TITLE = "IMAGE_VIEW_TITLE";
    public static final String EXTRA_FALLBACK_RES_ID = "IMAGE_VIEW_FALLBACK_RES_ID";

    /// Full screen image
    private ImageView _imageView;

    /**
     * Shows an image in a view; tapping the view opens it in this activity.
     *
     * @param activity      Activity holding the view
     * @param imageView     Image view
     * @param resId         Image resource (0 when there is none)
     * @param title         Title shown above the full screen image
     * @param tracker       Analytics tracker
     * @param fallbackResId Image shown when resId is missing
     * @param onInitialShow Run once when the image is first shown (may be null)
     */
    public static void initializeImageView(final Activity activity, final ImageView imageView,
            final int resId, final String title, final IAnalyticsTracker tracker,
            final int fallbackResId, final Runnable onInitialShow) {
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ImageUtils.setImageViewBitmapFromResource(activity, imageView, resId,
                metrics.widthPixels / 2, metrics.heightPixels / 2, tracker, fallbackResId);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(activity, ImageViewActivity.class);
                intent.putExtra(EXTRA_RES_ID, resId);
                intent.putExtra(EXTRA_TITLE, title);
                intent.putExtra(EXTRA_FALLBACK_RES_ID, fallbackResId);
                activity.startActivity(intent);
            }
        });

        if (null != onInitialShow) {
            // runs once the view is attached and shown
            imageView.post(onInitialShow);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));

        _imageView = new ImageView(this);
        _imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(_imageView);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        ImageUtils.setImageViewBitmapFromResource(this, _imageView,
                intent.getIntExtra(EXTRA_RES_ID, 0), metrics.widthPixels, metrics.heightPixels,
                null, intent.getIntExtra(EXTRA_FALLBACK_RES_ID, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.recycleImageViewBitmap(_imageView);
    }
}
