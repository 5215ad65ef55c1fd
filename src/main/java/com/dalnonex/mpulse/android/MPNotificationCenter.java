/*
 * Dispatches named notifications to the observers registered for that name, through one shared
 * instance. addObserver appends an observer to the list kept under a name. postNotificationName
 * wraps the name and userInfo in an MPNotification and calls each listed observer in order of
 * registration. Delivery is synchronous on the posting thread and happens while the observer map's
 * lock is held, so a registration waits for any delivery in progress.
 */
package com.dalnonex.mpulse.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MPNotificationCenter {
    
    private static final String LOG_TAG = "MPNotificationCenter";
    
    private static final MPNotificationCenter sharedInstance = new MPNotificationCenter();
    
    /**
     * Maps a notification name to its observers; the map itself is the lock for every read and
     * write.
     */
    private Map<String, List<MPNotificationCenterObserver>> _observers;
    
    public static MPNotificationCenter defaultCenter() {
        return sharedInstance;
    }

    private MPNotificationCenter() {
        _observers = new HashMap<String, List<MPNotificationCenterObserver>>();
    }
    
    public void postNotificationName(String notificationName, Object sender, Map<String, String> userInfo) {
        // The sender is ignored; observers are looked up by name only.
        synchronized (_observers) {
            List<MPNotificationCenterObserver> observerList = _observers.get(notificationName); 
            if (observerList != null) {
                // Built only when there are observers, and all of them share this one object and
                // the same userInfo map, which may be null.
                MPNotification notification = new MPNotification(notificationName, userInfo);
                for (MPNotificationCenterObserver observer: observerList) {
                    MPLog.debug(LOG_TAG, "Sending notification \"" + notificationName + "\" to observer " + observer);
                    observer.onNotification(notification);
                }
            }
        }
    }
    
    public void addObserver(MPNotificationCenterObserver observer, String notification) {
        synchronized (_observers) {
            List<MPNotificationCenterObserver> observerList = _observers.get(notification);
            if (observerList == null) {
                observerList = new ArrayList<MPNotificationCenterObserver>();
                _observers.put(notification, observerList);
            }
        
            MPLog.debug(LOG_TAG, "Adding observer " + observer + " for notification \"" + notification + "\"");
            // There is no duplicate check, so an observer added twice for one name is called twice
            // on each post.
            observerList.add(observer);
        }
    }
    
    public static final class MPNotification {
        private String _name;
        private Map<String, String> _userInfo;
        
        public MPNotification(String name, Map<String, String> userInfo) {
            _name = name;
            _userInfo = userInfo;
        }
        
        public String getName() {
            return _name;
        }
        
        public Map<String, String> getUserInfo() {
            return _userInfo;
        }
    }
    
    public interface MPNotificationCenterObserver {
        public void onNotification(MPNotification notification);
    }
}
