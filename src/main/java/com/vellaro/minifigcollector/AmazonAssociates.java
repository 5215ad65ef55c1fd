package com.vellaro.minifigcollector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vellaro.minifigcollector.models.Minifig;

/**
 * Amazon links.
 */
public final class AmazonAssociates {
    /// Amazon search URL prefix
    private static final String AMAZON_SEARCH_URL_PREFIX = "https://www.amazon.com/s?k=";

    private AmazonAssociates() {
    }

    /**
     * Opens an Amazon search for the minifig in the browser.
     *
     * @param activity Activity
     * @param minifig  Minifig
     */
    public static void buyMinifig(final Activity activity, final Minifig minifig) {
        final String query = "lego minifigure " + minifig.name(activity);

        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(AMAZON_SEARCH_URL_PREFIX + Uri.encode(query))));
    }
}
