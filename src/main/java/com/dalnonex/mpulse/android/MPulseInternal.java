/*
 * Implements the public measurement calls: custom timers, one-shot timers, metrics, custom
 * dimensions, the view group, and the API key and server URL. Every beacon-producing call first
 * checks that the session has started and otherwise does nothing. Each of these calls catches
 * exceptions and reports them through MPLog instead of throwing. Beacons register themselves with
 * the beacon collector inside their constructors, which is why several methods create a beacon and
 * discard it. Changing the API key or server URL pushes the value into the shared MPConfig and
 * forces a config refresh under one lock.
 */
package com.dalnonex.mpulse.android;

import android.app.Activity;
import android.view.View;

import com.dalnonex.mpulse.android.beacons.MPMetricBeacon;
import com.dalnonex.mpulse.android.beacons.MPTimerBeacon;
import com.dalnonex.mpulse.android.config.MPConfig;
import com.dalnonex.mpulse.android.config.MPTouchConfig;
import com.dalnonex.mpulse.android.config.MPTouchDimension;
import com.dalnonex.mpulse.android.session.MPSession;
import com.dalnonex.mpulse.android.touchhandler.MPTouchHandlerThread;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MPulseInternal extends MPulsePrivate {

    public final static String MPULSE_BUILD_VERSION_NUMBER = "";
    private static final String LOG_TAG = MPulseInternal.class.getSimpleName();

    /**
     * Ten slots addressed by a configured dimension's index; to match this, getDimensionFromConfig
     * returns only dimensions with an index below 10.
     */
    private String[] _customDimensions;

    protected Object _initializeLockObject;

    /**
     * Running custom timers, keyed by the ID that startTimer returns; an entry leaves the map on
     * stopTimer or cancelTimer.
     */
    private Map<String, MPTimerBeacon> _customTimerDictionary;
    /**
     * Read by each new beacon as its page group while the session is started; resetViewGroup sets
     * it back to an empty string.
     */
    private String _viewGroup;

    static {
        MPLog.info(LOG_TAG, "DALNONEX mPulse Mobile Build : " + MPULSE_BUILD_VERSION_NUMBER);
        String version = "0.9.1345648489";
        MPLog.info(LOG_TAG, "DALNONEX MPulse version " + version + " initializing...");
        MPLog.info(LOG_TAG, "DALNONEX MPulse initialized.");
    }

    MPulseInternal() {
        _customDimensions = new String[10];
        _initializeLockObject = new Object();
        _customTimerDictionary = new HashMap<String, MPTimerBeacon>();
        _viewGroup = "";
    }

    MPulseInternal(String APIKey) {
        // This must come first, because setAPIKey synchronizes on _initializeLockObject, which
        // this() creates.
        this();
        setAPIKey(APIKey);
    }

    @Override
    protected boolean isInstanceInitialized() {
        // The started session is the gate for all the timer, metric and dimension calls below.
        return MPSession.sharedInstance().isStarted();
    }

    @SuppressWarnings("unused")
    private void init(final Activity activity) {
        Thread configThread = new Thread() {
            @Override
            public void run() {
                MPSession.sharedInstance();
                MPConfig.sharedInstance();
            }
        };
        // Daemon threads, so these background initializations never keep the process alive on
        // their own.
        configThread.setDaemon(true);
        configThread.setName("com.dalnonex.mpulse.android.MPulseInternal");
        configThread.start();

        Thread touchHandlerThread = new Thread() {
            @Override
            public void run() {
                MPTouchHandlerThread.sharedInstance();
            }
        };
        touchHandlerThread.setDaemon(true);
        touchHandlerThread.setName("com.dalnonex.mpulse.android.MPTouchHandler");
        touchHandlerThread.start();
    }

    @Override
    public String getViewGroup() {
        return _viewGroup;
    }

    public String[] getCustomDimensions() {
        return _customDimensions;
    }

    @Override
    public void setViewGroup(String viewGroup) {
        _viewGroup = viewGroup;
    }

    @Override
    public void resetViewGroup() {
        _viewGroup = "";
    }

    public static void setMPulseId(View view, String viewId) {}

    @Override
    public void enable() {
        MPConfig.sharedInstance().setUserEnabledBeacons(true);
    }

    @Override
    public void disable() {
        MPConfig.sharedInstance().setUserEnabledBeacons(false);
    }

    @Override
    public String startTimer(String timerName) {
        String timerKey = null;
        try {
            if (isInstanceInitialized() == true) {
                MPTimerBeacon timerBeacon = new MPTimerBeacon(timerName);
                // A random suffix lets several timers with the same name run at once, for example
                // "checkout-" followed by a UUID. The result is this key, an empty string when the
                // session has not started, or null when an exception occurred.
                timerKey = timerName + "-" + UUID.randomUUID();
                MPLog.debug(LOG_TAG, "TimerKey " + timerKey);
                _customTimerDictionary.put(timerKey, timerBeacon);
            } else {
                timerKey = "";
            }
        } catch (Exception e) {
            MPLog.report("Unable to start Timer. Exception occurred.", e);
            timerKey = null;
        }
        return timerKey;
    }

    @Override
    public void cancelTimer(String timerID) {
        try {
            if (isInstanceInitialized() == true) {
                // Drops the timer without ending it, so no beacon is sent for it; unknown IDs are
                // ignored.
                _customTimerDictionary.remove(timerID);
            }
        } catch (Exception e) {
            MPLog.report("Unable to cancel Timer. Exception occurred.", e);
        }
    }

    @Override
    public void stopTimer(String timerID) {
        try {
            if (isInstanceInitialized() == true) {
                MPTimerBeacon timerBeacon = _customTimerDictionary.get(timerID);
                if (timerBeacon != null) {
                    // endTimer computes the elapsed milliseconds and hands the beacon to the
                    // collector. Removing the entry afterwards keeps a second stopTimer from
                    // sending it again.
                    timerBeacon.endTimer();
                    _customTimerDictionary.remove(timerID);
                }
            }
        } catch (Exception e) {
            MPLog.report("Unable to stop Timer. Exception occurred.", e);
        }
    }

    @Override
    public void sendTimer(String timerName, long duration) {
        try {
            if (isInstanceInitialized() == true) {
                // The constructor adds the finished beacon to the collector when the name is
                // configured. The cast keeps only the low 32 bits of duration, so values past
                // Integer.MAX_VALUE do not arrive intact.
                new MPTimerBeacon(timerName, (int) duration);
            }
        } catch (Exception e) {
            MPLog.report("Unable to send Timer. Exception occurred.", e);
        }
    }

    @Override
    public void sendMetric(String metricName, Number value) {
        try {
            if (isInstanceInitialized() == true) {
                new MPMetricBeacon(metricName, value);
            }
        } catch (Exception e) {
            MPLog.report("Unable to send metric. Exception occurred.", e);
        }
    }

    @Override
    public void setDimension(String dimension, String value) {
        try {
            if (isInstanceInitialized() == true) {
                MPTouchDimension touchDimension = getDimensionFromConfig(dimension);
                if (touchDimension != null) {
                    // Names that are not configured, or whose index is 10 or more, leave the slots
                    // unchanged.
                    _customDimensions[touchDimension.getIndex()] = value;
                }
            }
        } catch (Exception e) {
            MPLog.report("Unable to set Dimension. Exception occurred.", e);
        }
    }

    @Override
    public void resetDimension(String dimension) {
        try {
            if (isInstanceInitialized() == true) {
                MPTouchDimension touchDimension = getDimensionFromConfig(dimension);
                if (touchDimension != null) {
                    _customDimensions[touchDimension.getIndex()] = "";
                }
            }
        } catch (Exception e) {
            MPLog.report("Unable to reset Dimension. Exception occurred.", e);
        }
    }

    // Returns the first configured dimension with this name whose index fits the custom dimension slots.
    private MPTouchDimension getDimensionFromConfig(String dimension) {
        MPTouchDimension retDimension = null;
        MPConfig config = MPConfig.sharedInstance();
        MPTouchConfig touchConfig = config.getTouchConfig();
        if (touchConfig != null) {
            for (MPTouchDimension mpTouchDimension : touchConfig.getTouchDimensions()) {
                if (mpTouchDimension.getName().equals(dimension) && mpTouchDimension.getIndex() < 10) {
                    retDimension = mpTouchDimension;
                    break;
                }
            }
        }
        return retDimension;
    }

    @Override
    public String getAPIKey() {
        return _APIKey;
    }

    @Override
    public void setAPIKey(String APIKey) {
        // Uses the same lock as setServerURL, so the key, the MPConfig update and the refresh from
        // one call are not interleaved with those of another call.
        synchronized (_initializeLockObject) {
            _APIKey = APIKey;
            MPConfig config = MPConfig.sharedInstance();
            config.setAPIKey(APIKey);
            forceConfigRefresh(config);
        }
    }

    @Override
    public URL getServerURL() {
        return MPConfig.sharedInstance().getMPulseServerURL();
    }

    @Override
    public void setServerURL(URL serverURL) {
        synchronized (_initializeLockObject) {
            MPConfig config = MPConfig.sharedInstance();
            config.setMPulseServerURL(serverURL);
            forceConfigRefresh(config);
        }
    }

    private void forceConfigRefresh(MPConfig mpConfig) {
        try {
            // The request URL is rebuilt before refresh is called. Any Exception from either step
            // is reported and not thrown to the setter's caller.
            mpConfig.buildConfigRequestURL();
            mpConfig.refresh();
        } catch (Exception e) {
            MPLog.report("Unable to refresh Config from setServerURL() method call.", e);
        }
    }
}
