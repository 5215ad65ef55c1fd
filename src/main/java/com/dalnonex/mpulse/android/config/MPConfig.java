package com.dalnonex.mpulse.android.config;

import android.os.AsyncTask;

import com.dalnonex.mpulse.android.MPLog;
import com.dalnonex.mpulse.android.MPNotificationCenter;
import com.dalnonex.mpulse.android.MPulse;
import com.dalnonex.mpulse.android.MPulseInternal;
import com.dalnonex.mpulse.android.session.MPSession;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A singleton object used to fetch/cache and provide mPulse configuration data.
 * The class exposes an instance of itself, which can be accessed by threads.
 * It executes tasks for retrieving mPulse configuration information, including
 * the MPulse configuration.
 */
public class MPConfig
{
	/**
	 * Created lazily under sharedLockObject by sharedInstance(); there is at most one instance per
	 * process.
	 */
	private static MPConfig configInstance;
	private static Object sharedLockObject = new Object();
	
	private static final String LOG_TAG = "MPConfig";

	/**
	 * Seconds until the next scheduled refresh. It is static and written from several places:
	 * markBeaconsDisabled (60) and markBeaconsEnabled (the Cache-Control max-age, else 300).
	 */
	private static int configRefreshInterval = 300;
	/**
	 * Shorter retry period, in seconds, used while no usable config has been received.
	 */
	private static int CONFIG_NOT_READY_INTERVAL = 60;
	/**
	 * Refresh period, in seconds, that the last fetched config asked for in Cache-Control max-age,
	 * else 300. markBeaconsEnabled applies it.
	 */
	private static int serverRefreshInterval = 300;
	
    private double _beaconInterval = 10;
	private boolean _beaconsEnabled = false;

	private boolean _userEnabledBeacons;

	private URL _mPulseServerURL;
    private URL _beaconURL;
    private URL _configURL;
	
    private String _APIKey;
    private String _currentSignature;
    private MPTouchConfig _touchConfig;
    private double _sessionExpirationTime;
    
    private List<String> _urlPatterns;
	
	private MPulseInternal mPulse;
	
	// Default MPulse server URL
	public static final String DEFAULT_MPULSE_SERVER_URL = "https://c.go-mpulse.net/api/config.json";
	
	/* Object keys */
	public static final String BOOMERANG_CONFIG_REFRESHED   = "BoomerangConfigRefreshed";

	/* Connection and socket timeout in milliseconds for the config request */
	private static final int HTTP_TIMEOUT = ((int) 10 * 1000);

	private ScheduledExecutorService _executor;

	
	/**
	 * @const MPConfig.SESSION_ID_KEY
	 * Constant used to retrieve the session id from the userInfo of the MPConfig.BOOMERANG_CONFIG_REFRESHED
	 * notification
	 */
	public static final String SESSION_ID_KEY = "SESSION_ID";

	/**
	 * Create a single MPConfig instance
	 */
	private MPConfig() {
		// A single thread means scheduled refreshes never overlap. Each refresh() schedules the
		// next one, so there is at most one chain of refreshes.
		_executor = Executors.newSingleThreadScheduledExecutor();
		initialize();
	}
	
	/**
	 * Return an instance of the MPConfig singleton
	 * @return configInstance, the single instance of MPConfig
	 */
	public static MPConfig sharedInstance() {
		// The constructor performs the first fetch, which can block for up to five seconds. The
		// first caller holds the lock for that time, and any concurrent callers wait on it.
		synchronized(sharedLockObject) {
			if (configInstance == null) {
				configInstance = new MPConfig();
			}
			return(configInstance);
		}
	}
	
	/**
	 * Initialize MPConfig for use on this client
	 */

	private void initialize() {
		// Throwable is caught so that construction always completes, even if the first fetch fails
		// or times out.
		try {
			_userEnabledBeacons = true;
			_beaconInterval = 10;
			_mPulseServerURL = new URL(DEFAULT_MPULSE_SERVER_URL);
			mPulse = (MPulseInternal) MPulse.sharedInstance();
			_APIKey = mPulse.getAPIKey();
			// A missing key is only logged; the config URL is still built and the fetch still
			// attempted.
			if (_APIKey == null || _APIKey.isEmpty()) {
				MPLog.info(LOG_TAG, "mPulseApiKey is missing. mPulse Native cannot function without the mPulse API Key.");
				_beaconsEnabled = false;
			}
			buildConfigRequestURL();
			refresh();
		}
		catch (Throwable t) {
			MPLog.report("Exception while fetching MPulse config", t);
		}
	}

