/*
 * Proxies an activity's Window.Callback so that window events can be logged before they reach the
 * activity. The activity is held through a WeakReference, and getCallback resolves it on every
 * call. The forwarding methods write a debug line through MPLog and then return whatever the
 * activity returns. The last five overrides (key shortcuts, action mode start, finish and
 * creation, and generic motion) are answered locally and never reach the activity.
 */
package com.dalnonex.mpulse.android.proxy;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.dalnonex.mpulse.android.MPLog;

import java.lang.ref.WeakReference;

// This class wraps an existing implementation of the Window.Callback object, 
// providing a proxy through which the wrapped callback calls can be
// instrumented.

public class BWindowCallback implements Window.Callback
{
	/**
	 * Used both as the MPLog tag and inside each message prefix, so renaming it changes both.
	 */
	private static final String LOG_TAG = "BWindowCallback";

    // Weak reference so the wrapped activity can still be collected
    WeakReference<Activity> m_activity = null;
	
	/**
	 * Only a weak reference is kept, so installing this proxy does not keep the activity alive
	 * after it is destroyed.
	 */
	public BWindowCallback( Activity activity )
	{
		m_activity = new WeakReference<Activity>(activity);
	}

	/**
	 * Activity implements Window.Callback, so the referent itself is the delegate; the result is
	 * null once the activity has been garbage collected.
	 */
	public Window.Callback getCallback()	
	{
        MPLog.debug(LOG_TAG, "MPulse - " + LOG_TAG + ".getCallback() - m_activity : " + m_activity + " | m_activity.get() : " + m_activity.get());

        // Return the wrapped activity as the callback
        return m_activity == null ? null : m_activity.get();
	}
	
	/**
	 * Returns the same referent as getCallback, but without logging.
	 */
	public Activity getActivity() {
		return m_activity.get();
	}

	/**
	 * Every forwarding method follows this pattern: log the call, then hand the event to the
	 * activity. The activity's return value decides whether the window treats the event as
	 * consumed.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".dispatchKeyEvent() - event : " + event);
		
		return getCallback().dispatchKeyEvent(event);
	}

	/**
	 * Touch events pass through unchanged. Only the log line is added before the activity sees
	 * them.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".dispatchTouchEvent() - event : " + event);
		
		return getCallback().dispatchTouchEvent(event);
	}

	public boolean dispatchTrackballEvent(MotionEvent event) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".dispatchTrackballEvent() - event : " + event);
		
		return getCallback().dispatchTrackballEvent(event);
	}

	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".dispatchPopulateAccessibilityEvent() - event : " + event);

        return getCallback().dispatchPopulateAccessibilityEvent(event);
	}

	public View onCreatePanelView(int featureId) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onCreatePanelView() - featureId : " + featureId);

        return getCallback().onCreatePanelView(featureId);
	}

	public boolean onCreatePanelMenu(int featureId, Menu menu) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onCreatePanelMenu() - featureId : " + featureId);

        return getCallback().onCreatePanelMenu(featureId, menu);
	}

	public boolean onPreparePanel(int featureId, View v, Menu menu) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onPreparePanel() - featureId : " + featureId);

        return getCallback().onPreparePanel(featureId, v, menu);
	}

	public boolean onMenuOpened(int featureId, Menu menu) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onMenuOpened() - featureId : " + featureId);

        return getCallback().onMenuOpened(featureId, menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onMenuItemSelected() - featureId : " + featureId);

        return getCallback().onMenuItemSelected(featureId, item);
	}

	/**
	 * The void callbacks forward in the same way but have no result to pass back.
	 */
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onWindowAttributesChanged() - attrs : " + attrs);

        getCallback().onWindowAttributesChanged(attrs);
	}

	public void onContentChanged() 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onContentChanged()");

        getCallback().onContentChanged();
	}

	public void onWindowFocusChanged(boolean hasFocus) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onWindowFocusChanged() - hasFocus : " + hasFocus);

        getCallback().onWindowFocusChanged(hasFocus);
	}

	public void onAttachedToWindow() 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onAttachedToWindow()");

        getCallback().onAttachedToWindow();
	}

	public void onDetachedFromWindow() 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onDetachedFromWindow()");

        getCallback().onDetachedFromWindow();
	}

	public void onPanelClosed(int featureId, Menu menu) 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onPanelClosed() - featureId : " + featureId);

        getCallback().onPanelClosed(featureId, menu);
	}

	public boolean onSearchRequested() 
	{
        MPLog.debug(LOG_TAG,  "MPulse - " + LOG_TAG + ".onSearchRequested()");

        return getCallback().onSearchRequested();
	}

    /**
     * Not forwarded: the window is told the shortcut went unhandled, and the activity is never
     * consulted.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * Action mode start and finish notifications stop here, so the activity does not receive them
     * through this proxy.
     */
    @Override
    public void onActionModeStarted(ActionMode actionMode) {

    }

    @Override
    public void onActionModeFinished(ActionMode actionMode) {

    }

    /**
     * Returns null without asking the activity for an action mode of its own.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * Generic motion events are reported as unhandled and never reach the activity.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        return false;
    }
}
