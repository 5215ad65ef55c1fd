package com.dalnonex.mpulse.android.collection;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.beacons.MPBeacon;
import com.dalnonex.mpulse.android.config.MPConfig;
import com.dalnonex.mpulse.android.session.MPSession;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that groups incoming beacons into batch records and periodically hands them to
 * MPBatchTransport. Beacon intake and the scheduled sends run as tasks on one scheduler thread.
 */
public class MPBeaconCollector {

    private static final String LOG_TAG = "MPBeaconCollector";

    private static final Object sharedObjectLock = new Object();
    private static volatile MPBeaconCollector sharedObject = null;

    /**
     * @return The shared MPBeaconCollecter.
     */
    public static MPBeaconCollector sharedInstance() {

        // Double-checked locking on a volatile field, so the lock is only taken
        // while the instance has not been created yet.
        if (MPBeaconCollector.sharedObject == null) {
            synchronized(MPBeaconCollector.sharedObjectLock) {
                if (MPBeaconCollector.sharedObject == null) {
                    MPBeaconCollector.sharedObject = new MPBeaconCollector();
                }
            }
        }

        return MPBeaconCollector.sharedObject;
    }

    /**
     * Disable sending of batched up data. Default is enabled.
     */
    private boolean _disableBatchSending;

    /** Batch records, keyed by the record key. */
    private Map<String, MPBatchRecord> _records;

    /** Executor / scheduler for all beacon collection related tasks. */
    private ScheduledExecutorService _executor;

    private MPBeaconCollector() {

        _records = new HashMap<>();
        _disableBatchSending = false;

        // A single thread runs queued tasks one at a time, so beacons added through addBeacon and
        // the scheduled sendBatch calls never touch _records concurrently.
        _executor = Executors.newSingleThreadScheduledExecutor();

        // The first send runs 5 seconds after construction. Each send then schedules the next one
        // itself.
        enqueueSendBatchTask(5);
    }

    public void addBeacon(final MPBeacon beacon) {

        // Returns at once. The beacon is processed later on the scheduler thread, in submission
        // order.
        _executor.schedule(new Callable<Void>(){

            @Override
            public Void call() throws Exception {
                addBeaconInternal(beacon);
                return null;
            }
        }, 0, TimeUnit.SECONDS);
    }

    private void addBeaconInternal(MPBeacon beacon) {

        try {
            MPConfig config = MPConfig.sharedInstance();

            if (!config.beaconsEnabled()) {
                MPLog.debug(LOG_TAG, "Beacons are disabled; ignoring incoming " + beacon.getClass().getName() + ".");
                return;
            }

            // Guard against same beacon being collected multiple times.
            if (beacon.addedToCollector()) {
                return;
            }

            // Add all beacons to session.
            MPSession session = MPSession.sharedInstance();
            session.addBeacon(beacon);

            // Beacons from the same minute share a record; for example, an epoch of 1,234,567 ms
            // becomes 1,200,000.
            long beaconEpoch = beacon.getTimestamp().getTime();

            // Round timestamp down to nearest minute
            beaconEpoch -= (beaconEpoch % 60000);

            // Extract only the parts of the URL that are needed, to reduce payload size / costs
            // and to remove all PII (usernames, passwords, non-whitelisted query string parameters)
            String extractedURL = MPBeaconURLProcessor.extractURL(beacon, config.getUrlPatterns());

            // Kept only if no record with the same key exists yet; otherwise it is discarded and
            // the existing record takes the beacon.
            MPBatchRecord candidateRecord = new MPBatchRecord(beaconEpoch,
                    beacon.getPageGroup(), beacon.getAbTest(),
                    extractedURL, beacon.getNetworkErrorCode());

            // Lookup existing record, or create a new one. Either way we have a record to use.
            MPBatchRecord existingRecord = _records.get(candidateRecord.getKey());
            MPBatchRecord record;

            if (existingRecord == null) {
                MPLog.debug(LOG_TAG, "Record key " + candidateRecord.getKey() + " being used for the first time.");
                _records.put(candidateRecord.getKey(), candidateRecord);
                record = candidateRecord;
            } else {
                MPLog.debug(LOG_TAG, "Updating existing record with key " + candidateRecord.getKey());
                record = existingRecord;
            }

            record.addBeacon(beacon);
            // Set only after the record has accepted the beacon. If an earlier step throws, the
            // flag stays unset.
            beacon.setAddedToCollector(true);
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the beacon is dropped.
            MPLog.debug(LOG_TAG, "Failed to process incoming beacon.", e);
        }
    }

    /**
     * Send up all records batched thus far via the configured MPBatchTransport.
     */
    public void sendBatch() {

        // Returning here also skips rescheduling, so the periodic send chain ends. Setting the
        // flag back to false does not start it again.
        if (_disableBatchSending) {
            return;
        }

        try {
            if (_records.size() == 0) {
                MPLog.debug(LOG_TAG, "No records to send.");
            } else {
                // Prepare data for transport.
                Map<String, MPBatchRecord> batchedRecords = _records;
                // Swapping in a fresh map means beacons added afterwards go into the next batch,
                // not the one being sent.
                _records = new HashMap<>();

                // Do actual transport work.
                MPBatchTransport transport = new MPBatchTransport();
                transport.sendBatch(batchedRecords);
            }

            // Reached only when nothing above threw; the catch below schedules the next send
            // after a failure.
            enqueueSendBatchTask((int)MPConfig.sharedInstance().getBeaconInterval());
        } catch (Exception e) {
            MPLog.debug(LOG_TAG, "Failed to send batch.", e);
            enqueueSendBatchTask((int)MPConfig.sharedInstance().getBeaconInterval());
        }
    }

    private void enqueueSendBatchTask(int delaySeconds) {

        _executor.schedule(new Callable<Void>(){

            @Override
            public Void call() throws Exception {
                sendBatch();
                return null;
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }

    public boolean isDisableBatchSending() {

        return _disableBatchSending;
    }

    public void setDisableBatchSending(boolean disableBatchSending) {

        _disableBatchSending = disableBatchSending;
    }

    /**
     * Returns the live map, which sendBatch replaces on each non-empty send.
     */
    public Map<String, MPBatchRecord> getRecords() {

        return _records;
    }
}
