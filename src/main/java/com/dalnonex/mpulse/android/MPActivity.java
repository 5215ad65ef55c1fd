/*
 * Holds one process-wide MPActivity that keeps a weak reference to the current Android Activity.
 * initializeWithActivity creates it on the first call and only swaps the Activity afterwards,
 * while sharedInstance throws an MPulseException until that first call. Access to the instance and
 * its reference is guarded by sharedLockObject.
 */
package com.dalnonex.mpulse.android;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class MPActivity {

    private static MPActivity activityInstance = null;
    private static Object sharedLockObject = new Object();

    /**
     * Weak so that this holder does not keep a finished Activity alive; getActivity returns null
     * once the Activity has been collected.
     */
    private WeakReference<Activity> m_activity;

    public static MPActivity sharedInstance() {
        synchronized (sharedLockObject) {
            if (activityInstance == null)
                throw new MPulseException(MPulseException.c_strMPActivityNotInitialized);
            else
                return activityInstance;
        }
    }

    public static MPActivity initializeWithActivity(Activity activity) {
        synchronized(sharedLockObject) {
            if (activityInstance == null) {
                activityInstance = new MPActivity(activity);
            } else {
                activityInstance.setActivity(activity);
            }
        }
        return activityInstance;
    }

    private MPActivity(Activity activity) {
        m_activity = new WeakReference<Activity>(activity);
    }
    
    public void setActivity(Activity activity) {
        synchronized (sharedLockObject) {
            m_activity = new WeakReference<Activity>(activity);
        }
    }

    public Activity getActivity() {
        synchronized (sharedLockObject) {
            return m_activity.get();
        }
    }
}
