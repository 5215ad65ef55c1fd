package com.vellaro.library;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

/**
 * Device utilities.
 *
 */
public abstract class DeviceUtils {

    /**
     * Detects if the current device has a camera on it.
     *
     * @param context
     * @return true if the device has a camera
     */
    public static boolean hasCamera(final Context context) {
        boolean result = false;

        try {
            Camera camera;
            // Opening and at once releasing the camera is the probe. Any RuntimeException,
            // including one when the camera is busy in another app, leaves the result false.
            camera = Camera.open();
            camera.release();
            result = true;
        } catch (RuntimeException e) {
            // no camera installed
        }

        return result;
    }

    /**
     * Gets the default display.
     *
     * @param context
     * @return default display
     */
    @SuppressWarnings("deprecation")
    public static Display getDisplay(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay();
    }
}
