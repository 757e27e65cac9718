/*
 * Android screen that loads shops from a remote service in the background and lists them, with
 * each row offering to open that shop on a map. onCreate starts a HandleSyncTask in LIST mode. Its
 * onPreExecute shows a progress dialog, and doInBackground builds a query from device fields and a
 * location, then reads the response text. onPostExecute either shows an alert and finishes on a
 * recorded connection error, or parses the JSON and hands the "data" array to handleShops, which
 * installs a ShopsAdapter. The adapter reads row fields straight from the JSON objects, and a
 * confirmed tap starts WatsonsMapActivity with that shop's details.
 */
package com.pelritec.watsons.activities.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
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
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatsonsShopListActivity extends BaseActivity {
	/**
	 * Shared by every row: getView reassigns them on each bind, so they only hold the views of the
	 * row bound last.
	 */
	TextView shop_name,distance,shop_adres;
	String item_name="";
	ShopsAdapter adapter;
	ListView shopListView;
	LinearLayout sizeLay;
	HandleSyncTask task;
	/**
	 * HandleSyncTask only acts on LIST; any other mode reaches the default branches, so
	 * doInBackground returns an empty string and onPostExecute parses nothing.
	 */
	private enum TaskMode {
		ADD, LIST
	}
	String curr_size;
	String barcode;
	String color;
	String type;
	/**
	 * Singleton whose last known location, when present, supplies the coordinates sent with the
	 * shop request.
	 */
	Subroutines sub=Subroutines.getInstance();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.watsons_stores);

		Button w_logo=(Button)findViewById(R.id.w_logo);
		w_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The progress dialog appears from onPreExecute on the UI thread before the request runs.
		task = new HandleSyncTask(TaskMode.LIST);
		task.execute();
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GothamRndLight.otf");
		TextView anasayfa = (TextView)findViewById(R.id.heading);
		anasayfa.setText("Mağazalar");
		anasayfa.setTypeface(tf);
		ImageView home_back_button = (ImageView)findViewById(R.id.home_back_button);
		home_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WatsonsShopListActivity.this,
						MainActivity.class));
				
			}
		});
		// Initialises the exception tracer
		ExceptionHandler.register(this.getApplicationContext(),
				"http://crashreports.example/api/debug/report.php");
	}

	public void onResume() {
		super.onResume();
		// Reports the same screen view to both trackers on every resume, not only on first
		// creation.
		mGaTracker.sendView(getString(R.string.ga_stores));
		mGaTrackerShpmn.sendView(getString(R.string.ga_stores));
	}


	/**
	 * Each call builds a fresh adapter, so a new array replaces the list contents rather than
	 * adding to them.
	 */
	private void handleShops(JSONArray items) throws JSONException,
			NullPointerException {
		ShpmnLog.v(getClass().getSimpleName(),"handledeals"+items);

		adapter = new ShopsAdapter(items);
		shopListView = (ListView) findViewById(R.id.mudo_map_listview);
		shopListView.setAdapter(adapter);
	}

	/**
	 * Wraps the given JSONArray as is, and rows index straight into it by position.
	 */
	private class ShopsAdapter extends BaseAdapter implements ListAdapter {
		JSONArray items;

		public ShopsAdapter(JSONArray items) {
			this.items = items;
		}

		public int getCount() {
			return items.length();
		}

		/**
		 * Returns null when the entry at position is not a JSON object; the JSONException is only
		 * logged.
		 */
		public JSONObject getItem(int position) {
			JSONObject jsonObject = null;
			try {
				jsonObject = items.getJSONObject(position);
			} catch (JSONException e) {
				Utils.shpmnPrintStackTrace(e);
			}

			return jsonObject;
		}

		/**
		 * Every row reports id 0, so ids cannot tell rows apart.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row view is reused and a new one is inflated only when none is passed in.
			if (convertView == null) {

				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.watsons_stores_list_item, null);
			}

			try {
				JSONObject item = getItem(position);
				
				shop_name = (TextView)convertView.findViewById(R.id.shop_name);
				distance = (TextView)convertView.findViewById(R.id.shop_distance);
				shop_adres = (TextView)convertView.findViewById(R.id.shop_addr);
				
				// getString throws when a key is missing; the catch below then leaves the
				// remaining views of a recycled row with their old text.
				shop_name.setText(item.getString("name"));
				shop_adres.setText(item.getString("address"));
				
				// An empty distance string clears the distance view, which may still hold a
				// recycled row's text.
				if(!item.getString("distance").equals("")){
					String msf_str="";
					
					// distance comes in metres; from 1000 on it is shown in km
					int msf=(int)(Double.parseDouble(item.getString("distance")));
					// Values are truncated, not rounded: "850.9" gives 850 and "850m", while
					// "1534.7" gives 1534, fails the test, and becomes 1534.7/1000 = 1.5347, shown
					// as "1km".
					if(msf<1000)
						msf_str=msf+"m";
					else
					{
						msf=(int)(Double.parseDouble(item.getString("distance"))/1000d);
						msf_str=msf+"km";
					}
					distance.setText(msf_str);
				}
				else
					distance.setText("");
				

			} catch (JSONException e) {
				Utils.shpmnPrintStackTrace(e);
			}
			
			
			// The listener is set again on each bind so a recycled view opens the shop at its
			// current position, not the one it was first inflated for.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(WatsonsShopListActivity.this);
					alertDialog.setMessage(getString(R.string.show_on_map));  
					alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){  
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent i = new Intent(WatsonsShopListActivity.this,
									WatsonsMapActivity.class);
							Bundle bundle = new Bundle();
							// A non-numeric latitude or longitude makes Double.valueOf throw; the
							// broad catch below only logs it, so no map opens.
							bundle.putDouble("lat", Double.valueOf(getItem(position).getString("latitude")));
							bundle.putDouble("lon",Double
									.valueOf(getItem(position).getString("longitude")));
							bundle.putString("from","list");
							bundle.putString("name", getItem(position).getString("name"));
							bundle.putString("addr", getItem(position).getString("address"));
							bundle.putString("shopId",getItem(position).getString("storeId"));
							bundle.putString("listCheck","1");
							i.putExtras(bundle);
							startActivity(i);
						} catch (Exception e) {
							Utils.shpmnPrintStackTrace(e);
						}
					}
					});  
					// The cancel button has no action and only closes the dialog.
					alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
								   }
								});	
									
					// The builder's show() builds and shows its own dialog, so the dialog from
					// create() here is not the one displayed.
					alertDialog.create();
					alertDialog.show();
				}
			});
			
			

			return convertView;
		}
	}


	private class HandleSyncTask extends AsyncTask<Void, Void, String> {

		/**
		 * The dialog made here is replaced by a new one in onPreExecute before it is ever shown.
		 */
		ProgressDialog dialog = new ProgressDialog(WatsonsShopListActivity.this);
		/**
		 * Stays null on success; it is set on the background thread and read in onPostExecute,
		 * which runs after doInBackground finishes.
		 */
		Constants.ConnectionErrorType error = null;
		TaskMode mode;

		public HandleSyncTask(TaskMode taskMode) {
			mode = taskMode;
		}

		@Override
		protected String doInBackground(Void... params) {

			// Without a network no request is made: NO_NETWORK is recorded and null is returned.
			if (Utils.isNetworkAvailable(getApplicationContext())) {
				String ret = "";

				try {
					switch (mode) {
		
					case LIST:
						UrlContentReader urlReader = new UrlContentReader();
						// The query is built by concatenation onto rootURL, with each value
						// URL-encoded.
						String url = rootURL;
						url += "?apiKey=" + urlReader.urlEncoder("2");
						url += "&apiPass=" + urlReader.urlEncoder("2");
						url += "&deviceNo="
								+ urlReader.urlEncoder(deviceId);
						url += "&deviceMake="
								+ urlReader
										.urlEncoder(Constants.APP_DEVICE_MAKE);
						url += "&deviceType=" + urlReader.urlEncoder("Phone");
						url += "&deviceModel="
								+ urlReader
										.urlEncoder(Constants.APP_DEVICE_MODEL);
						url += "&deviceOS=" + urlReader.urlEncoder("Android");
						url += "&deviceOsVersion="
								+ urlReader
										.urlEncoder(Constants.APP_DEVICE_OS_VERSION);
						url += "&deviceToken="
								+ urlReader.urlEncoder(GCMRegistrar.getRegistrationId(WatsonsShopListActivity.this));
						url += "&appVersion="
								+ urlReader.urlEncoder("1.1.4");
						url += "&methodType=" + urlReader.urlEncoder("custom");
						url += "&method=" + urlReader.urlEncoder("getStoreList");
						// With no known location the fixed pair 41.0 and 29.0 is sent in place of
						// device coordinates.
						if(sub.getLocation()==null)
							url += "&latitude=" +urlReader.urlEncoder("41.0")+"&longitude=" +urlReader.urlEncoder("29.0");
						else
							url += "&latitude=" +urlReader.urlEncoder(Double.toString(sub.getLocation().getLatitude()))+"&longitude=" +urlReader.urlEncoder(Double.toString(sub.getLocation().getLongitude()));
						
						
						ShpmnLog.v(getClass().getSimpleName(), url);
						
						urlReader = new UrlContentReader();
						// A fresh reader performs the request, and the response text is trimmed
						// before the JSON parse in onPostExecute.
						ret = urlReader.getUrlResponse(url).trim();
						break;
					default:
						break;
					}
					
					return ret;
				} catch (SocketTimeoutException stex) {
					error = Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
					Utils.shpmnPrintStackTrace(stex);

				} catch (MalformedURLException mex) {
					// No error is recorded here, so onPostExecute receives null and only dismisses
					// the progress dialog.
					Utils.shpmnPrintStackTrace(mex);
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

			return null;
		}

		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// Any recorded error closes the dialog, shows its alert and then closes the activity;
			// the result is not parsed on this path.
			if (error != null) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
					Alerts.unExpectedErrorAlert(WatsonsShopListActivity.this, false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
					Alerts.showSlowNetworkConnectionAlert(WatsonsShopListActivity.this,
							false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
					Alerts.showNoNetworkConnectionAlert(WatsonsShopListActivity.this,
							false);
				}
				
					// The activity closes after any recorded error, so the alert is shown as the
					// screen ends.
					finish();

			} else {

				// A null result comes from a malformed address; parsing is skipped, but the
				// progress dialog is still dismissed below.
				if (result != null) {
					try {
						switch (mode) {
						
						
						case LIST:
							JSONObject jsonObject = new JSONObject(result);
							// A response without responseCode shows nothing, and only the progress
							// dialog is dismissed.
							if (jsonObject.has("responseCode")) {
								String respCode = jsonObject
										.getString("responseCode");
								if (respCode.equals("200")) {
									ShpmnLog.v(getClass().getSimpleName(), jsonObject.toString());
									JSONArray shops = jsonObject
											.getJSONArray("data");
									JSONArray shop_list = new JSONArray();
									// If an entry is not a JSON object, getJSONObject throws, the
									// catch below logs it, and handleShops is never called.
									for (int i = 0; i < shops.length(); i++) {

										shop_list.put(shops.getJSONObject(i));
									}
									
									handleShops(shop_list);
								}else if(respCode.equals("1801") || respCode.equals("1802")){
									error= Constants.ConnectionErrorType.CONN_ERR_STANDART;
									Alerts.unExpectedErrorAlert(WatsonsShopListActivity.this, false);
								}
								else
									Toast.makeText(
											WatsonsShopListActivity.this,
											getString(R.string.hata)
													+ " "
													+ getString(R.string.beklenmedik_hata),
											Toast.LENGTH_LONG).show();
							}
							break;
						
						default:
							break;
						}

					} catch (JSONException e) {
						Utils.shpmnPrintStackTrace(e);
					}
				}
				
				
				// Runs on every path without a connection error, whether or not parsing succeeded.
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();

			// onPreExecute runs on the UI thread before doInBackground, so the dialog is up for
			// the whole request.
			dialog = new ProgressDialog(WatsonsShopListActivity.this);
			dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
			dialog.show();
		}
	}

	
}
