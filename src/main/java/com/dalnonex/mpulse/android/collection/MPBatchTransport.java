/*
 * Sends a batch of records to the configured beacon URL, but only while the shared session is
 * started; otherwise sendBatch does nothing. sendBatch serializes the records through MPBatch,
 * posts the bytes as an octet-stream body, and hands the request to sendWithRetries. That method
 * repeats the request up to five times until a 200 or 204 reply arrives. If every attempt fails,
 * it returns false and sendBatch returns normally without logging success.
 */
package com.dalnonex.mpulse.android.collection;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.config.MPConfig;
import com.dalnonex.mpulse.android.session.MPSession;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class MPBatchTransport {
	private static final String LOG_TAG = "MPBatchTransport";
	
	private static final int MAX_RETRIES = 5;
	private static final int RETRY_INTERVAL = 1000;
	private static final int HTTP_TIMEOUT = 10000;
	
	public void sendBatch(Map<String, MPBatchRecord> batchedRecords) throws Exception {
		if (MPSession.sharedInstance().isStarted()) {
			MPLog.debug(LOG_TAG, "Serializing " + batchedRecords.size() + " record(s)...");
					
			MPBatch batch = new MPBatch(batchedRecords);
			byte[] serializedBatch = batch.serialize();
			
			MPLog.debug(LOG_TAG, "Serialized " + batchedRecords.size() + " record(s) to " + serializedBatch.length + " byte(s).");
			
			HttpUriRequest request = new HttpPost(MPConfig.sharedInstance().getBeaconURL().toURI());
			request.setHeader( "Content-Type", "application/x-octet-stream" );
			
			((HttpPost)request).setEntity(new ByteArrayEntity(serializedBatch));

			if (sendWithRetries(request)) {
				MPLog.info(LOG_TAG, "Successfully sent " + batchedRecords.size() + " record(s) to the server.");
			}
		}
	}
	
	private boolean sendWithRetries( HttpUriRequest req ) throws Exception {
		boolean isSuccessful = true;
		
		int responseStatus = 0;
		int attempt = 0;
		
		// Post-increment gives five attempts, numbered 1 to 5. The one-second pause comes only
		// before attempts 2 to 5, so a fully failing send waits four seconds plus any timeouts.
		while ( attempt++ < MAX_RETRIES ) {
			if (attempt > 1) {
				Thread.sleep(RETRY_INTERVAL);
			}
			
			try {
				HttpParams params = new BasicHttpParams();
				params.setParameter( CoreConnectionPNames.SO_TIMEOUT, HTTP_TIMEOUT );
				params.setParameter( CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_TIMEOUT );
				
				// A new client with 10-second connect and read timeouts is built for each attempt,
				// and the same request object is sent each time.
				HttpClient client = new DefaultHttpClient(params);
				HttpResponse response = client.execute(req);

				responseStatus = response.getStatusLine().getStatusCode();
				
				if (responseStatus != HttpStatus.SC_OK && responseStatus != HttpStatus.SC_NO_CONTENT) {
					MPLog.debug(LOG_TAG, "Unexpected status code " + responseStatus + "; re-trying.");
				} else {
					break;
				}
			} catch (IOException e) {
				// Only I/O failures are retried; any other exception, such as an interrupted
				// sleep, leaves the method at once.
				MPLog.debug(LOG_TAG, "HTTP request failed; re-trying.", e);
			}
		}

		// responseStatus holds the last status received and stays 0 if every attempt threw, which
		// counts as failure.
		if ( responseStatus != HttpStatus.SC_OK && responseStatus != HttpStatus.SC_NO_CONTENT ) {
			isSuccessful = false;
		}

		return isSuccessful;
	}
}