	/**
	 * Checks the config endpoint on the server for updated configuration information
	 * @throws Exception
	 */
	public void refresh() throws Exception
	{
		// The fetch runs before scheduling so the next delay uses any interval the fetch just
		// changed. If the fetch throws, the next refresh is still scheduled.
		try {
			initWithURL();
		} finally {
			enqueueRefreshTask(configRefreshInterval);
		}
	}

	/**
	 * Fetches the configuration from the config URL, waiting up to five seconds,
	 * and applies it. Does nothing if the user has disabled beacons.
	 * @throws 	Exception, if the fetch or the config is invalid.
	 */
	private void initWithURL() throws Exception
	{
		if (_userEnabledBeacons) {
			// This blocks the calling thread. If no result arrives within 5 seconds, get() throws
			// TimeoutException, which propagates out of refresh().
			String response = new ConfigFetcherTask().execute(_configURL).get(5, TimeUnit.SECONDS);
			MPLog.debug(LOG_TAG, response);
			initWithResponse(response);
		}
	}

	private void markBeaconsDisabled() {
		_beaconsEnabled = false;
		configRefreshInterval = CONFIG_NOT_READY_INTERVAL;
	}

	private void markBeaconsEnabled() {
		_beaconsEnabled = true;
		configRefreshInterval = serverRefreshInterval;
	}

	/**
	 * Extracts and stores the mPulse configuration from the config response received
	 * from the server, marks beacons as enabled and notifies listeners of the session id.
	 * An empty or unparsable response marks beacons as disabled.
	 *
	 * @param 	response, a string containing the response received from the server.
	 * @throws 	Exception, if the config is invalid.
	 */
	private void initWithResponse(String response) throws Exception {

		// A null response is what ConfigFetcherTask returns on any failure, so failed fetches also
		// end up here and switch to the 60-second retry.
		if (response == null || response.isEmpty())
		{
			MPLog.info("MPConfigEmpty Config JSON received: " + response);
			markBeaconsDisabled();
			return;
		}
		
		JSONObject rootNode;
		
		try {
			rootNode = new JSONObject(response);
		}
		catch (Exception e) {
			MPLog.report("MPConfigError parsing Config JSON: " + response, e);
			markBeaconsDisabled();
			return;
		}
		
		// get/getInt/getJSONObject throw JSONException when a key is missing. Fields assigned
		// before the throw keep their new values, and beacon state is left unchanged.
		_currentSignature = rootNode.get("h.cr").toString();
		_beaconInterval = rootNode.getInt("beacon_interval");
		// Values below 1 fall back to the default of 10.
		if (_beaconInterval < 1)
			_beaconInterval = 10;

		JSONObject jsonObject = rootNode.getJSONObject("RT");
		_sessionExpirationTime = jsonObject.getDouble("session_exp");
		
		// The beacon URL is derived only from the first successful config; later configs never
		// change it.
		if (_beaconURL == null) {
			String beaconURLString = rootNode.get("beacon_url").toString();
			int protocolIndex = _configURL.toString().indexOf("//");
			String protocol = _configURL.toString().substring(0, protocolIndex);
				_beaconURL = new URL(protocol + beaconURLString.replace("\"", "") + "batch");
				MPLog.debug(LOG_TAG, "Beacon URL: " + _beaconURL);
		}
				
		JSONObject paramNode = rootNode.getJSONObject("PageParams");

		// A fresh object replaces the previous one; per-item state from the old object is not
		// merged here.
		MPTouchConfig tempConfigObject = new MPTouchConfig(paramNode.toString());

		_touchConfig = tempConfigObject;

		MPLog.debug(LOG_TAG, "Touch Config: " + _touchConfig);
		
		// A new list is built on every refresh, so holders of the previous list keep its old
		// contents.
		_urlPatterns = new ArrayList<String>();
		JSONArray urlNode = paramNode.getJSONArray("urlPatterns");
		for (int i=0; i<urlNode.length(); i++) {
			String url = urlNode.getString(i);
			_urlPatterns.add(url);
		}

		// This runs only after every required key has parsed, so a partially invalid config never
		// enables beacons.
		markBeaconsEnabled();

        //Handle the session id
		String sessionID = rootNode.get("session_id").toString();

        sendNotificationToListeners(sessionID);

		// Rebuild the config URL so it carries the session id once the session has started.
		if (!_configURL.toString().contains("&si=")) {
			buildConfigRequestURL();
		}
	}
	
