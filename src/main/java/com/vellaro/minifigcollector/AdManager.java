package com.vellaro.minifigcollector;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.vellaro.library.android.AndroidUtils;

/**
 * Manages ads
 */
public class AdManager implements AdListener {
    /**
     * Debug TAG
     */
    private static final String TAG = AdManager.class.getSimpleName();

    /**
     * Activity
     */
    private final Activity _activity;

    /**
     * Amazon ad layout
     */
    private final AdLayout _amazonAdLayout;

    /**
     * AdMob ad layout
     */
    private final AdView _googlePlayAdView;

    /**
     * Parent layout view of all ads
     */
    private final ViewGroup _adContainer;

    /**
     * Retry count for Amazon ads
     */
    private int _adRetries = 0;

    /**
     * If Amazon ad is enabled
     */
    private boolean _amazonAdEnabled;

    /**
     * Maximum retries for Amazon ads
     */
    private static final int AD_RETRIES_MAX = 3;

    /**
     * Time between Amazon ad reloads (30000 = 30 seconds)
     */
    private static final long AD_RELOAD_TIME = 30000;

    /**
     * Time between Ad retries (ms)
     */
    private static final long AD_RETRY_TIME = 5000;

    /**
     * Amazon ad key
     */
    public static final String AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";

    /**
     * Constructor
     *
     * @param activity Activity
     */
    public AdManager(Activity activity)
    {
        _activity = activity;

        // initialize and register for Amazon ads
        AdRegistration.setAppKey(AMAZON_APP_KEY);

        // this enables testing mode on the emulator
        if (AndroidUtils.isRunningInEmulator()) {
            // Testing mode and SDK logging are switched on only when running in the emulator. Real
            // devices keep the default mode.
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(true);
        }

        // Amazon ad view
        _amazonAdLayout = new AdLayout(_activity);
        _amazonAdLayout.setListener(this);

        // Admob ad view
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        // Create the adView
        _googlePlayAdView = new AdView(_activity);
        // The AdMob ad unit id comes from the admob_publisher_id string resource, so changing it
        // needs no code change.
        _googlePlayAdView.setAdUnitId(_activity.getResources().getString(R.string.admob_publisher_id));
        _googlePlayAdView.setAdSize(AdSize.SMART_BANNER);
        _googlePlayAdView.setAdListener(new GoogleAdListener());

        // The ad container
        _adContainer = (ViewGroup)_activity.findViewById(R.id.ad);
        // A layout without R.id.ad leaves both ad views unattached. update() then does nothing,
        // and both Amazon callbacks stop right after their tracking events.
        if (_adContainer != null) {
            _amazonAdEnabled = false;
            _adContainer.addView(_googlePlayAdView);
        }

        // The Amazon flag is false at this point, so the first load always requests an AdMob ad.
        update();
    }

    /**
     * Updates the state of the ads based on Preferences
     */
    public final void update() {
        if (_adContainer == null) {
            return;
        }

        boolean adsEnabled = ServiceLocator.prefs().getAdsEnabled();

        // GONE rather than INVISIBLE, so disabled ads take no layout space. Nothing is loaded when
        // ads are disabled.
        _adContainer.setVisibility(adsEnabled ? View.VISIBLE : View.GONE);
        if (adsEnabled) {
            // ads are enabled in preferences and visible
            if (_amazonAdEnabled) {
                loadAmazonAd();
            } else {
                loadGoogelPlayAd();
            }
        }
    }

    /**
     * Loads an Amazon ad
     */
    private void loadAmazonAd() {
        Log.i(TAG, "Loading Amazon ad");
        ServiceLocator.tracker().trackEvent("Ads", "Amazon", "Loading", 0);
        _amazonAdLayout.loadAd(new AdTargetingOptions());
    }

    /**
     * Loads the Google Play ad
     *
     * NOTE: This has no Preferences check, so please check before calling
     */
    private void loadGoogelPlayAd() {
        // Without Google Play services this returns silently and nothing else is loaded in its
        // place.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(_activity) != ConnectionResult.SUCCESS) {
            return;
        }

        Log.i(TAG, "Loading Google Play ad");
        ServiceLocator.tracker().trackEvent("Ads", "Google", "Loading", 0);


