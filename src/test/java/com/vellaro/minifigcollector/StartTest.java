/*
 * Starts the app from its launcher intent and checks the Application class and the three tabs,
 * with Grid selected. With nothing owned, all 8 figures must sit in the need table and the have
 * section must be gone. The test then prints the screen's text and saves a PNG of the screen. A
 * second test reads the manifest from disk and requires android:exported on every activity that
 * declares an intent filter. NATIVE graphics mode draws with real rendering code, and the
 * qualifiers fix the width, height and density, so the screenshot has a set size.
 */
package com.vellaro.minifigcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher from the manifest, through its Application. Also the README's start
 * command, which prints what the screen shows and writes target/screenshot-main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsTabsAndCatalogue() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppCompatActivity activity = (AppCompatActivity) start(launcher).get();
        // Runs the posted work, so layout and tab setup are done before any view is checked.
        idle();

        assertTrue(activity.getApplication() instanceof MinifigCollectorApplication);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Grid", bar.getTabAt(0).getText());
        assertEquals("List", bar.getTabAt(1).getText());
        assertEquals("Browse", bar.getTabAt(2).getText());
        assertEquals(0, bar.getSelectedNavigationIndex());

        // nothing owned yet: the whole catalogue stands in the "need" table
        TableLayout need = activity.findViewById(R.id.need_minifigs);
        int figures = 0;
        for (int i = 0; i < need.getChildCount(); i++) {
            // Each row holds several figures, so adding up the rows' children counts figures
            // rather than rows.
            figures += ((TableRow) need.getChildAt(i)).getChildCount();
        }
        assertEquals(8, figures);
        // GONE takes no space in the layout, unlike INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.have).getVisibility());

        show(activity);
    }

    /** A device refuses to install an app of target 31+ whose filtered activities omit exported. */
    @Test
    public void everyFilteredActivityStatesExported() throws Exception {
        // The path is relative to the working directory, so this test must run from the module
        // root. getElementsByTagName finds activity elements at any depth.
        org.w3c.dom.NodeList activities = javax.xml.parsers.DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml"))
                .getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            org.w3c.dom.Element activity = (org.w3c.dom.Element) activities.item(i);
            if (activity.getElementsByTagName("intent-filter").getLength() > 0) {
                // The message names the failing activity. The factory is not namespace-aware by
                // default, so hasAttribute matches the prefixed name exactly as it is written.
                assertTrue(activity.getAttribute("android:name"), activity.hasAttribute("android:exported"));
            }
        }
    }

    /** Prints what the screen shows and writes a screenshot. */
    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getTitle() + " " + texts(root));
        // The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
        // height is 0, so layout must have happened first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        File file = new File("target/screenshot-main.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
