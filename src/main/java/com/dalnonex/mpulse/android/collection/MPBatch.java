/*
 * Turns the record map, together with device details, configuration and the current session read
 * from shared singletons, into one serialized protocol-buffer batch. serialize walks the map's
 * values in iteration order and copies each record's fields. Each non-null timer goes through
 * serializeTimerData, which packs the timer's histogram with histogramIntArrayToBinary in its
 * sparse two-byte form. Optional fields such as carrier, location, error code, network timers,
 * custom timers and metrics are set only when present, so absent values stay unset in the message.
 * binaryHistogramToIntArray reads all three histogram encodings back into a fixed-size int array.
 */
package com.dalnonex.mpulse.android.collection;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.collection.ClientBeaconBatch.ClientBeaconBatchRecord;
import com.dalnonex.mpulse.android.collection.ClientBeaconBatch.ClientBeaconBatchRecord.NetworkTimers;
import com.dalnonex.mpulse.android.collection.ClientBeaconBatch.ClientBeaconBatchRecord.TimerData;
import com.dalnonex.mpulse.android.config.MPConfig;
import com.dalnonex.mpulse.android.demographics.MPDemographics;
import com.dalnonex.mpulse.android.session.MPSession;
import com.dalnonex.thirdparty.okio.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MPBatch {
	private static final String BEACON_TYPE = "Android";
	private static final String LOG_TAG = "MPBatch";
	
	private Map<String, MPBatchRecord> _records;

	/**
	 * The map is stored by reference, so changes made to it before serialize is called show up in
	 * the output.
	 */
	public MPBatch(Map<String, MPBatchRecord> records) {
		_records = records;
	}
	
	public byte[] serialize() {
		// Create the protocol buffer.
		ClientBeaconBatch.Builder protobufBatchBuilder = new ClientBeaconBatch.Builder();
		MPConfig config = MPConfig.sharedInstance();
		
		// A fixed version string is sent with every batch, whatever the configuration holds.
		protobufBatchBuilder.boomerang_version = "0.9.1345648489";
		protobufBatchBuilder.api_key = config.getAPIKey();
		
		MPDemographics demographics = MPDemographics.sharedInstance();
		
		protobufBatchBuilder.manufacturer = demographics.getDeviceManufacturer();
		protobufBatchBuilder.device = demographics.getDeviceModel();
		protobufBatchBuilder.os = demographics.getOSVersion();
		
		String carrierName = demographics.getCarrierName();
		
		// A null carrier name leaves the isp field unset rather than writing null.
		if (carrierName != null) {
			protobufBatchBuilder.isp = carrierName;
		}
		
		protobufBatchBuilder.connection_type = demographics.getConnectionType();
		protobufBatchBuilder.site_version = demographics.getApplicationVersion();
		
		float latitude = demographics.getLatitude();
		float longitude = demographics.getLongitude();
		
		// Location is written only when both coordinates are non-zero; if either is exactly 0, for
		// example latitude 0 with longitude 12.5, neither field is set.
		if (latitude != 0 && longitude != 0) {
			protobufBatchBuilder.latitude = latitude;
			protobufBatchBuilder.longitude = longitude;
		}
		
		// Null when no session is running, which leaves the batch without session info.
		ClientBeaconBatch.SessionInfo protobufSession = serializeSession();
		
		protobufBatchBuilder.session = protobufSession;
		
		List<ClientBeaconBatchRecord> protobufRecords = new ArrayList<ClientBeaconBatchRecord>();
		ClientBeaconBatchRecord protobufRecord;
		
		for (MPBatchRecord batchRecord : _records.values()) {
			ClientBeaconBatchRecord.Builder protobufRecordBuilder = new ClientBeaconBatchRecord.Builder();
			
			protobufRecordBuilder.timestamp = batchRecord.getTimestamp();
			
			// Zero means no error and leaves the field unset; the short is widened to int, so a
			// code such as 404 passes unchanged.
			if (batchRecord.getNetworkErrorCode() != 0) {
				protobufRecordBuilder.network_error_code = (int)batchRecord.getNetworkErrorCode();
			}
			
			protobufRecordBuilder.ab_test = batchRecord.getAbTest();
			protobufRecordBuilder.page_group = batchRecord.getPageGroup();
			protobufRecordBuilder.url = batchRecord.getUrl();
			protobufRecordBuilder.custom_dimensions = batchRecord.getCustomDimensions();
			
			protobufRecordBuilder.beacon_type = BEACON_TYPE;
			
			// Network timers are emitted only when the request timer exists, and each of the other
			// five sub-timers is added only when it is non-null.
			if (batchRecord.getNetworkRequestTimer() != null) {
				NetworkTimers.Builder protobufNetworkTimersBuilder = new NetworkTimers.Builder();
				
				TimerData protobufRequestDurationTimerData = serializeTimerData(batchRecord.getNetworkRequestTimer());
				
				protobufNetworkTimersBuilder.request_duration_timer = protobufRequestDurationTimerData;
				
				if (batchRecord.getDnsTimer() != null) {
					TimerData protobufDNSTimerData = serializeTimerData(batchRecord.getDnsTimer());
					
					protobufNetworkTimersBuilder.dns_timer = protobufDNSTimerData;
				}
				
				if (batchRecord.getTcpHandshakeTimer() != null) {
					TimerData protobufTCPTimerData = serializeTimerData(batchRecord.getTcpHandshakeTimer());
					
					protobufNetworkTimersBuilder.tcp_timer = protobufTCPTimerData;
				}
				
				if (batchRecord.getSslHandshakeTimer() != null) {
					TimerData protobufSSLTimerData = serializeTimerData(batchRecord.getSslHandshakeTimer());
					
					protobufNetworkTimersBuilder.ssl_timer = protobufSSLTimerData;
				}
				
				if (batchRecord.getTimeToFirstByteTimer() != null) {
					TimerData protobufTTFBTimerData = serializeTimerData(batchRecord.getTimeToFirstByteTimer());
					
					protobufNetworkTimersBuilder.time_to_first_byte_timer = protobufTTFBTimerData;
				}
				
				if (batchRecord.getTimeToLastByteTimer() != null) {
					TimerData protobufTTLBTimerData = serializeTimerData(batchRecord.getTimeToLastByteTimer());
					
					protobufNetworkTimersBuilder.time_to_last_byte_timer = protobufTTLBTimerData;
				}
				
				protobufRecordBuilder.network_timers = protobufNetworkTimersBuilder.build();
			}
			
			// getCustomTimers returns one entry per index from 0 up to the highest index seen,
			// with empty timers filling gaps, so list position identifies the timer; indices 0 and
			// 3 give four entries.
			if (batchRecord.hasCustomTimers()) {
				List<MPTimerData> customTimers = batchRecord.getCustomTimers();
				List<TimerData> protobufCustomTimers = new ArrayList<TimerData>();
				
				for (int i = 0; i < customTimers.size(); i++) {
					MPTimerData timerData = customTimers.get(i);
					TimerData protobufTimerData = serializeTimerData(timerData);
					
					protobufCustomTimers.add(protobufTimerData);
				}
				
				protobufRecordBuilder.custom_timers = protobufCustomTimers;
			}
			
			if (batchRecord.hasCustomMetrics()) {
				List<Integer> customMetrics = batchRecord.getCustomMetrics();
				List<Long> protobufCustomMetrics = new ArrayList<Long>();
				
				for (int i = 0; i < customMetrics.size(); i++) {					
					// Each metric is widened from int to long to fit the message's list of longs,
					// without changing its value.
					Long metricValue = (long)customMetrics.get(i).intValue();
					
					protobufCustomMetrics.add(metricValue);
				}
				
				protobufRecordBuilder.custom_metrics = protobufCustomMetrics;
			}
			
			// These counters are always written, zero included, unlike the optional fields above.
			protobufRecordBuilder.beacon_total = batchRecord.getTotalBeacons();
			protobufRecordBuilder.crashes_total = batchRecord.getTotalCrashes();
			protobufRecordBuilder.installs_total = batchRecord.getTotalInstalls();
			
			protobufRecord = protobufRecordBuilder.build();
			
			protobufRecords.add(protobufRecord);
		}
		
		protobufBatchBuilder.records = protobufRecords;
		
		ClientBeaconBatch protobufBatch = protobufBatchBuilder.build();
		
		// These bytes are what MPBatchTransport posts as the request body.
		return protobufBatch.toByteArray();
	}
	
	private ClientBeaconBatch.SessionInfo serializeSession() {
		ClientBeaconBatch.SessionInfo protobufSession;
		MPSession session = MPSession.sharedInstance();
		
		// A session is serialized only when it has an ID and has been started; otherwise null is
		// returned, and both cases are logged at debug level.
		if (session.getID() != null && session.isStarted()) {
			MPLog.debug(LOG_TAG, "Serializing session (ID: " + session.getID() + ", started: " + session.isStarted() + ")");
			
			ClientBeaconBatch.SessionInfo.Builder protobufSessionBuilder = new ClientBeaconBatch.SessionInfo.Builder();
			
			protobufSessionBuilder.id = session.getID();
			protobufSessionBuilder.start_time = session.getStartTime().getTime();
			// The end time is the time of the session's last beacon, not the current time.
			protobufSessionBuilder.end_time = session.getLastBeaconTime().getTime();
			protobufSessionBuilder.network_request_count_total = session.getTotalNetworkRequestCount();
			protobufSessionBuilder.network_request_duration_total = (long)session.getTotalNetworkRequestDuration();
			
			protobufSession = protobufSessionBuilder.build();
		} else {
			MPLog.debug(LOG_TAG, "No session (ID: " + session.getID() + ", started: " + session.isStarted() + ")");
			
			protobufSession = null;
		}
		
		return protobufSession;
	}
	
	/**
	 * Builds a standalone TimerData by filling a fresh builder through the overload below.
	 */
	private TimerData serializeTimerData(MPTimerData localTimerData) {
		TimerData.Builder protobufTimerDataBuilder = new TimerData.Builder();
		
		serializeTimerData(localTimerData, protobufTimerDataBuilder);
		
		return protobufTimerDataBuilder.build();
	}
	
	/**
	 * Copies count as total, plus min, max, sum and sum of squares. The histogram is attached only
	 * when present and is packed with type 1, which caps each bucket at 65535 inside the array
	 * that getHistogramArray returned.
	 */
	private void serializeTimerData(MPTimerData localTimerData, TimerData.Builder protobufTimerDataBuilder) {
		protobufTimerDataBuilder.total(localTimerData.getCount());
		
		protobufTimerDataBuilder.min(localTimerData.getMin());
		protobufTimerDataBuilder.max(localTimerData.getMax());
		protobufTimerDataBuilder.sum(localTimerData.getSum());
		protobufTimerDataBuilder.sum_sq(localTimerData.getSumOfSquares());
		
		if (localTimerData.hasHistogram()) {
			byte[] compressedHistogram = histogramIntArrayToBinary(localTimerData.getHistogramArray(), (byte)1);
			
			protobufTimerDataBuilder.histogram(ByteString.of(compressedHistogram));
		}
	}
	
	/**
	 * Converts the histogram array to an array of bytes according to the binary
	 * encoding defined for the mPulse product.
	 * 
	 * @param hist the array representing the histogram to be converted.
	 * @param type the encoding type to be generated.
	 * 
	 * @return the histogram array converted into a byte array, or null for
	 *         types 1 and 2 when the histogram has no non-zero element.
	 */
	public static final byte[] histogramIntArrayToBinary(int[]hist, byte type) {
		byte[]data = null;
		int dp = 0;
		int prevDp = 0;
		int lVal = 0;
		
		// The index delta of each non-zero element is written into the slot
		// left open by the previous element.
		switch(type) {
			// Type 0 is dense: every position takes five bytes, an index byte then a four-byte
			// big-endian value, so the output is always five times the array length, and zero
			// positions just skip five bytes. For example [7, 8] gives [0, 0, 0, 0, 7, -1, 0, 0,
			// 0, 8].
			case 0:
				data = new byte[hist.length * 5];
				
				for (int i = 0; i < hist.length; i++) {
					if (hist[i] == 0) {
						dp += 5;
					} else {
						data[prevDp] = (byte)(i - lVal);
						prevDp = dp++;
						data[dp++] = (byte)(hist[i] >> 24);
						data[dp++] = (byte)(hist[i] >> 16);
						data[dp++] = (byte)(hist[i] >> 8);
						data[dp++] = (byte)(hist[i]);
						lVal = i;
					}
				}
				data[prevDp] = (byte)(-1);

				// Byte 0 is then overwritten with the index of the first non-zero element,
				// replacing the delta written there.
				for (int i = 0; i < hist.length; i++) {
					if (hist[i] != 0) {
						data[0] = (byte)(i);
						break;
					}
				}
				// A clear top bit makes the reader take its dense path; an all-zero histogram
				// leaves 0x7F here.
				data[0] &= 0x7f;
				break;
			case 1:
				// Type 1 is sparse: byte 0 holds the first non-zero index, then each non-zero
				// element takes three bytes, the delta to the next non-zero index followed by a
				// 16-bit big-endian value, with the last delta 0. For example [0, 0, 5, 0, 300]
				// gives [0x82, 2, 0, 5, 0, 1, 44]. The buffer is sized for the worst case and
				// trimmed to dp at the end.
				data = new byte[(3 * hist.length) + 1];
				dp = 1;

				for (int i = 0; i < hist.length; i++) {
					if (hist[i] != 0) {
						// Make sure element value doesn't overflow.
						if (hist[i] > 65535) {
							MPLog.debug(LOG_TAG, "Detected histogram element value overflow > 64k. Capping the value at 64k.");
							// The cap is written back into hist, so the caller's array changes
							// too; 70000 becomes 65535.
							hist[i] = 65535;
						}
							
						data[prevDp] = (byte)(i - lVal);
						prevDp = dp++;
						data[dp++] = (byte)(hist[i] >> 8);
						data[dp++] = (byte)(hist[i]);
						lVal = i;
					}
				}
				// dp still at 1 means nothing was written. Otherwise the last delta is zeroed and
				// byte 0 gets its top bit, telling the reader a header is present.
				if (dp != 1) {
					data[prevDp] = 0;
					data[0] |= 0x80;
				} else {
					// No non-zero element to encode.
					return null;
				}
				break;
			case 2:
				// Type 2 has the same sparse layout with four-byte values and a two-byte header:
				// byte 0 is the first non-zero index with its top bit set, and byte 1 becomes 0x81
				// to select four-byte values. For example [0, 9] gives [0x81, 0x81, 0, 0, 0, 0,
				// 9].
				data = new byte[(5 * hist.length) + 2];
				dp = 2;

				for (int i = 0; i < hist.length; i++) {
					if (hist[i] != 0) {
						data[prevDp] = (byte)(i - lVal);
						prevDp = dp++;
						data[dp++] = (byte)(hist[i] >> 24);
						data[dp++] = (byte)(hist[i] >> 16);
						data[dp++] = (byte)(hist[i] >> 8);
						data[dp++] = (byte)(hist[i]);
						lVal = i;
					}
				}
				if (dp != 2) {
					data[prevDp] = 0;
					data[0] |= 0x80;
					data[1] = 1;
					data[1] |= 0x80;
				} else {
					// No non-zero element to encode.
					return null;
				}
				break;
		}
		
		// Trims to the dp bytes actually written; for type 0 that is the whole buffer.
		byte[]
			_buffer = new byte[dp];
			
		System.arraycopy(data, 0, _buffer, 0, dp);
		
		return _buffer;
	}
	
	/**
	 * Converts the histogram from an array of bytes to an array of integers.
	 * 
	 * @param data a byte array representing the histogram to be converted.
	 * 
	 * @return the converted histogram as a an array of integers.
	 */
	public static final int[]binaryHistogramToIntArray(byte[]data) {
		int[]hist = null;
		int dp = 0;
		byte c1;
		byte c2;
		byte c3;
		byte c4;
		int lVal = 0;

		if (data != null) {
			// Decodes into a fixed array of 122 buckets, whatever the input length; null input
			// returns null.
			hist = new int[122];
			
			// A set top bit on byte 0 marks the sparse forms from types 1 and 2, whose low seven
			// bits hold the first non-zero index. A clear top bit means the dense type 0 form.
			if ((data[dp] & 0x80) == 0x80) {
				int type = 0;
				
				lVal = data[dp++] & 0x7f;
				
				// A second header byte with its top bit set selects four-byte values (reader type
				// 1, written by encoder type 2). Without it, the reader keeps type 0 with two-byte
				// values from encoder type 1, and dp stays on the first delta.
				if ((data[dp] & 0x80) == 0x80) {
					type = data[dp] & 0x7f;
					dp++;
				}
				
				int index = lVal;
				
				switch (type) {
					case 0:
						do {
							// The delta to the next index is read before the value is stored, so
							// index lags lVal by one element, and the final delta of 0 changes
							// nothing. The value is rebuilt big-endian and masked to 16 bits, so
							// bytes 1 and 44 give 300.
							lVal += data[dp++] & 0x7f;
							hist[index] = (data[dp++] << 8 | (data[dp++]) & 0x00ff) & 65535;
							index = lVal;
						} while (dp < data.length);
						break;
					case 1:
						do {
							lVal += data[dp++] & 0x7f;
							c1 = data[dp++];
							c2 = data[dp++];
							c3 = data[dp++];
							c4 = data[dp++];
							// The lower bytes are masked to stop sign extension; the top byte
							// needs no mask, since its bits fill the top of the int.
							hist[index] = c1 << 24 | (c2 & 0x00ff) << 16 | (c3 & 0x00ff) << 8 | c4 & 0x00ff;
							index = lVal;
						} while (dp < data.length);
						break;
				}
			} else {
				// Each five-byte group is stored at the next position in order, so its index byte
				// is not needed. The loop runs at least once, so data must hold at least one full
				// group.
				do {
					// Skip the index byte preceding each value.
					dp++;
					c1 = data[dp++];
					c2 = data[dp++];
					c3 = data[dp++];
					c4 = data[dp++];
					hist[lVal++] = c1 << 24 | (c2 & 0x00ff) << 16 | (c3 & 0x00ff) << 8 | c4 & 0x00ff;
				} while (dp < data.length);
			}
		}
		
		return hist;
	}
}
