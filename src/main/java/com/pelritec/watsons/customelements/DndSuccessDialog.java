/*
 * Shows a dialog with tip amounts at 8, 10 and 12 percent of a bill total and a rating bar;
 * pressing the close button starts a background task that sends the rating for the tab to the
 * server. The task shows a progress dialog first, builds a GET URL from the activity's root URL,
 * session and device ids, the tab id and the rating, and reads the response off the main thread. A
 * caught network or session failure records an error type that selects the alert shown afterwards.
 * A response that parses dismisses this dialog and finishes the hosting activity with RESULT_OK.
 */
package com.pelritec.watsons.customelements;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.ex.PelritecException;
import com.pelritec.watsons.support.Alerts;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.UrlContentReader;
import com.pelritec.watsons.support.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class DndSuccessDialog extends Dialog implements View.OnClickListener {
	BaseActivity baseActivity;
	String tabId;
	RatingBar ratingBar;
	double total;
	
	public DndSuccessDialog(Context context, String tabId, double total) {
		super(context);
		// The context must be a BaseActivity or this cast throws; the rating task later reads its
		// URL and session fields and finishes it.
		baseActivity = (BaseActivity)context;
		this.total = total;
		this.tabId = tabId;
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dnd_success_popup);
		
		TextView price = (TextView)findViewById(R.id.waiterPrice);
		// Each tip is total times the percentage over 100; a total of 250 gives 20, 25 and 30
		// before Utils.round trims them to two decimals.
		price.setText(
				  "%8 "+context.getString(R.string.dnd_success_tip)+Utils.round(total*8/100, 2) + "TL"+
				"\n%10 "+context.getString(R.string.dnd_success_tip)+Utils.round(total*10/100, 2) + "TL"+
				"\n%12 "+context.getString(R.string.dnd_success_tip)+Utils.round(total*12/100, 2) + "TL");
		
		ratingBar = (RatingBar)findViewById(R.id.dndRatingBar);
		
		Button close = (Button)findViewById(R.id.closeBtn);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closeBtn:
				// The dialog is not dismissed here; that happens only after a successful response,
				// so a failed request leaves it open for another try.
				new RateTask().execute();
				break;
		}
	}

	private class RateTask extends AsyncTask<String, Void, String> {
		/**
		 * Stays null on success; doInBackground sets it on every failure path, and onPostExecute
		 * tests it before touching the result.
		 */
		Constants.ConnectionErrorType error;
		/**
		 * Built when the task object is created inside onClick on the UI thread, so it can be
		 * shown in onPreExecute.
		 */
		ProgressDialog dialog = new ProgressDialog(baseActivity);
		@Override
		protected String doInBackground(String... params) {
			if (Utils.isNetworkAvailable(baseActivity)) {
				try {
					String url = baseActivity.rootURL + "dnd/tab_rate.jsp";
					url += "?usdId=" + baseActivity.sessionId + ":" + baseActivity.deviceId;
					url += "&tabId=" + tabId;
					// getRating returns a float, so the parameter appears as, for example, "3.5".
					url += "&rate=" + ratingBar.getRating();
					
					ShpmnLog.v(getClass().getSimpleName(), url);
					UrlContentReader reader = new UrlContentReader();
					String ret = reader.getUrlResponse(url);
					// The trimmed body becomes the argument of onPostExecute.
					return ret.trim();
				} catch (SocketTimeoutException e) {
					error = Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
					Utils.shpmnPrintStackTrace(e);
				} catch (MalformedURLException e) {
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
					Utils.shpmnPrintStackTrace(e);
				} catch (IOException e) {
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
					Utils.shpmnPrintStackTrace(e);
				} catch (InvalidSessionException e) {
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
					Utils.shpmnPrintStackTrace(e);
				}
			} else {
				error = Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK;
			}
			// Reached only after a caught exception or when no network is available, with error
			// already set.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is closed before either branch, whether or not the request
			// worked.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(error != null) {
				if (error.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
					Alerts.unExpectedErrorAlert(baseActivity, false);
				} else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
					Alerts.showSlowNetworkConnectionAlert(baseActivity, false);
				} else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
					Alerts.showNoNetworkConnectionAlert(baseActivity, false);
				}
			} else {
				try {
					// The parsed value is not used; the call only decides, by throwing or not,
					// whether the dialog and activity are closed, and a throw leaves both open
					// with just a logged trace.
					Utils.parseJson(result);
					
					DndSuccessDialog.this.dismiss();
					// The result is set before finish so the calling activity receives RESULT_OK.
					baseActivity.setResult(Activity.RESULT_OK);
					baseActivity.finish();
				} catch (JSONException e) {
					Utils.shpmnPrintStackTrace(e);
				} catch (PelritecException e) {
					Utils.shpmnPrintStackTrace(e);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(baseActivity.getString(R.string.lutfen_bekleyiniz));
			dialog.show();
		}
	}
}
