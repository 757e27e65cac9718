/*
 * Abstract base activity whose startup work each extending screen inherits. onCreate reads the
 * server URLs and PayPal settings from resources, restores a saved Facebook token and session
 * fields from the "PREF" preferences, and sets up analytics trackers and the shared image loader.
 * Contact sync and passive location registration are each guarded by a boolean preference flag, so
 * they run only while that flag is unset. startActivity, startActivityForResult and the back key
 * set activitySwitchFlag, and onPause reads and then clears it to tell screen switches from
 * leaving the app; that choice feeds a background counter which onResume checks before showing a
 * rate alert. FbConnectTask sends the Facebook token to the server and reports the outcome through
 * OnFbConnectListener.
 */
package com.pelritec.watsons.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.android.Facebook;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelritec.watsons.R;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.location.DefaultLocationListener;
import com.pelritec.watsons.receivers.PassiveLocationChangedReceiver;
import com.pelritec.watsons.support.Alerts;
import com.pelritec.watsons.support.AppProgressControler;
import com.pelritec.watsons.support.AppSessionHolder;
import com.pelritec.watsons.support.ApplicationController;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.Subroutines;
import com.pelritec.watsons.support.UrlContentReader;
import com.pelritec.watsons.support.Utils;
import com.pelritec.watsons.sync.ContactSync;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {

	private OnNotificationListener onNotificationListener;
	private OnFbConnectListener onFbConnectListener;
	protected Tracker mGaTracker, mGaTrackerShpmn;
	protected GoogleAnalytics mGaInstance;
	/**
	 * Set true just before in-app navigation; onPause resets it after reading it, so it only
	 * describes the pause that directly follows.
	 */
	public boolean activitySwitchFlag = false;
	public int paypalServer;
	public String deviceId = "";
	/**
	 * Null when no session was stored; onPause, onResume and the contact sync block all skip their
	 * session work in that case.
	 */
	public String sessionId = "";
	public String cityId = "";
	public String cityName = "";
	public boolean privacySetgShown = false;
	/**
	 * Shared client whose token and expiry are restored from preferences in onCreate and written
	 * back by FbConnectTask after a 200 response.
	 */
	public Facebook facebook = new Facebook("FACEBOOK_APP_ID");
	private SharedPreferences mPrefs;
	public String rootURL = "";
	public String paypalAppId = "";
	public String profilePicBaseUrl = "";
	public String imageBaseUrl = "";
	/**
	 * Process-wide singleton; onCreate initialises it again on every activity creation, and
	 * onPause stops it.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the Facebook client so that a login flow started from
		// this activity can finish.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		ShpmnLog.v(getClass().getSimpleName(), "onConfigurationChanged");
		SharedPreferences prefs = getSharedPreferences("PREF", MODE_PRIVATE);
		String languageToLoad = prefs.getString("app_lang", null);
		// The stored language is re-applied only when it differs from the language part of the
		// current locale; e.g. stored "tr" with locale "en_US" splits to "en", so the locale is
		// reset, while stored "en" leaves it alone.
		if(languageToLoad != null){
			String defaultLang = getBaseContext().getResources().getConfiguration().locale.toString().trim().split("_")[0];
			if(!languageToLoad.equals(defaultLang)){
				ApplicationController.setDefaultLocale(this, languageToLoad);
			}
		}
	}

	//OnCreate method of BaseActivity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Google Analytic Tracker intialized here
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTrackerShpmn = mGaInstance.getTracker("GA_TRACKING_ID_SHPMN");
		mGaTracker = mGaInstance.getTracker("GA_TRACKING_ID");
		// Analytics hits are dispatched every 10 seconds.
		GAServiceManager.getInstance().setDispatchPeriod(10);

		// FbConnectTask builds its request URL from rootURL, so the server address comes from
		// resources rather than code.
		rootURL = getString(R.string.root_url);
		paypalServer = getResources().getInteger(R.integer.paypal_server);
		paypalAppId = getString(R.string.paypal_app_id);
		profilePicBaseUrl = getString(R.string.profile_pic_base_url);
		imageBaseUrl = getString(R.string.image_base_url);
		
		ShpmnLog.v(getClass().getSimpleName(), "paypalAppId: "+paypalAppId);
		ShpmnLog.v(getClass().getSimpleName(), "paypalServer: "+paypalServer);
		ShpmnLog.v(getClass().getSimpleName(), "rootURL: "+rootURL);

		//facebook preferences
		mPrefs = getSharedPreferences("PREF", MODE_PRIVATE);
		// A token is restored only if one is present, and an expiry only if nonzero, since 0 is
		// the default when none was stored.
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		if(access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if(expires != 0) {
			facebook.setAccessExpires(expires);
		}

		//Notification type passed in the launching intent is only logged
		onNotificationListener = new OnNotificationListener() {
			@Override
			public void onNotificationCame(NotifyType notifyType) {
				ShpmnLog.v(getClass().getSimpleName(), "did receive new notification : "+notifyType);
			}
		};

		Bundle bundle = getIntent().getExtras();
		// -1 marks a missing extra; any other value indexes NotifyType, so 0 to 3 map to NEW_BADGE
		// through REMINDER and a larger value throws ArrayIndexOutOfBoundsException.
		if(bundle != null && bundle.getInt("notifyType", -1) != -1) {
			onNotificationListener.onNotificationCame(NotifyType.values()[bundle.getInt("notifyType")]);
		}

		// Each of these is null when it was never stored, because null is the default passed here.
		sessionId = mPrefs.getString("session_id", null);
		deviceId = mPrefs.getString("device_id", null);
		cityName = mPrefs.getString("city_name", null);
		// cityId is always "34", whatever the preferences hold.
		cityId = "34";//fixed city id
		
		privacySetgShown = mPrefs.getBoolean("privacy_settings_shown", false);

		//contact sync control block, only create a syncer thread once..
		if(!mPrefs.getBoolean("is_contacts_saved", false) && sessionId != null) {
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("is_contacts_saved", true);
			editor.commit();

			// The sync runs on a plain background thread that holds a reference to this activity.
			Thread thread = new Thread() {
				@Override
				public void run() {
					new ContactSync(BaseActivity.this).syncContact();
				}
			};
			thread.start();
		}

		//memory warning control
		if(Subroutines.getInstance().didReceiveMemoryWarning) {
			Subroutines.getInstance().didReceiveMemoryWarning = false;
			ShpmnLog.v(getClass().getSimpleName(), "memory warning state or startup..");
			//update users location
			DefaultLocationListener.getInstance(this).refreshLocation();
			//load font
			AppSessionHolder.font = Typeface.createFromAsset(getAssets(), "fonts/futura.ttf");
			//set application status
			ApplicationController.getInstance().setApplicationStatus(ApplicationController.ALIVE);
			//refresh language setting
			String languageToLoad = mPrefs.getString("app_lang", null);
			Locale locale = null;
			// Without a stored language the current locale is applied again; otherwise a Locale is
			// built from the stored language code alone.
			if(languageToLoad == null) {
				locale = getBaseContext().getResources().getConfiguration().locale;
			}else
				locale = new Locale(languageToLoad);

			// A fresh Configuration carries only the locale, which is then applied to the base
			// context's resources.
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}


		if(!mPrefs.getBoolean("isPassiveLocUpdateRequested", false)) {
			//preparing passive location update service..
			Intent passiveIntent = new Intent(this, PassiveLocationChangedReceiver.class);
			// Request code 0 with FLAG_UPDATE_CURRENT targets the same broadcast each time, so
			// updates reach PassiveLocationChangedReceiver even when no activity is running.
			PendingIntent locationListenerPassivePendingIntent = PendingIntent.getBroadcast(this, 0, passiveIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			requestPassiveLocationUpdates(locationListenerPassivePendingIntent);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("isPassiveLocUpdateRequested", true);
			editor.commit();
		}
		
		//initiliaze image loader lib
		options = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .build();
		
		// Two loader threads and a weak-reference memory cache, so cached bitmaps can be reclaimed
		// under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .threadPoolSize(2)
        .memoryCache(new WeakMemoryCache())
        .build();
		// Initialize ImageLoader with configuration
		imageLoader.init(config);
	}

	public void setOnFbConnectListener(OnFbConnectListener onFbConnectListener) {
		this.onFbConnectListener = onFbConnectListener;
	}

	@Override
	public void startActivity(Intent intent) {
		// Marks the coming pause as in-app navigation so onPause does not count it as the app
		// going to the background.
		activitySwitchFlag = true;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		activitySwitchFlag = true;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ShpmnLog.v(getClass().getSimpleName(), "onKeyDown");
		// Back is treated as in-app navigation and consumed after the default handling runs; any
		// other key returns false without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			activitySwitchFlag = true;
			super.onKeyDown(keyCode, event);
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		ShpmnLog.v(getClass().getSimpleName(), "onPause");
		// Visibility is cleared on every pause; onResume sets it again.
		ApplicationController.getInstance().setApplicationVisibility(ApplicationController.INVISIBLE);
		if(sessionId != null) {
			// Only with a session and with no navigation flag set is the pause counted as leaving
			// the app, e.g. pressing Home.
			if(activitySwitchFlag) {
				ShpmnLog.v(getClass().getSimpleName(), "activity switch");
			}else{
				ShpmnLog.v(getClass().getSimpleName(), "home button click");
				AppProgressControler.getInstance(getApplicationContext()).incrementBackGroundCount();
			}
		}
		// Reset for the next pause whichever branch ran.
		activitySwitchFlag = false;
		imageLoader.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		ShpmnLog.v(getClass().getSimpleName(), "onResume");
		ApplicationController.getInstance().setApplicationVisibility(ApplicationController.VISIBLE);
		if(sessionId != null) {
			// Checked on each resume that has a session; when the progress controller reports the
			// time is up, the rate alert is shown.
			if(AppProgressControler.getInstance(getApplicationContext()).isTimeUp()) {
				ShpmnLog.v(getClass().getSimpleName(), "alerti g\ufffdster, kullan\ufffdc\ufffd epeydir kullan\ufffdyor appi");
				Alerts.showRateAlert(this);
			}
		}
	}

	public void requestPassiveLocationUpdates(PendingIntent pendingIntent) {
		ShpmnLog.v(getClass().getSimpleName(), "requesting passive location update..");
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Passive provider with 0 ms and 0 m minimums: fixes arrive only when another requester
		// triggers them, as often as they come.
		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, pendingIntent);
	}

	/**
	 * Run only after the Facebook client holds a token: onPreExecute shows a progress dialog,
	 * doInBackground makes the request off the UI thread, and onPostExecute either maps a recorded
	 * error to an alert or parses the response.
	 */
	public class FbConnectTask extends AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(BaseActivity.this);
		Constants.ConnectionErrorType error;
		@Override
		protected String doInBackground(String... params) {
			if(Utils.isNetworkAvailable(BaseActivity.this)) {
				try {
					// Device id, Facebook token and type "C" are sent as query parameters.
					String url = rootURL+"fb_connect.jsp";
					url += "?usdId="+deviceId;
					url += "&at="+facebook.getAccessToken();
					url += "&type="+"C";
					ShpmnLog.v(getClass().getSimpleName(), rootURL+"fb_connect.jsp" );
					String ret = new UrlContentReader().getUrlResponse(url);
					return ret.trim();
				} catch (SocketTimeoutException e) {
					error = Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
					Utils.shpmnPrintStackTrace(e);
				} catch (IOException e) {
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
					Utils.shpmnPrintStackTrace(e);
				} catch (InvalidSessionException e) {
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
				}
			}else{
				error = Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK;
			}
			return null;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A recorded error takes priority; the result is parsed only when none was set.
			if(error != null) {
				if(error.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
					Alerts.unExpectedErrorAlert(BaseActivity.this, false);
				}else if(error.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
					Alerts.showSlowNetworkConnectionAlert(BaseActivity.this, false);
				}else if(error.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
					Alerts.showNoNetworkConnectionAlert(BaseActivity.this, false);
				}
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only a respCode of "200" saves the token and expiry and signals success; any
					// other code shows an error and signals failure; an object with no respCode
					// produces neither an alert nor a callback.
					if(jsonObject.has("respCode")) {
						if(jsonObject.getString("respCode").equals("200")) {
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putString("access_token", facebook.getAccessToken());
							editor.putLong("access_expires", facebook.getAccessExpires());
							editor.commit();
							if(onFbConnectListener != null) {
								onFbConnectListener.onFbConnectSuccess();
							}
						}else{
							Alerts.unExpectedErrorAlert(BaseActivity.this, false);
							if(onFbConnectListener != null) {
								onFbConnectListener.onFbConnectFailure();
							}
						}
					}
				} catch (JSONException e) {
					Utils.shpmnPrintStackTrace(e);
					Alerts.unExpectedErrorAlert(BaseActivity.this, false);
					if(onFbConnectListener != null) {
						onFbConnectListener.onFbConnectFailure();
					}
				}
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
			dialog.show();
		}
	}

	/**
	 * Called from onCreate when the launching intent carries a notifyType extra.
	 */
	public interface OnNotificationListener {
		public void onNotificationCame(NotifyType notifyType);
	}

	public interface OnFbConnectListener {
		public void onFbConnectSuccess();
		public void onFbConnectFailure();
	}

	/**
	 * Order matters: onCreate picks a constant by its ordinal from the launching intent's integer
	 * extra.
	 */
	public enum NotifyType {
		NEW_BADGE,
		NEARBY_DEAL,
		NEW_FRIEND,
		REMINDER
	}

}