        // These extras go only to the AdMob adapter. They cap the content rating at G, alongside
        // the child-directed tag on the request.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        // AdMob ad
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        _googlePlayAdView.loadAd(adRequest);
    }

    @Override
    public final void onAdCollapsed(Ad ad) {
        ServiceLocator.tracker().trackEvent("Ads", "Amazon", "Collapsed", 0);
    }

    @Override
    public final void onAdExpanded(Ad ad) {
        ServiceLocator.tracker().trackEvent("Ads", "Amazon", "Expanded", 0);
    }

    @Override
    public final void onAdFailedToLoad(Ad ad, AdError error) {
        Log.w(TAG, String.format("Amazon ad failed to load: %s %s", error.getCode(), error.getMessage()));

        ServiceLocator.tracker().trackEvent("Ads", "Amazon", "Failed", 0);
        ServiceLocator.tracker().trackEvent("Ads", "Amazon", "Failed-" + error.getCode(), 0);

        if (_adContainer == null) {
            return;
        }

        // if this failed due to a network issue then retry
        if (error.getCode() == AdError.ErrorCode.NETWORK_ERROR ||
            error.getCode() == AdError.ErrorCode.NETWORK_TIMEOUT ||
            error.getCode() == AdError.ErrorCode.INTERNAL_ERROR)
        {
            // if we haven't exceeded our retries yet, schedule another load in the future
            if (++_adRetries < AD_RETRIES_MAX) {
                // The counter is pre-incremented. With AD_RETRIES_MAX at 3, the first and second
                // qualifying failures each schedule a retry 5 seconds later, and the third falls
                // through to AdMob.
                ServiceLocator.tracker().trackEvent("Ads", "Amazon", "Retried", 0);

                // new Handler() binds to the calling thread's Looper, and the retry runs on that
                // thread after AD_RETRY_TIME.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAmazonAd();
                    }
                }, AD_RETRY_TIME);
                // Returning here skips the AdMob fallback while a retry is pending.
                return;
            }
        }

        // not a network failure, or out of retries -- fall back to AdMob
        if (_amazonAdEnabled) {
            // The flag guard swaps views only while the Amazon view is the one shown. Adding a
            // view that already has a parent throws IllegalStateException.
            _amazonAdEnabled = false;
            _adContainer.removeView(_amazonAdLayout);
            _adContainer.addView(_googlePlayAdView);
        }

        // AdMob is loaded even when it was already the view on screen.
        loadGoogelPlayAd();
    }

    @Override
    public final void onAdLoaded(Ad ad, AdProperties adProperties) {
        ServiceLocator.tracker().trackEvent("Ads", "Amazon", "Loaded", 0);

        Log.i(TAG, "Amazon ad loaded");

        if (_adContainer == null) {
            return;
        }

        // This is the mirror of the fallback swap, done once when Amazon takes over the container.
        if (!_amazonAdEnabled) {
            _amazonAdEnabled = true;
            _adContainer.removeView(_googlePlayAdView);
            _adContainer.addView(_amazonAdLayout);
        }

        // the ad was loaded; schedule another refresh for the future
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each successful Amazon load queues exactly one reload 30 seconds later. That
                // reload's own success queues the next, so refreshes chain while loads keep
                // succeeding.
                ServiceLocator.tracker().trackEvent("Ads", "Amazon", "Reloaded", 0);
                loadAmazonAd();
            }
        }, AD_RELOAD_TIME);

    }

    @Override
    public final void onAdDismissed(Ad ad) {
        ServiceLocator.tracker().trackEvent("Ads", "Amazon", "Dismissed", 0);
    }

    /**
     * Ad listener for Google Play
     */
    private class GoogleAdListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdLoaded() {
            ServiceLocator.tracker().trackEvent("Ads", "Google", "Loaded", 0);
        }

        @Override
        public void onAdFailedToLoad(int i) {
            ServiceLocator.tracker().trackEvent("Ads", "Google", "Failed", 0);
            ServiceLocator.tracker().trackEvent("Ads", "Google", "Failed-" + i, 0);
        }
    }
}
