/*
 * Shows a settings screen whose four toggle buttons mirror on/off values kept on a server, and
 * lets the user change and save them. onCreate starts a background task in list mode; when it
 * finishes, it reads the JSON reply and switches on the matching toggles. Each toggle change goes
 * through one listener, which stores "1" or "0" in a string field and reveals the save button. The
 * save button starts a new task in save mode that sends those string fields as query parameters.
 * The shared task field always points to the most recently started task, which onDestroy cancels.
 */
package com.pelritec.watsons.activities.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;
import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
import com.pelritec.watsons.activities.MainActivity;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.support.Alerts;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.UrlContentReader;
import com.pelritec.watsons.support.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class WatsonsSettingsActivity extends BaseActivity implements
		BaseActivity.OnFbConnectListener {
	TextView policy_txt;
	ImageView back_home;
	ToggleButton toggle_button1, toggle_button3, toggle_button4, toggle_button5;
	/**
	 * Only toggle5 starts as "0"; the other four start null, and save mode turns any null into "0"
	 * before sending.
	 */
	String toggle1, toggle2, toggle3, toggle4, toggle5 = "0";
	boolean isFirstLook = false;
	boolean gpsState = false;
	Button save_button;
	boolean shareLoca = false;

	/**
	 * Holds whichever task was started last, so onDestroy cancels the save task if one was started
	 * after the initial load.
	 */
	PrivacySettingsTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watsons_settings);
		// This can run before the views are looked up, because onPostExecute, the only task step
		// that touches the toggles, is posted to the main thread and so runs after onCreate
		// returns.
		task = new PrivacySettingsTask(TaskMode.PRIVACY_LIST_MODE);
		task.execute();

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRndLight.otf");
		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);

		Button w_logo = (Button) findViewById(R.id.w_logo);
		w_logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		policy_txt = (TextView) findViewById(R.id.policy_txt);
		SpannableString content = new SpannableString(policy_txt.getText()
				.toString());
		// The underline spans the whole text, from index 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, policy_txt.getText().toString()
				.length(), 0);
		policy_txt.setText(content);
		policy_txt.setOnClickListener(relClickListener);
		// The touch listener only recolours the text; because it returns false, the tap still
		// reaches relClickListener.
		policy_txt.setOnTouchListener(lst);

		back_home = (ImageView) findViewById(R.id.back_home);
		back_home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(WatsonsSettingsActivity.this,
						MainActivity.class));
			}
		});

		toggle_button1 = (ToggleButton) findViewById(R.id.toggle_haberler);
		toggle_button3 = (ToggleButton) findViewById(R.id.toggle_firsatlar);
		toggle_button4 = (ToggleButton) findViewById(R.id.toggle_urunler);
		toggle_button5 = (ToggleButton) findViewById(R.id.toggle_sırlar);

		toggle_button1.setOnCheckedChangeListener(toggle_lst);
		toggle_button3.setOnCheckedChangeListener(toggle_lst);
		toggle_button4.setOnCheckedChangeListener(toggle_lst);
		toggle_button5.setOnCheckedChangeListener(toggle_lst);

		save_button = (Button) findViewById(R.id.save_button);
		save_button.setOnClickListener(relClickListener);
		// Hidden until the first toggle change, so a screen with no edits offers nothing to save.
		save_button.setVisibility(View.GONE);
		ExceptionHandler.register(getApplicationContext(),
				"http://debug.example/api/debug/debug.php");
	}

	@Override
	public void onResume() {
		super.onResume();
		mGaTracker.sendView(getString(R.string.ga_settings));
		mGaTrackerShpmn.sendView(getString(R.string.ga_settings));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running finishes without touching this screen's dialog and views.
		task.cancel(false);
		// onPostExecute normally dismisses this dialog, but it does not run for a cancelled task,
		// so it is dismissed here.
		task.dialog.dismiss();
	}

	/**
	 * Every web case puts a "url" extra, and all but the gp case also put a "header", into a
	 * bundle for WatsonsWebviewActivity; the save case starts a request instead.
	 */
	private View.OnClickListener relClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			Bundle bundle = new Bundle();
			switch (view.getId()) {

			case R.id.gp:
				bundle.putString("url",
						"https://plus.google.com/u/0/100000000000000000000/posts");
				Intent gpIntent = new Intent(WatsonsSettingsActivity.this,
						WatsonsWebviewActivity.class);
				gpIntent.putExtras(bundle);
				startActivity(gpIntent);
				break;

			case R.id.ins:
				bundle.putString("url",
						"https://instagram.com/examplestore");
				bundle.putString("header", "Instagram");
				Intent insIntent = new Intent(WatsonsSettingsActivity.this,
						WatsonsWebviewActivity.class);
				insIntent.putExtras(bundle);
				startActivity(insIntent);
				break;

			case R.id.fs:
				bundle.putString("url",
						"https://tr.foursquare.com/examplestore");
				bundle.putString("header", "Foursquare");
				Intent fsIntent = new Intent(WatsonsSettingsActivity.this,
						WatsonsWebviewActivity.class);
				fsIntent.putExtras(bundle);
				startActivity(fsIntent);
				break;
			case R.id.twt:
				bundle.putString("url",
						"http://mobile.twitter.com/examplestore");
				bundle.putString("header", "Twitter");
				Intent twtIntent = new Intent(WatsonsSettingsActivity.this,
						WatsonsWebviewActivity.class);
				twtIntent.putExtras(bundle);
				startActivity(twtIntent);
				break;

			case R.id.pnt:
				bundle.putString("url",
						"http://m.pinterest.com/examplestore/");
				bundle.putString("header", "Pinterest");
				Intent pntIntent = new Intent(WatsonsSettingsActivity.this,
						WatsonsWebviewActivity.class);
				pntIntent.putExtras(bundle);
				startActivity(pntIntent);
				break;

			case R.id.policy_txt:
				bundle.putString(
						"url",
						"http://vendor.example/files/customers/store/terms/store_terms.html");

				Intent policyIntent = new Intent(WatsonsSettingsActivity.this,
						WatsonsWebviewActivity.class);
				bundle.putString("header", "Kullanım Koşulları");
				policyIntent.putExtras(bundle);
				startActivity(policyIntent);
				break;
			case R.id.save_button:
				// An AsyncTask instance can execute only once, so each save builds a new one and
				// stores it in the shared field.
				task = new PrivacySettingsTask(TaskMode.PRIVACY_SAVE_MODE);
				task.execute();
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener toggle_lst = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// All four cases follow one pattern: show the save button, then store the new state as
			// "1" or "0" in the field for that button.
			switch (buttonView.getId()) {
			case R.id.toggle_haberler:
				save_button.setVisibility(View.VISIBLE);
				if (isChecked) {
					toggle1 = "1";
				} else {
					toggle1 = "0";
				}
				break;

			case R.id.toggle_firsatlar:
				save_button.setVisibility(View.VISIBLE);
				if (isChecked) {
					toggle3 = "1";
				} else {
					toggle3 = "0";
				}
				break;

			case R.id.toggle_urunler:
				save_button.setVisibility(View.VISIBLE);
				if (isChecked) {
					toggle4 = "1";
				} else {
					toggle4 = "0";
				}
				break;

			case R.id.toggle_sırlar:
				save_button.setVisibility(View.VISIBLE);
				if (isChecked) {
					toggle5 = "1";
				} else {
					toggle5 = "0";
				}
				break;
			}
		}
	};

	public void ClickedBack(View view) {
		finish();
	}

	@Override
	public void onFbConnectSuccess() {

	}

	@Override
	public void onFbConnectFailure() {

	}

	/**
	 * Darkens the pressed text on ACTION_DOWN and restores the link colour on ACTION_UP.
	 */
	View.OnTouchListener lst = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((TextView) v).setTextColor(Color.parseColor("#333333"));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((TextView) v).setTextColor(Color.parseColor("#1122DD"));
			}
			return false;
		}
	};

	private class PrivacySettingsTask extends
			AsyncTask<String, Void, String> {

		TaskMode mode;
		Constants.ConnectionErrorType error = null;
		/**
		 * Built when the task is constructed, using the activity as its context, so that
		 * onPreExecute and onPostExecute can show and dismiss it.
		 */
		ProgressDialog dialog = new ProgressDialog(
				WatsonsSettingsActivity.this);

		public PrivacySettingsTask(TaskMode mode) {
			this.mode = mode;
		}

		@Override
		protected String doInBackground(String... params) {

			// This stays null on every failure, and error records which one.
			String response = null;

			// Without a network, no request is made; the error is set to CONN_ERR_NO_NETWORK and
			// the result stays null.
			if (Utils.isNetworkAvailable(WatsonsSettingsActivity.this)) {

				try {
					UrlContentReader urlReader = new UrlContentReader();
					// Every parameter value below goes through urlEncoder, and the mode-specific
					// parameters are added after the shared device and app block.
					String urlString = rootURL;

					// API
					urlString += "?" + "apiKey"
							+ "="
							+ urlReader.urlEncoder("YOUR_API_KEY");
					urlString += "&" + "apiPass" + "="
							+ urlReader.urlEncoder("YOUR_API_PASS");
					// Platform
					urlString += "&" + "deviceNo" + "="
							+ urlReader.urlEncoder(deviceId);
					urlString += "&" + "deviceMake" + "="
							+ urlReader.urlEncoder(Constants.APP_DEVICE_MAKE);
					urlString += "&" + "deviceType" + "="
							+ urlReader.urlEncoder("Phone");
					urlString += "&" + "deviceModel" + "="
							+ urlReader.urlEncoder(Constants.APP_DEVICE_MODEL);
					urlString += "&" + "deviceOS" + "="
							+ urlReader.urlEncoder("Android");
					urlString += "&" + "deviceOsVersion" + "="
							+ urlReader.urlEncoder(Constants.APP_DEVICE_OS_VERSION);
					urlString += "&" + "deviceToken" + "="
							+ urlReader.urlEncoder(GCMRegistrar
									.getRegistrationId(WatsonsSettingsActivity.this));
					urlString += "&" + "appVersion" + "="
							+ urlReader.urlEncoder("1.1.4");

					urlString += "&" + "methodType" + "="
							+ urlReader.urlEncoder("custom");

					// The mode decides both the method name and the extra parameters. Save mode
					// sends the five toggle values, while list mode only adds deviceId, so the
					// device id then appears as both deviceNo and deviceId.
					switch (mode) {
					case PRIVACY_SAVE_MODE:
						urlString += "&" + "method" + "="
								+ urlReader.urlEncoder("updatePrivacySettings");
						// For example, if the user only turned NEWS on, toggle1 is "1", toggle5 is
						// "0" from its initializer, and toggle2, toggle3 and toggle4 are changed
						// here from null to "0".
						if (toggle1 == null) {
							toggle1 = "0";
						}
						if (toggle2 == null) {
							toggle2 = "0";
						}
						if (toggle3 == null) {
							toggle3 = "0";
						}
						if (toggle4 == null) {
							toggle4 = "0";
						}
						if (toggle5 == null) {
							toggle5 = "0";
						}

						// The server names differ from the field numbers: ITEM is toggle4, BTY is
						// toggle5, NEWS is toggle1, DEAL is toggle3 and CTLG is toggle2.
						urlString += "&" + "ITEM" + "="
								+ urlReader.urlEncoder(toggle4);

						urlString += "&" + "BTY" + "="
								+ urlReader.urlEncoder(toggle5);

						urlString += "&" + "NEWS" + "="
								+ urlReader.urlEncoder(toggle1);

						urlString += "&" + "DEAL" + "="
								+ urlReader.urlEncoder(toggle3);

						urlString += "&" + "CTLG" + "="
								+ urlReader.urlEncoder(toggle2);

						// The reply is trimmed so that surrounding whitespace does not reach the
						// JSON parser.
						response = new UrlContentReader()
								.getUrlResponse(urlString).trim();
						break;

					case PRIVACY_LIST_MODE:
						urlString += "&" + "method" + "="
								+ urlReader.urlEncoder("getPrivacySettings");

						urlString += "&" + "deviceId" + "="
								+ urlReader.urlEncoder(deviceId);
						response = new UrlContentReader()
								.getUrlResponse(urlString).trim();
						break;

					}
					ShpmnLog.v(this.getClass().getSimpleName(), urlString);
					ShpmnLog.v(this.getClass().getSimpleName(), response);
				} catch (SocketTimeoutException ste) {
					Utils.shpmnPrintStackTrace(ste);
					error = Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
				} catch (MalformedURLException mue) {
					Utils.shpmnPrintStackTrace(mue);
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
				} catch (IOException ioe) {
					Utils.shpmnPrintStackTrace(ioe);
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
				} catch (InvalidSessionException e) {
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
				}
			} else {
				error = Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK;
			}

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// A recorded error always wins over the response, and each of the three error types
			// shows its own alert.
			if (error != null) {
				if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
					Alerts.unExpectedErrorAlert(WatsonsSettingsActivity.this,
							false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
					Alerts.showSlowNetworkConnectionAlert(
							WatsonsSettingsActivity.this, false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
					Alerts.showNoNetworkConnectionAlert(
							WatsonsSettingsActivity.this, false);
				}
			} else {
				if (response != null) {
					switch (mode) {
					case PRIVACY_SAVE_MODE:

						try {
							JSONObject privacyResponses = new JSONObject(
									response);
							// A reply without responseCode shows nothing. Parse errors are only
							// logged, so the user gets no message for them.
							if (privacyResponses.has("responseCode")) {
								if (privacyResponses.getString("responseCode")
										.equals("200")) {

									Toast toast = Toast
											.makeText(
													WatsonsSettingsActivity.this,
													"Değişiklikleriniz başarıyla kaydedilmiştir",
													Toast.LENGTH_SHORT);
									toast.show();

								} else {
									Alerts.unExpectedErrorAlert(
											WatsonsSettingsActivity.this, false);
								}
							}
						} catch (Exception ex) {
							Utils.shpmnPrintStackTrace(ex);
						}

						break;
					case PRIVACY_LIST_MODE:

						try {
							JSONObject privacyListRes = new JSONObject(
									response);

							if (privacyListRes.has("responseCode")) {
								if (privacyListRes.getString("responseCode")
										.equals("200")) {

									// Only the value "1" changes anything; any other value leaves
									// the button and its field as they are. getString throws on a
									// missing key, which skips the remaining keys through the
									// catch below. CTLG is never read.
									if (privacyListRes.getString("NEWS")
											.equals("1")) {
										// setChecked calls toggle_lst when the state actually
										// changes, so loading an enabled setting also reveals the
										// save button.
										toggle_button1.setChecked(true);
										toggle1 = "1";
									}

									if (privacyListRes.getString("DEAL")
											.equals("1")) {
										toggle_button3.setChecked(true);
										toggle3 = "1";
									}

									if (privacyListRes.getString("ITEM")
											.equals("1")) {
										toggle_button4.setChecked(true);
										toggle4 = "1";
									}
									if (privacyListRes.getString("BTY")
											.equals("1")) {
										toggle_button5.setChecked(true);
										toggle5 = "1";
									}

								} else {
									Alerts.unExpectedErrorAlert(
											WatsonsSettingsActivity.this, false);
								}
							}
						} catch (Exception ex) {
							Utils.shpmnPrintStackTrace(ex);
						}

						break;
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread from execute(), before doInBackground starts, so the dialog
			// is visible during the whole request.
			dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
			dialog.show();
		}
	}

	/**
	 * Selects which server method a PrivacySettingsTask calls and how its reply updates the
	 * screen.
	 */
	private enum TaskMode {
		PRIVACY_SAVE_MODE, PRIVACY_LIST_MODE
	}
}
