/*
 * Shows the detail of one deal. On creation it reads the deal id from the launching intent and
 * starts a background task that fetches the deal as JSON from the parent activity's base URL. The
 * task builds a query of credentials, device data and the method name, and runs the request off
 * the main thread. It then records an error type or returns the trimmed response. Back on the main
 * thread, the result leads to an alert, a toast, or filling the name, text, image and date views.
 * The activity shares the task and its progress dialog, and cancels one and closes the other when
 * it is destroyed.
 */
package com.pelritec.watsons.activities.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.support.Alerts;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.UrlContentReader;
import com.pelritec.watsons.support.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WatsonsDealDetailActivity extends BaseActivity {

	/**
	 * Set in onCreate, so it is non-null when onDestroy cancels it and dismisses its dialog.
	 */
	DealDetailTask task;
	/**
	 * Read from the intent extra "dealId" and sent as the dealId query parameter.
	 */
	String dealId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_detail);

		Button home_button = (Button) findViewById(R.id.home_button);
		home_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WatsonsDealDetailActivity.this.finish();
			}
		});

		Bundle bd = getIntent().getExtras();
		dealId = bd.getString("dealId");

		// The task starts once per activity creation. LOAD is the only mode, so every run asks for
		// the deal detail.
		task = new DealDetailTask(TaskMode.LOAD);
		task.execute();
		ExceptionHandler.register(getApplicationContext(),
				"http://crash-reports.example/api/debug/report.php");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Both trackers record the same screen name on every resume, so returning from another
		// screen counts again.
		mGaTracker.sendView(getString(R.string.ga_ntf_detail));
		mGaTrackerShpmn.sendView(getString(R.string.ga_ntf_detail));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running finishes without touching this screen's dialog and views.
		task.cancel(false);
		task.dialog.dismiss();
	}

	private enum TaskMode {
		LOAD
	}

	private class DealDetailTask extends AsyncTask<Void, Void, String> {

		/**
		 * onPreExecute replaces this instance with a new one that is shown. Whatever instance the
		 * field holds is the one later dismissed.
		 */
		ProgressDialog dialog = new ProgressDialog(
				WatsonsDealDetailActivity.this);
		/**
		 * This stays null on success; no network records CONN_ERR_NO_NETWORK.
		 */
		Constants.ConnectionErrorType error = null;
		/**
		 * Chooses which method parameters doInBackground appends and which branch onPostExecute
		 * takes.
		 */
		TaskMode taskMode;

		public DealDetailTask(TaskMode taskMode) {
			super();
			this.taskMode = taskMode;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Without a network the request is skipped and null is returned with the error set.
			if (Utils
					.isNetworkAvailable(WatsonsDealDetailActivity.this.getApplicationContext())) {
				try {
					UrlContentReader reader = new UrlContentReader();
					// Parameters are appended in a fixed order to the base URL. Each value is
					// URL-encoded so spaces or ampersands in device data cannot split the query.
					String url = rootURL;

					url += "?apiKey=" + reader.urlEncoder("YOUR_API_KEY");
					url += "&apiPass=" + reader.urlEncoder("YOUR_API_PASS");
					url += "&deviceNo="
							+ reader.urlEncoder(WatsonsDealDetailActivity.this.deviceId);
					url += "&deviceMake=" + reader.urlEncoder(Constants.APP_DEVICE_MAKE);
					url += "&deviceType=" + reader.urlEncoder("Phone");
					url += "&deviceModel=" + reader.urlEncoder(Constants.APP_DEVICE_MODEL);
					url += "&deviceOS=" + reader.urlEncoder("Android");
					url += "&deviceOsVersion="
							+ reader.urlEncoder(Constants.APP_DEVICE_OS_VERSION);
					url += "&deviceToken="
							+ reader.urlEncoder(GCMRegistrar
									.getRegistrationId(WatsonsDealDetailActivity.this));
					url += "&appVersion=" + reader.urlEncoder("1.1.4");
					url += "&methodType=" + reader.urlEncoder("custom");

					switch (taskMode) {
					case LOAD:
						url += "&method="
								+ reader.urlEncoder("getNotificationDetail");
						url += "&dealId="
								+ reader.urlEncoder(WatsonsDealDetailActivity.this.dealId);
						break;

					default:
						break;
					}

					// The whole URL is written to the verbose log, including the credential
					// parameters.
					ShpmnLog.v(getClass().getSimpleName(), url);
					UrlContentReader r = new UrlContentReader();
					String ret = r.getUrlResponse(url);
					// Trimming strips surrounding whitespace or newlines so the JSON parse in
					// onPostExecute begins at the first brace.
					return ret.trim();

				} catch (MalformedURLException me) {
					Utils.shpmnPrintStackTrace(me);
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
				} catch (IOException e) {
					Utils.shpmnPrintStackTrace(e);
					error = Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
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
			// A recorded error takes precedence over the result. Every path that sets an error in
			// doInBackground also returns null, so no response is lost here.
			if (error != null) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Each error type gets its own alert, and the dialog is already closed before the
				// alert appears.
				if (error.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
					Alerts.unExpectedErrorAlert(
							WatsonsDealDetailActivity.this,
							false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
					Alerts.showSlowNetworkConnectionAlert(
							WatsonsDealDetailActivity.this,
							false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
					Alerts.showNoNetworkConnectionAlert(
							WatsonsDealDetailActivity.this,
							false);
				}
			} else {
				if (result != null) {
					try {
						ShpmnLog.v(getClass().getSimpleName(), result);
						JSONObject jsonObject = new JSONObject(result);

						switch (taskMode) {
						case LOAD:
							// If the JSON has no responseCode key, nothing is shown and only the
							// dialog is closed below.
							if (jsonObject.has("responseCode")) {
								String respCode = jsonObject
										.getString("responseCode");
								// Codes are compared as strings. getString converts a numeric 200
								// in the JSON to "200", so it matches too.
								if (respCode.equals("200")) {
									JSONObject detailObject = new JSONObject(result);
									ShpmnLog.v(getClass().getSimpleName(),
											detailObject.toString());

									final ImageView deal_image = (ImageView) findViewById(R.id.deal_image);
									TextView deal_name = (TextView) findViewById(R.id.deal_name);
									TextView deal_date = (TextView) findViewById(R.id.deal_date);
									TextView deal_context = (TextView) findViewById(R.id.deal_context);
									
									// A missing key throws JSONException, which the outer catch
									// reports with the error alert. Fields set before that point
									// stay filled, and the image and date are skipped.
									deal_context.setText(detailObject.getString("deal_deta"));
									deal_name.setText(detailObject.getString("deal_name"));
									// The listener acts only on completion, where it sets the
									// bitmap itself. A failed or cancelled load leaves the image
									// view unchanged.
									imageLoader.displayImage(detailObject.getString("deal_img") ,deal_image, options, new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted() {
										}
										
										@Override
										public void onLoadingFailed(FailReason failReason) {
										}
										
										@Override
										public void onLoadingComplete(Bitmap bitmap) {
											deal_image.setImageBitmap(bitmap);
											
										}
										
										@Override
										public void onLoadingCancelled() {
										}
									});
									
									// Both dates must match this pattern. A ParseException is only
									// logged, which leaves the date view empty while the name,
									// text and image stay filled.
									DateFormat i_df = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									try {
										Calendar c = Calendar
												.getInstance();
										c.setTime(i_df.parse(detailObject.getString("st_date")));
										
										Calendar c1 = Calendar.getInstance();
										c1.setTime(i_df.parse(detailObject.getString("en_date")));
										
										// Twelve names indexed by Calendar.MONTH, which counts
										// from 0. For example, a start on day 3 with month index 4
										// and an end on day 9 with month index 5 displays "3
										// <fifth name> - 9 <sixth name>".
										String[] monthName = {getString(R.string.ocak), getString(R.string.subat),
								                getString(R.string.mart), getString(R.string.nisan),
								                getString(R.string.mayis), getString(R.string.haziran), getString(R.string.temmuz),
								                getString(R.string.agustos), getString(R.string.eylul), getString(R.string.ekim), getString(R.string.kasim),
								                getString(R.string.aralik)};
										
										deal_date.setText(
												c.get(Calendar.DAY_OF_MONTH) + " " 
												+ monthName[c.get(Calendar.MONTH)] + " - " + c1.get(Calendar.DAY_OF_MONTH) + " " 
												+ monthName[c1.get(Calendar.MONTH)]);
										
									}catch (ParseException e) {
										Utils.shpmnPrintStackTrace(e);
									}
									
								} else if (respCode.equals("1801")
										|| respCode.equals("1802")) {
									// Codes 1801 and 1802 are treated as failures: the activity's
									// task is marked cancelled, the dialog closes and the
									// unexpected-error alert is shown.
									WatsonsDealDetailActivity.this.task.cancel(true);
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									// The alert branch was already passed, so its alert is shown here.
									error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
									Alerts.unExpectedErrorAlert(WatsonsDealDetailActivity.this, false);
								} else {
									// Any other code shows a long toast that joins two string
									// resources with a space.
									Toast.makeText(
											WatsonsDealDetailActivity.this,
											getString(R.string.hata)
													+ " "
													+ getString(R.string.beklenmedik_hata),
											Toast.LENGTH_LONG).show();
								}
							}

							break;

						default:
							break;
						}
					} catch (JSONException e) {
						Utils.shpmnPrintStackTrace(e);
						Alerts.unExpectedErrorAlert(WatsonsDealDetailActivity.this, false);
					}
				}

				// Closes the spinner after every non-error outcome, including a toast, an alert or
				// a missing responseCode.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the main thread just before the request starts, so the message is visible
			// while doInBackground runs.
			dialog = new ProgressDialog(WatsonsDealDetailActivity.this);
			dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
			dialog.show();
		}
	}

}
