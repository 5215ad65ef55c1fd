package com.dalnonex.mpulse.android.session;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.MPNotificationCenter;
import com.dalnonex.mpulse.android.beacons.MPAppFinishedLaunchingBeacon;
import com.dalnonex.mpulse.android.beacons.MPBeacon;
import com.dalnonex.mpulse.android.beacons.MPNetworkCallBeacon;
import com.dalnonex.mpulse.android.config.MPConfig;

import java.util.Date;
import java.util.Map;

/**
 * One instance per process that holds the current session's ID, start time, last beacon time and
 * network totals. A session starts only when a config refresh arrives carrying a session ID.
 */
public class MPSession implements MPNotificationCenter.MPNotificationCenterObserver {

    /**
     * Log tag for this class.
     */
    private static final String LOG_TAG = "MPSession";

    /**
     * The date at which the session first begins.
     */
    private Date _startTime;

    /**
     * The date and time of the last beacon fired.
     */
    private Date _lastBeaconTime;

    /**
     * Whether the session has started.
     */
    private boolean _started = false;

    /**
     * The sum time (ms) of all network requests made during the session.
     */
    private int _totalNetworkRequestDuration;

    /**
     * The unique ID of this session.
     */
    private String _ID;

    /**
     * To store this object on the Application level we implements a singleton pattern
     * We need this object because we store session informations
     */
    private static MPSession sessionInstance = null;

    private static Object sharedLockObject = new Object();

    private int _totalNetworkRequestCount;

    /**
     * Since this object will be kept on application object we used the singleton pattern
     * to have one shared objet used by diff activities
     */
    public static MPSession sharedInstance() {

        // Locks creation so that concurrent first callers all receive the same instance.
        synchronized (MPSession.sharedLockObject) {

            if (MPSession.sessionInstance == null) {
                MPSession.sessionInstance = new MPSession();
            }

            return MPSession.sessionInstance;
        }
    }

    /**
     * Registers this session for config-refreshed notifications.
     */
    private MPSession() {
        // This constructor runs once, through sharedInstance, so the session registers as an
        // observer only once.
        MPNotificationCenter.defaultCenter().addObserver(this, "BoomerangConfigRefreshed");
    }

    /**
     * Initializes a new session object with the specified session ID.
     * Sends the app-finished-launching beacon.
     */
    private void initWithSessionID(String ID) {
        this._ID = ID;
        this._startTime = new Date();
        this._started = true;
        MPLog.debug(ID, "Session " + ID + " started at " + this._startTime);
        MPAppFinishedLaunchingBeacon.sendBeacon();
    }

    @Override
    public void onNotification(MPNotificationCenter.MPNotification notification) {
        Map userInfo = notification.getUserInfo();
        // A missing SESSION_ID gives null, and then no new session is started.
        String sessionID = (String) userInfo.get("SESSION_ID");
        receiveBoomerangConfigRefreshedNotification(sessionID);
    }

    /**
     * Handles the config-refreshed notification. If no session has started or the
     * current session has expired, resets the request counts and, when a session ID
     * is provided, starts a new session.
     */
    private void receiveBoomerangConfigRefreshedNotification(String sessionID) {

        // Clears the totals before a new session can start, so the new session counts from zero.
        if (!this._started || expired()) {
            MPLog.debug(LOG_TAG, "Session has expired. Resetting network request counts.");
            this._started = false;
            this._totalNetworkRequestCount = 0;
            this._totalNetworkRequestDuration = 0;
        }

        // While a session is live and unexpired, its ID is kept even if the refresh carries a
        // different one.
        if (!this._started && sessionID != null) {
            initWithSessionID(sessionID);
            MPLog.info("MPulse session has started.");
        }
    }

    /**
     * Update the session with the timestamp and duration of each beacon.
     */
    public void addBeacon(MPBeacon beacon) {
        // Every beacon, of any type, moves the last beacon time forward and so postpones expiry.
        this._lastBeaconTime = beacon.getTimestamp();

        if (beacon instanceof MPNetworkCallBeacon) {
            // Scales by 1000 and truncates toward zero. For example, 1.2345 becomes 1234.
            int duration = (int) (beacon.getRequestDuration() * 1000);

            this._totalNetworkRequestCount++;
            this._totalNetworkRequestDuration += duration;

            MPLog.debug(LOG_TAG, "Session request count incremented to " + this._totalNetworkRequestCount
                    + ", total request time incremented to " + this._totalNetworkRequestDuration);
        }
    }

    /**
     * Returns a boolean indicating whether the session has expired.
     */
    private boolean expired() {
        double sessionExpirationTime = MPConfig.sharedInstance().getSessionExpirationTime();

        // A session with no beacons yet never expires.
        return (_lastBeaconTime != null &&
                (System.currentTimeMillis() - _lastBeaconTime.getTime()) / 1000.0 > sessionExpirationTime);
    }

    /******
     * Getter
     ******/
    public int getTotalNetworkRequestDuration() {
        return this._totalNetworkRequestDuration;
    }

    public int getTotalNetworkRequestCount() {
        return this._totalNetworkRequestCount;
    }

    public String getID() {
        return this._ID;
    }

    public Date getStartTime() {
        return this._startTime;
    }

    public Date getLastBeaconTime() {
        return this._lastBeaconTime;
    }

    public boolean isStarted() {
        return this._started;
    }
}
