package com.vellaro.library.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.vellaro.library.analytics.IAnalyticsTracker;

/**
 * Image utilities.
 */
public abstract class ImageUtils {

    /**
     * Shows a resource's bitmap, scaled down to about the given size, in an image view. The
     * bitmap is decoded for this view alone, so recycleImageViewBitmap may free it.
     *
     * @param context       Context
     * @param imageView     View to show the bitmap in
     * @param resId         Image resource (0 when there is none)
     * @param width         Wanted width in pixels
     * @param height        Wanted height in pixels
     * @param tracker       Tracker for decoding errors (may be null)
     * @param fallbackResId Image shown when resId is missing or can't be decoded
     */
    public static void setImageViewBitmapFromResource(final Context context,
            final ImageView imageView, final int resId, final int width, final int height,
            final IAnalyticsTracker tracker, final int fallbackResId) {
        Bitmap bitmap = decode(context, resId, width, height, tracker);
        if (null == bitmap) {
            bitmap = decode(context, fallbackResId, width, height, tracker);
        }

        imageView.setImageBitmap(bitmap);
    }

    /**
     * Frees the bitmap an image view shows.
     *
     * @param imageView Image view
     */
    public static void recycleImageViewBitmap(final ImageView imageView) {
        // views that were never created have nothing to free
        if (null == imageView) {
            return;
        }

        final Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);

        if (drawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Decodes a resource, sampled down to the smallest power of two at least the given size.
     *
     * @return Bitmap, or null
     */
    private static Bitmap decode(final Context context, final int resId, final int width,
            final int height, final IAnalyticsTracker tracker) {
        if (0 == resId) {
            return null;
        }

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, options);

            int sampleSize = 1;
            while ((options.outWidth / (sampleSize * 2) >= width)
                    && (options.outHeight / (sampleSize * 2) >= height)) {
                sampleSize *= 2;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (final RuntimeException | OutOfMemoryError e) {
            if (null != tracker) {
                tracker.trackException("ImageUtils.decode", e.toString());
            }
            return null;
        }
    }
}
