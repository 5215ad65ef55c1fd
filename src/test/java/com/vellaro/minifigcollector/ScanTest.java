/*
 * Drives the scan screen without a camera. A barcode is built by hand through a dynamic proxy, and
 * the activity's private success callback is called by reflection, as the decoder would call it.
 * The tests cover the idle prompt, the message after a denied camera permission, the error path
 * when camera setup fails, the figure shown for a decoded code with count buttons that write to
 * the database, and a scripted scan activity that finishes with a preset result. The prompt is
 * only counted as shown when the image resource, the text and the hidden count controls all agree.
 */
package com.vellaro.minifigcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.vellaro.minifigcollector.activities.ScanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The scan screen, from a decoded code on; the camera and the decoder are the device's part. */
public class ScanTest extends AppTestBase {
    private ScanActivity startScan() throws Exception {
        // Starts the activity through its own intent action, with whatever permissions the test
        // has granted so far.
        return AppTestBase.<ScanActivity>start(new Intent(ScanActivity.INTENT)).get();
    }

    /** A Data Matrix code as ML Kit hands it on. */
    private static Barcode dataMatrix(String value) {
        // BarcodeSource is an interface, so a proxy can answer its calls. Both value getters
        // return the given string, the format is Data Matrix, the type is text, and every other
        // method returns null. Any other method that returns a primitive would throw
        // NullPointerException when that null is unboxed.
        BarcodeSource source = (BarcodeSource) Proxy.newProxyInstance(BarcodeSource.class.getClassLoader(),
                new Class<?>[] {BarcodeSource.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getDisplayValue":
                        case "getRawValue":
                            return value;
                        case "getFormat":
                            return Barcode.FORMAT_DATA_MATRIX;
                        case "getValueType":
                            return Barcode.TYPE_TEXT;
                        default:
                            return null;
                    }
                });
        // The app then sees an ordinary Barcode built around the proxy.
        return new Barcode(source);
    }

    /** The activity's success path, as the scanner calls it. */
    private static void decoded(ScanActivity scan, Barcode... barcodes) throws Exception {
        // onSuccessListener is private and takes a List, so it is looked up by name and parameter
        // type. Calling decoded with no barcodes passes an empty list. Any exception the method
        // throws comes back wrapped in InvocationTargetException.
        Method success = ScanActivity.class.getDeclaredMethod("onSuccessListener", List.class);
        success.setAccessible(true);
        success.invoke(scan, Arrays.asList(barcodes));
    }

    private static String name(Activity scan) {
        return ((TextView) scan.findViewById(R.id.minifig_name)).getText().toString();
    }

    private static boolean showsPrompt(Activity scan) {
        ImageView image = scan.findViewById(R.id.minifig_image);
        // getCreatedFromResId reports which resource the drawable was loaded from, so the check
        // tells the scan box image apart from a figure's picture.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.scan_box
                && name(scan).equals("Scan a minifigure's code to find it")
                && scan.findViewById(R.id.collection_layout).getVisibility() == View.INVISIBLE;
    }

    @Test
    public void promptShowsAndDeniedPermissionIsReported() throws Exception {
        // No permission is granted in this test, so starting the activity requests CAMERA.
        ActivityController<ScanActivity> controller = start(new Intent(ScanActivity.INTENT));
        ScanActivity scan = controller.get();
        assertTrue(showsPrompt(scan));
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is fed back under the same request code that the activity used, so the
        // activity matches it to its own request.
        scan.onRequestPermissionsResult(shadowOf(scan).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Camera permission denied", name(scan));

        // no camera without the permission, and no new request on the next resume
        Field selector = ScanActivity.class.getDeclaredField("_cameraSelector");
        selector.setAccessible(true);
        // The camera selector is still null, which shows that camera setup never ran.
        assertEquals(null, selector.get(scan));
        Object asked = shadowOf(scan).getLastRequestedPermission();
        controller.pause().resume();
        // Comparing identity with == shows that the last request is the same object as before, so
        // resuming did not ask again.
        assertTrue(asked == shadowOf(scan).getLastRequestedPermission());
    }

    @Test
    public void cameraSetupWithoutCameraEndsInErrorHandling() throws Exception {
        // With the permission granted the activity goes on to bind the camera. The test waits
        // until that binding logs its error and then expects the prompt to be still shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = startScan();
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Error when bind analysis")));
        assertTrue(showsPrompt(scan));
    }

    @Test
    public void decodedCodeShowsFigureWithCountControls() throws Exception {
        ScanActivity scan = startScan();
        // A value with text after a space still finds figure 8684-2, named Mime.
        decoded(scan, dataMatrix("8684-2 extra"));
        assertEquals("Mime", name(scan));
        View controls = scan.findViewById(R.id.collection_layout);
        assertEquals(View.VISIBLE, controls.getVisibility());
        controls.findViewById(R.id.have_add).performClick();
        controls.findViewById(R.id.inhand_add).performClick();
        controls.findViewById(R.id.inhand_add).performClick();
        // have goes +1 and in-hand goes +2 then -1, so both end at 1, on screen and in the
        // database.
        controls.findViewById(R.id.inhand_remove).performClick();
        assertEquals("1", ((TextView) controls.findViewById(R.id.minifig_have)).getText().toString());
        assertEquals(1, ServiceLocator.db().getMinifig("8684-2").have());
        assertEquals(1, ServiceLocator.db().getMinifig("8684-2").inHand());

        decoded(scan); // a frame with no code changes nothing
        assertEquals("Mime", name(scan));
        // An unknown code brings back the prompt.
        decoded(scan, dataMatrix("9999-9"));
        assertTrue(showsPrompt(scan));
        decoded(scan, dataMatrix("8683-1"));
        // After 8683-1, the same code with a leading space brings the prompt back, so a leading
        // space is not accepted.
        decoded(scan, dataMatrix(" 8683-1"));
        assertTrue(showsPrompt(scan));
    }

    @Test
    public void testScanReturnsScriptedResult() throws Exception {
        // The scan result, its format and the result code are set before the start, so the
        // activity finishes at once and puts them in the SCAN_RESULT and SCAN_RESULT_FORMAT
        // extras.
        TestScanActivity.setupTest("8683-3", "DATA_MATRIX", Activity.RESULT_OK);
        ActivityController<Activity> controller = start(new Intent(TestScanActivity.INTENT));
        Activity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("8683-3", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals("DATA_MATRIX", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT_FORMAT"));
    }
}
