/*
 * Base activity that sets up shared app state when each screen is created. It reads server URLs
 * and PayPal settings from resources, restores the saved session, device, city and Facebook token
 * from the "PREF" preferences, and starts two one-time jobs: contact sync and passive location
 * registration. Each job is guarded by a persisted flag. When the Subroutines memory-warning flag
 * is set, it also redoes app-wide setup: location refresh, font, status and locale.
 * activitySwitchFlag is set by startActivity, startActivityForResult and the back key, and onPause
 * reads it to tell an in-app switch apart from leaving the app. FbConnectTask registers the
 * current Facebook token with the server and saves it on success.
 */
package com.pelritec.watsons.activities;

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
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.facebook.android.Facebook;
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

public abstract class BaseMapActivity extends FragmentActivity {
	public enum NotifyType {NEW_BADGE, NEARBY_DEAL, NEW_FRIEND, REMINDER}
	public DisplayImageOptions options;
	protected GoogleAnalytics mGaInstance;
	protected Tracker mGaTracker;
	protected Tracker mGaTrackerShpmn;
	private OnNotificationListener onNotificationListener;
	private OnFbConnectListener onFbConnectListener;
	public void setOnFbConnectListener(OnFbConnectListener fbListener) {
		onFbConnectListener = fbListener;
	}
	public interface OnFbConnectListener {
		public void onFbConnectSuccess();
		public void onFbConnectFailure();
	}
	public interface OnNotificationListener {
		public void onNotificationCame(NotifyType notifyType);
	}
	/**
	 * Only onPause reads this flag, and it resets it every time. A pause while the flag is false
	 * is counted as the user leaving the app.
	 */
	public boolean activitySwitchFlag = false;
	private SharedPreferences mPrefs;
	public String deviceId = "";
	public String sessionId = "";
	public String cityId = "";
	public String cityName = "";
	public boolean privacySetgShown = false;
	// for facebook session
	public Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	public String rootURL = "";
	public String profilePicBaseUrl = "";
	public String imageBaseUrl = "";

	
	public String paypalAppId = "";
	public int paypalServer;
	public ImageLoader imageLoader =  ImageLoader.getInstance();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is handed to the Facebook object, whatever its request code, so
		// that its login flow can complete.
		facebook.authorizeCallback(requestCode, resultCode, data);	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ShpmnLog.v(getClass().getSimpleName(), "onConfigurationChanged");
		String lang = getSharedPreferences("PREF", MODE_PRIVATE).getString("app_lang", null);
		if(lang != null) {
			// Takes the language part of the current locale: "en_US" becomes "en". If the stored
			// app_lang is "de", the two differ and the app locale is applied again.
			String defaultLang = getBaseContext().getResources().getConfiguration().locale.toString().trim().split("_")[0];
			if (!lang.equals(defaultLang)) ApplicationController.setDefaultLocale(this, lang);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the GA instance
		mGaInstance = GoogleAnalytics.getInstance(this);

		// Define the tracking class reference
		mGaTrackerShpmn = mGaInstance.getTracker("YOUR_GA_TRACKING_ID_SHPMN");
		mGaTracker = mGaInstance.getTracker("YOUR_GA_TRACKING_ID");
		
		mPrefs = getSharedPreferences("PREF", MODE_PRIVATE);
		rootURL = getString(R.string.root_url);
		paypalServer = getResources().getInteger(R.integer.paypal_server);
		paypalAppId = getString(R.string.paypal_app_id);
		profilePicBaseUrl = getString(R.string.profile_pic_base_url);
		imageBaseUrl = getString(R.string.image_base_url);
		ShpmnLog.v(getClass().getSimpleName(), "paypalAppId: "+paypalAppId);
		ShpmnLog.v(getClass().getSimpleName(), "paypalServer: "+paypalServer);
		ShpmnLog.v(getClass().getSimpleName(), "rootURL: "+rootURL);
				// Restores the token and expiry saved by FbConnectTask after a successful connect.
				// An expiry of 0 means none was stored, so it is left unset.
				String access_token = mPrefs.getString("access_token", null);
				long expires = mPrefs.getLong("access_expires", 0);
				if(access_token != null) {
					facebook.setAccessToken(access_token);
				}
				if(expires != 0) {
					facebook.setAccessExpires(expires);
				}

		//create callback for push notification
		onNotificationListener = new OnNotificationListener() {
			@Override
			public void onNotificationCame(NotifyType notifyType) {
				ShpmnLog.v(getClass().getSimpleName(), "did receive new notification : "+notifyType);
			}
		};
		Bundle bundle = getIntent().getExtras();
		// The notifyType extra holds a NotifyType ordinal (1 is NEARBY_DEAL), and -1 means the
		// extra is absent. The listener only logs it.
		if (bundle != null && bundle.getInt("notifyType", -1)!=-1) onNotificationListener.onNotificationCame(NotifyType.values()[bundle.getInt("notifyType")]);
		// Any of these can be null when not yet stored. A null sessionId skips the contact sync,
		// the background count and the rate alert below.
		sessionId = mPrefs.getString("session_id", null);
		deviceId = mPrefs.getString("device_id", null);
		cityName = mPrefs.getString("city_name", null);
		cityId = "34";
		privacySetgShown = mPrefs.getBoolean("privacy_settings_shown", false);
		// sync contact
		if(!mPrefs.getBoolean("is_contacts_saved", false) && sessionId != null) {
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("is_contacts_saved", true);
			editor.commit();
			Thread t = new Thread() {
				public void run() {
					ContactSync syncObj = new ContactSync(BaseMapActivity.this);
					syncObj.syncContact();
				}
			};
			t.start();
		}
		// The singleton flag is cleared first, so only the first activity created after it is set
		// repeats this setup.
		if(Subroutines.getInstance().didReceiveMemoryWarning) {//or startup
			Subroutines.getInstance().didReceiveMemoryWarning=false;
			ShpmnLog.v(getClass().getSimpleName(), "memory warning state or startup..");
			// refresh location
			DefaultLocationListener.getInstance(this).refreshLocation();
			AppSessionHolder.font = Typeface.createFromAsset(getAssets(), "fonts/futura.ttf");
			ApplicationController.getInstance().setApplicationStatus(ApplicationController.ALIVE);
			Locale locale = null;
			String lang = mPrefs.getString("app_lang", null);
			// With no stored language the current locale is kept; otherwise, for example, "tr"
			// becomes new Locale("tr").
			if(lang == null) {
				locale = getBaseContext().getResources().getConfiguration().locale;
			} else {
				locale = new Locale(lang);
			}
			Configuration config = new Configuration();
			config.locale = locale;
			// Updating the base context's resources makes later getString calls use the chosen
			// locale.
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		// Registration happens once and is then remembered in prefs. Request code 0 with
		// FLAG_UPDATE_CURRENT reuses the same PendingIntent, which delivers fixes to
		// PassiveLocationChangedReceiver.
		if(!mPrefs.getBoolean("isPassiveLocUpdateRequested", false)) {
			Intent passiveIntent = new Intent(this, PassiveLocationChangedReceiver.class);
			final PendingIntent locationListenerPassivePendingIntent = PendingIntent.getBroadcast(this, 0,
					passiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			requestPassiveLocationUpdates(locationListenerPassivePendingIntent);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("isPassiveLocUpdateRequested", true);
			editor.commit();
		}
		// configure image loader
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		// The loader uses five loading threads and a weak-reference memory cache, so cached
		// bitmaps can be reclaimed under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(5)
				.memoryCache(new WeakMemoryCache())
				.build();
		imageLoader.init(config);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled; every other key returns false without calling super.
		boolean retVal = true;
		ShpmnLog.v(getClass().getSimpleName(), "onKeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The flag is set before super so the pause caused by leaving through back counts as
			// an in-app switch.
			activitySwitchFlag = true;
			super.onKeyDown(keyCode, event);
			break;
		default:
			retVal = false;
			break;
		}
		return retVal;
	}

	@Override
	public void onPause() {
		super.onPause();
		ShpmnLog.v(getClass().getSimpleName(), "onPause");
		ApplicationController.getInstance().setApplicationVisibility(ApplicationController.INVISIBLE);
		if(sessionId != null) {
			if(activitySwitchFlag) {				
				ShpmnLog.v(getClass().getSimpleName(), "activity switch");
			} else {				
				ShpmnLog.v(getClass().getSimpleName(), "home button click");
				// This runs only for logged-in users leaving without a switch, such as through the
				// home button. onResume queries the same controller through isTimeUp.
				AppProgressControler.getInstance(getApplicationContext()).incrementBackGroundCount();
			}
		}
		// The flag is cleared so the next pause is judged on its own.
		activitySwitchFlag=false;
		imageLoader.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		ShpmnLog.v(getClass().getSimpleName(), "onResume");
		ApplicationController.getInstance().setApplicationVisibility(ApplicationController.VISIBLE);
		if(sessionId != null) {
			// The rate alert is considered only for logged-in users.
			if(AppProgressControler.getInstance(getApplicationContext()).isTimeUp()) {
				Alerts.showRateAlert(BaseMapActivity.this);
			}
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Marks the pause this launch causes as an in-app switch rather than leaving the app.
		activitySwitchFlag = true;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		activitySwitchFlag = true;
		super.startActivityForResult(intent, requestCode);
	}

	public void requestPassiveLocationUpdates(PendingIntent pendingIntent) {
		ShpmnLog.v(getClass().getSimpleName(), "requesting passive location update..");
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A minimum time of 0 ms and distance of 0 m means every passive fix is delivered.
		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, pendingIntent);
	}

	/**
	 * Run this only after facebook holds an access token. The progress dialog is built when the
	 * task is constructed. doInBackground either returns the trimmed response or sets error and
	 * returns null, and onPostExecute picks between them on error.
	 */
	public class FbConnectTask extends AsyncTask<String, Void, String> {

		ProgressDialog dialog = new ProgressDialog(BaseMapActivity.this);
		Constants.ConnectionErrorType error;

		@Override
		protected String doInBackground(String... params) {
			boolean isNetworkAvailable = Utils.isNetworkAvailable(BaseMapActivity.this);
			if(isNetworkAvailable) {
				try {
					String url = "https://api.example/cfw21/pelritec/api_v3/fcbk/connect.jsp";
					// The usdId value joins session and device ids, for example "abc:123".
					url += "?usdId="+sessionId+":"+deviceId;
					url += "&at="+facebook.getAccessToken();
					url += "&type=C";
					// keep the access token out of the log
					ShpmnLog.v(getClass().getSimpleName(), url.replaceAll("&at=[^&]*", "&at=***"));
					UrlContentReader reader = new UrlContentReader();
					String ret = reader.getUrlResponse(url);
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
			} else {
				error = Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()) dialog.dismiss();
			// A set error always goes with a null result, and each error type shows its own alert.
			if(error != null) {
				if(error.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) Alerts.unExpectedErrorAlert(BaseMapActivity.this, false);
				else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) Alerts.showSlowNetworkConnectionAlert(BaseMapActivity.this, false);
				else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) Alerts.showNoNetworkConnectionAlert(BaseMapActivity.this, false);
			} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A response without respCode shows nothing and calls neither listener
						// method.
						if(jsonObject.has("respCode")) {
							if(jsonObject.getString("respCode").equals("200")) {
								SharedPreferences.Editor editor = mPrefs.edit();
								// onCreate restores these values into facebook on later starts.
								editor.putString("access_token", facebook.getAccessToken());
								editor.putLong("access_expires", facebook.getAccessExpires());
								editor.commit();
								if(onFbConnectListener != null) onFbConnectListener.onFbConnectSuccess();
							} else {
								Alerts.unExpectedErrorAlert(BaseMapActivity.this, false);	
								if(onFbConnectListener != null) onFbConnectListener.onFbConnectFailure();
							}
						}
					} catch (JSONException e) {
						Utils.shpmnPrintStackTrace(e);
						Alerts.unExpectedErrorAlert(BaseMapActivity.this, false);
						if(onFbConnectListener != null) onFbConnectListener.onFbConnectFailure();
					}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown before the background work, and onPostExecute dismisses it on
			// every path.
			dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
			dialog.show();
		}
	}
	
	
}
