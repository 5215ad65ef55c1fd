package com.vellaro.library.android;

import android.content.Context;
import android.content.Intent;

/**
 * Android utilities.
 */
public abstract class AndroidUtils {

    /**
     * Looks up a resource ID by its name.
     *
     * @param context Context whose package holds the resource
     * @param type    Resource type, such as "drawable" or "string"
     * @param name    Resource name
     * @return the resource ID, or 0 when there is none
     */
    public static int resourceIdFromString(final Context context, final String type,
            final String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Leaves the app for the home screen.
     *
     * @param context Context
     */
    public static void exitToHome(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