	/**
	 * The user switch overrides the server: beacons are off whenever the user disabled them,
	 * whatever the last config said.
	 */
	public boolean beaconsEnabled() {
		if (!_userEnabledBeacons) {
			return false;
		}
		return _beaconsEnabled;
	}
	
	private void sendNotificationToListeners(String sessionID) {
		    Map<String,String> userInfo = new HashMap<String,String>();
		    userInfo.put(SESSION_ID_KEY, sessionID);
		    MPNotificationCenter.defaultCenter().postNotificationName(BOOMERANG_CONFIG_REFRESHED, null, userInfo);
	}
	
	/**
	 * Produces "<server>?key=<APIKey>&v=0.9.1345648489", plus "&si=<id>" once the session has
	 * started.
	 */
	public void buildConfigRequestURL() throws MalformedURLException {
		StringBuilder urlString = new StringBuilder();
		urlString.append(_mPulseServerURL);
		urlString.append("?key=");
		urlString.append(_APIKey);
		urlString.append("&v=");
		urlString.append("0.9.1345648489");

		MPSession session = MPSession.sharedInstance();
		if (session.isStarted()) {
			urlString.append("&si=");
			urlString.append(session.getID());
		}

		_configURL = new URL(urlString.toString());
		MPLog.info(LOG_TAG, "Config URL: " + urlString);
	}
	
	private void enqueueRefreshTask(int refreshInterval) {
		Callable<Void> task = new Callable<Void>() {
			public Void call() throws Exception {
				refresh();
				return null;
			}
		};

		// The delay is in seconds.
		_executor.schedule(task, refreshInterval, TimeUnit.SECONDS);
	}
	
	class ConfigFetcherTask extends AsyncTask<URL, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(URL... params) {
			HttpParams httpParams = new BasicHttpParams();
			// Both the connect timeout and the socket read timeout are 10 000 ms.
			httpParams.setIntParameter("http.connection.timeout", HTTP_TIMEOUT);
			httpParams.setIntParameter("http.socket.timeout", HTTP_TIMEOUT);
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			try {
				HttpGet httpget;
				httpget = new HttpGet(params[0].toURI());

				MPLog.debug(LOG_TAG, "Sending request for config: " + params[0]);
				HttpResponse response = httpclient.execute(httpget);
				
				String result = EntityUtils.toString(response.getEntity());
				
				// Look for Cache-Control header for updated refresh interval
				serverRefreshInterval = 300;
				for (Header header : response.getHeaders("Cache-Control")) {
					String headerString = header.toString();
					if (header.getName().equals("Cache-Control") && headerString.contains("max-age=")) {
						// Example: the header "Cache-Control: max-age=120, private" sets the
						// interval to 120 seconds. A non-numeric value throws
						// NumberFormatException, which is handled by the catch below.
						serverRefreshInterval = Integer.parseInt(headerString.split("max-age=")[1].split(",")[0]);
					}
				}
				
				return result;
			} catch (Exception e) {
				// Any failure disables beacons and falls through to return null.
				MPLog.debug(LOG_TAG, "Unable to get config.js from the server.", e);
				markBeaconsDisabled();
			} finally {
				// Only expired connections are closed here; the client is created anew on each
				// fetch.
				httpclient.getConnectionManager().closeExpiredConnections();			
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/** 
	 * Return the config object singleton's _touchConfig property value
	 * @return _touchConfig, the config object's touch config object
	 */
	public MPTouchConfig getTouchConfig() {
		return _touchConfig;
	}
	
	/**
	 * Get the value of _configURL.
	 * @return _configURL
	 */
	public URL getConfigURL() {
		return _configURL;
	}
	
	public URL getBeaconURL() {
		return _beaconURL;
	}
	
	public double getBeaconInterval() {
		return _beaconInterval;
	}

	public double getSessionExpirationTime() {
		return _sessionExpirationTime;
	}
	
	public boolean isUserEnabledBeacons() {
		return _userEnabledBeacons;
	}
	
	public void setUserEnabledBeacons(boolean userEnabledBeacons) {
		_userEnabledBeacons = userEnabledBeacons;
	}

	public String getAPIKey() {
		return _APIKey;
	}
	
	public void setAPIKey(String apiKey) {
		_APIKey = apiKey;
	}
	
	public List<String> getUrlPatterns() {
		return _urlPatterns;
	}
	
	public String getCurrentSignature() {
		return _currentSignature;
	}
	
	public URL getMPulseServerURL() {
		return _mPulseServerURL;
	}
	
	public void setMPulseServerURL(URL mPulseServerURL) {
		_mPulseServerURL = mPulseServerURL;
	}
}
