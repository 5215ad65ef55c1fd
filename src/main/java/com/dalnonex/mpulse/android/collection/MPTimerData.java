/*
 * Collects the count, min, max, sum and sum of squares of durations in whole milliseconds, plus a
 * histogram of per-bucket counts. addBeacon is the only way in. It ignores any duration whose
 * bucket from MPBucketUtility falls outside 0 to 121. getHistogramArray reads the histogram back
 * as a 122-slot array.
 */
package com.dalnonex.mpulse.android.collection;

import com.dalnonex.mpulse.android.MPLog;

/*
 * Holds summary statistics and a histogram of timer durations.
 */
public final class MPTimerData {

    private static final String LOG_TAG = "MPTimerData";

    private int _count;

    /**
     * -1 means no duration has been accepted yet, so the first accepted value always becomes the
     * minimum; it stays -1 if none is accepted.
     */
    private int _min = -1;

    private int _max;

    private long _sum;

    /**
     * Each square is widened to long before multiplying, so a 50000 ms duration adds 2500000000
     * without int overflow.
     */
    private long _sumOfSquares;

    /**
     * Created on the first accepted duration, so it stays null if none is ever accepted.
     */
    private MPNumberDictionary histogram;

    public int getCount() {

        return _count;
    }

    public int getMin() {

        return _min;
    }

    public int getMax() {

        return _max;
    }

    public long getSum() {

        return _sum;
    }

    public long getSumOfSquares() {

        return _sumOfSquares;
    }

    /**
     * The cast truncates toward zero, so a duration of 12.9 is recorded as 12.
     */
    public void addBeacon(double duration) {

        // Store durations as integers to reduce beacon payload size
        int durationMS = (int)duration;

        // Find bucket and store duration in histogram
        int bucketIndex = MPBucketUtility.getBucketIndex(durationMS);

        // The 122 bound matches the array length getHistogramArray requests; a rejected duration
        // changes no statistic.
        if (bucketIndex >= 0 && bucketIndex < 122) {

            _count++;

            if (_min == -1 || _min > durationMS) {
                _min = durationMS;
            }

            if (_max < durationMS) {
                _max = durationMS;
            }

            _sum += durationMS;
            _sumOfSquares += (long) durationMS * durationMS;

            // Lazy creation of histogram dictionary
            if (histogram == null) {
                histogram = new MPNumberDictionary();
            }
            histogram.incrementBucket(bucketIndex, 1);
        } else {
            MPLog.debug(LOG_TAG, "Invalid Request Duration: " + durationMS + " ms. Ignoring.");
        }
    }

    public boolean hasHistogram() {

        return histogram != null && histogram.size() > 0;
    }

    /**
     * Null when no duration has been accepted.
     */
    public int[] getHistogramArray() {

        return hasHistogram() ? histogram.asArray(122) : null;
    }

    @Override
    public String toString() {

        return String.format("[TimerData: count=%d, min=%d, max=%d, sum=%d, sumOfSquares=%d]", _count, _min, _max, _sum, _sumOfSquares);
    }
}
