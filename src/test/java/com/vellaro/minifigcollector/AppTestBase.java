package com.vellaro.minifigcollector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import bricksetstub.BricksetService;
import com.vellaro.library.net.HttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts each test from a fresh app: the services are dropped, so the manifest's Application
 * builds them again on the new context, and the Brickset stand-in is installed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The real HTTP fetcher, before a test installs the stand-in. */
    protected static final HttpUtils.HttpFetcher REAL_FETCHER = HttpUtils.getHttpFetcher();

    protected BricksetService brickset;

    @Before
    public void resetServices() throws Exception {
        for (String name : new String[] {"_db", "_prefs", "_brickset"}) {
            Field field = ServiceLocator.class.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) instanceof MinifigCollectorDatabase) {
                ((MinifigCollectorDatabase) field.get(null)).close();
            }
            field.set(null, null);
        }
        ServiceLocator.initialize(RuntimeEnvironment.getApplication());
        brickset = new BricksetService().addUser("collector", "bricks").install();
    }

    /** Starts the activity that answers an intent, as the system would resolve it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        intent.setPackage("com.vellaro.minifigcollector");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        Class<T> cls = (Class<T>) Class.forName(found.get(0).activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Runs what the main looper has queued, and work posted from other threads. */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until a condition holds, while background threads work. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** The message of the dialog shown last, once one shows. */
    protected static String dialogMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The texts a view tree shows, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
