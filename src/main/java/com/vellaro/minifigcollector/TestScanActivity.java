package com.vellaro.minifigcollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity to simulate a scanner for integrations tests.
 * 
 * We can use setupTest() to simulate the scan.
 */
public class TestScanActivity extends Activity
{
    /** Intent */
    public static final String INTENT = "com.vellaro.minifigcollector.TESTSCAN";

    /** Test UPC value */
    private static String testUPC = "";

    /** Test Format */
    private static String testFormat = "";

    /** Test result code */
    private static int testResult = Activity.RESULT_OK;

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // signal back with the scan data stored in testUPC
        Intent intent = new Intent();

        // The caller reads results by these extra keys, so both names must stay as they are.
        intent.putExtra("SCAN_RESULT", testUPC);
        intent.putExtra("SCAN_RESULT_FORMAT", testFormat);

        // return the test intent with the configured result code
        setResult(testResult, intent);
        // Finishing inside onCreate returns the result at once, without showing any screen.
        finish();
    }

    /**
     * Sets up this test.
     * @param upc The UPC to return
     * @param format The format to return
     * @param result return Activity.RESULT_OK or Activity.RESULT_CANCELED
     */
    public static void setupTest(final String upc, final String format, final int result)
    {
        // Static fields keep these values for every later launch until setupTest runs again, so
        // call it before starting the activity.
        testUPC = upc;
        testFormat = format;
        testResult = result;
    }
}
