package com.dalnonex.mpulse.android.touchhandler;

import com.dalnonex.mpulse.android.MPNotificationCenter;
import com.dalnonex.mpulse.android.config.MPTouchConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Singleton that only records that a config refresh arrived. The touch config itself is created
 * once, in the constructor.
 */
public class MPTouchHandlerThread extends MPAbstractTouchHandlerThread implements MPNotificationCenter.MPNotificationCenterObserver {
    private static MPAbstractTouchHandlerThread configInstance = null;

    private ScheduledExecutorService _executor = Executors.newSingleThreadScheduledExecutor();

    private static Object sharedLockObject = new Object();

    private boolean hasConfigChanged;
    private MPTouchConfig touchConfig;

    private static final String LOG_TAG = MPTouchHandlerThread.class.getSimpleName();

    /**
     * Since this object will be kept on application object we used the singleton pattern
     * to have one shared objet used by diff activities
     */
    public static MPAbstractTouchHandlerThread sharedInstance() {
        synchronized (MPTouchHandlerThread.sharedLockObject) {

            if (MPTouchHandlerThread.configInstance == null) {
                MPTouchHandlerThread.configInstance = new MPTouchHandlerThread();
            }
        }

        return MPTouchHandlerThread.configInstance;
    }

    /**
     * Registers for config refreshes and sets up the touch config.
     */
    private MPTouchHandlerThread() {

        // Handle config refresh
        MPNotificationCenter.defaultCenter().addObserver(this,
                "BoomerangConfigRefreshed");

        touchConfig = new MPTouchConfig();
        // Stays false until the first config refresh.
        hasConfigChanged = false;

        scan();
    }

    private void scan() {}

    @Override
    public void onNotification(MPNotificationCenter.MPNotification notification) {
        // The notification's contents are ignored. Every delivered notification just sets the
        // flag.
        receiveBoomerangConfigRefreshedNotification();
    }

    private void receiveBoomerangConfigRefreshedNotification() {
        hasConfigChanged = true;
    }
}
