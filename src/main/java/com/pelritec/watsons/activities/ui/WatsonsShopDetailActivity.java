/*
 * Shows the details of one store whose id arrives in the launching intent under "shopId". onCreate
 * wires the navigation buttons and starts a MapTask, which queries the store-detail service off
 * the UI thread. On a "200" response, onPostExecute stores the parsed object in storeDetail and
 * passes it to handleDeta to fill the text views. The map button reads storeDetail later, so it
 * only works once that load has succeeded.
 */
package com.pelritec.watsons.activities.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseMapActivity;
import com.pelritec.watsons.activities.MainActivity;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.support.Alerts;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.Subroutines;
import com.pelritec.watsons.support.UrlContentReader;
import com.pelritec.watsons.support.Utils;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatsonsShopDetailActivity extends BaseMapActivity{

	TextView shop_name;
	TextView shop_adres;
	TextView shop_hours;
	TextView shop_phone;

	TextView shop_note;
	/**
	 * Created once per onCreate; 1801 and 1802 responses cancel it through this field.
	 */
	MapTask task;
	String shopId;
	/**
	 * Stays null until a response with responseCode "200" arrives, and stays null if every load
	 * fails.
	 */
	JSONObject storeDetail;

	Subroutines sub = Subroutines.getInstance();

	Button map;
	Button all;

	String lat;
	String lon;
	JSONArray jsonArray;

	ImageView back;
	Button you;
	Button list;


	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.watsons_shop_deta);

		// Both this logo and the back image simply finish the activity, returning to whatever
		// screen launched it.
		Button w_logo=(Button)findViewById(R.id.w_logo);w_logo.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				WatsonsShopDetailActivity.this.finish();
			}	
		});

		// Without extras shopId stays null, and the task still runs with that null id in its
		// request.
		if(getIntent().getExtras() !=null){
			shopId = getIntent().getExtras().getString("shopId");

		}


		back = (ImageView) findViewById(R.id.back);
		list = (Button) findViewById(R.id.btn_list);
		you = (Button) findViewById(R.id.btn_you); 

		you.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WatsonsShopDetailActivity.this, WatsonsMapActivity.class);
				startActivity(intent);

			}
		});


		list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WatsonsShopDetailActivity.this, WatsonsShopListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WatsonsShopDetailActivity.this.finish();

			}
		});

		// A freshly created task is always PENDING, so this check never skips execute here.
		task = new MapTask();
		if (task.getStatus() != AsyncTask.Status.RUNNING)
			task.execute();

		map =  (Button) findViewById(R.id.map_view);
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the details have loaded there is no store to show.
				if (storeDetail == null) return;
				Intent i = new Intent(WatsonsShopDetailActivity.this,WatsonsMapActivity.class);
				Bundle extras = new Bundle();
				try {
					// If a coordinate or key is missing, the extras stop at the failing key and
					// the map still opens with only what was filled in.
					extras.putDouble("lat",Double.valueOf(storeDetail.getString("latitude")));
					extras.putDouble("lon",Double.valueOf(storeDetail.getString("longitude")));
					extras.putString("from", "list");
					extras.putString("name", storeDetail.getString("name"));
					extras.putString("addr", storeDetail.getString("address"));
					extras.putString("shopId", storeDetail.getString("storeId"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i.putExtras(extras);
				startActivity(i);
			}
		});

		TextView anasayfa = (TextView) findViewById(R.id.heading);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRndLight.otf");
		anasayfa.setTypeface(tf);
		anasayfa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WatsonsShopDetailActivity.this, MainActivity.class);
				startActivity(i);

			}
		});

		// Registers a crash reporter for the application context on each onCreate.
		ExceptionHandler.register(this.getApplicationContext(), "http://crash-collector.example/api/debug/collector.php");


	}

	/**
	 * Both trackers log a view of this screen on every resume, including the first one after
	 * onCreate.
	 */
	public void onResume() {
		super.onResume();
		mGaTracker.sendView(getString(R.string.ga_store_detail));
		mGaTrackerShpmn.sendView(getString(R.string.ga_store_detail));
	}


	/**
	 * Called only from onPostExecute, on the UI thread. A missing name, address or phone makes
	 * getString throw JSONException, which the caller logs. Fields set before the failure keep
	 * their new text.
	 */
	@SuppressWarnings("deprecation")
	private void handleDeta(JSONObject deta) throws JSONException,
	NullPointerException {


		ShpmnLog.v(this.getClass().getSimpleName(), "handledeals"
				+ deta);
		shop_name =(TextView) findViewById(R.id.shop_name);
		shop_adres = (TextView) findViewById(R.id.shop_address); 
		shop_hours = (TextView) findViewById(R.id.shop_hours);
		shop_phone = (TextView) findViewById(R.id.shop_phone);
		shop_note = (TextView) findViewById(R.id.shop_note);

		// A missing note leaves the layout's default text in place, while a missing workHours
		// hides that row.
		if(deta.has("note"))shop_note.setText(deta.getString("note"));
		shop_name.setText(deta.getString("name"));
		shop_adres.setText(deta.getString("address"));
		if(deta.has("workHours"))shop_hours.setText(deta.getString("workHours"));
		else {
			shop_hours.setVisibility(View.GONE);
		}
		shop_phone.setText(deta.getString("phone"));
		shop_phone.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = null ;
				try {
					// ACTION_DIAL opens the dialer with the number prefilled rather than placing
					// the call. The number is read from the view when tapped, so it is whatever
					// handleDeta last set.
					intent = new Intent(Intent.ACTION_DIAL);
					String uri = "tel:"+shop_phone.getText().toString();
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} catch (Exception e) { 
					Utils.shpmnPrintStackTrace(e);
				} 				
			}
		});



	}


	/**
	 * Runs the store-detail request on a background thread and turns the result into either filled
	 * views or an alert. It takes no parameters and is executed with none.
	 */
	public class MapTask extends AsyncTask<String, Void, String> {


		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
		 * write visible to the UI thread. A non-null value means no JSON is parsed.
		 */
		Constants.ConnectionErrorType error = null;
		/**
		 * This instance is replaced in onPreExecute before it is ever shown.
		 */
		ProgressDialog dialog = new ProgressDialog(WatsonsShopDetailActivity.this);

		@Override
		public String doInBackground(String... params)

		{
			// Every failure path falls through to return null with error set, so a null result
			// never reaches the parsing branch.
			String ret = null;
			// Without network, this returns null with the no-network error set.
			if (Utils.isNetworkAvailable(getApplicationContext())) {
				try { 
					UrlContentReader urlReader = new UrlContentReader();
					// The query is built by string concatenation with each value URL-encoded. For
					// example, shopId "12" ends the URL with "&storeId=12".
					String urlString = rootURL;
					urlString += "?apiKey=" + urlReader.urlEncoder("YOUR_API_KEY");
					urlString += "&apiPass=" + urlReader.urlEncoder("YOUR_API_PASS");
					urlString += "&deviceNo="
							+ urlReader.urlEncoder(deviceId); 
					urlString += "&deviceMake="
							+ urlReader.urlEncoder(Constants.APP_DEVICE_MAKE); 
					urlString += "&deviceType="
							+ urlReader.urlEncoder("Phone"); 
					urlString += "&deviceModel="
							+ urlReader.urlEncoder(Constants.APP_DEVICE_MODEL);
					urlString += "&deviceOS="
							+ urlReader.urlEncoder("Android"); 
					urlString += "&deviceOsVersion="
							+ urlReader.urlEncoder(Constants.APP_DEVICE_OS_VERSION);
					urlString += "&deviceToken="
							+ urlReader.urlEncoder(GCMRegistrar.getRegistrationId(WatsonsShopDetailActivity.this));
					urlString += "&appVersion="
							+ urlReader.urlEncoder("1.1.4");
					urlString += "&methodType="
							+ urlReader.urlEncoder("custom"); 
					urlString += "&method="
							+ urlReader.urlEncoder("getStoreDetail");
					urlString += "&storeId="
							+ urlReader.urlEncoder(shopId);


					ShpmnLog.v(this.getClass().getSimpleName(),
							urlString);
					UrlContentReader reader = new UrlContentReader();
					ret = reader.getUrlResponse(urlString);

					// Trimming removes surrounding whitespace from the raw response before
					// JSONObject parses it.
					return ret.trim();
				} catch (MalformedURLException e) {
					Utils.shpmnPrintStackTrace(e);
					// A malformed URL or an invalid session gets the generic error alert. IO
					// failures are treated as a slow network.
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
		public void onPostExecute(String r) {
			super.onPostExecute(r);

			if (error != null) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Each connection error type maps to its own alert. Any other non-null value would
				// dismiss the dialog and show nothing.
				if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
					Alerts.unExpectedErrorAlert(
							WatsonsShopDetailActivity.this,
							false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
					Alerts.showSlowNetworkConnectionAlert(
							WatsonsShopDetailActivity.this,
							false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
					Alerts.showNoNetworkConnectionAlert(
							WatsonsShopDetailActivity.this,
							false);

				}

			} else { if (r != null) {
				try {
					ShpmnLog.v(this.getClass().getSimpleName(), r);  

					// A response without responseCode is ignored silently, leaving the screen
					// empty.
					JSONObject jsonObject = new JSONObject(r);
					if (jsonObject.has("responseCode")) {

						String respCode = jsonObject.getString("responseCode");
						// On "200" the whole response, not a nested object, becomes storeDetail.
						// So name, address and the other keys are read from the top level.
						if (respCode.equals("200")) {
							storeDetail = new JSONObject(
									r);
							ShpmnLog.v(this.getClass().getSimpleName(), storeDetail.toString());
							handleDeta(storeDetail);
						} else if (!respCode.equals("1801")
								&& !respCode.equals("1802")) {
							Toast.makeText(
									WatsonsShopDetailActivity.this,
									getString(R.string.hata)
									+ " "
									+ getString(R.string.beklenmedik_hata),
									Toast.LENGTH_LONG).show();
						} else {
							// Codes 1801 and 1802 show the unexpected-error alert instead of the
							// toast that other codes get. Cancelling here has no effect because
							// the task has already finished.
							task.cancel(true);
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
							Alerts.unExpectedErrorAlert(
									WatsonsShopDetailActivity.this,
									false);

						}
					}
				} catch (JSONException e) {
					Utils.shpmnPrintStackTrace(e);
				} 
			}

			// Reached only on the non-error path. The error branch dismissed the dialog itself
			// above.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Shown on the UI thread before the request starts and dismissed in onPostExecute on
			// every path.
			dialog = new ProgressDialog(WatsonsShopDetailActivity.this);
			dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
			dialog.show();

		}
	}


}
