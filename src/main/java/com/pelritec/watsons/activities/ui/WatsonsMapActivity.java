/*
 * Shows shops as markers on a Google map and opens a shop's detail screen from a marker's info
 * window. onCreate finds the device position from the last known location and the Geocoder, reads
 * an optional shop or position passed in the intent extras, and starts a MapTask in LIST mode. The
 * task builds a query URL in the background, and onPostExecute parses the JSON reply and hands its
 * data array to showMap, which adds one marker per shop through setUpMapIfNeeded and setUpMap. The
 * lat and lng fields are shared: every caller sets them just before setUpMap, which reads them as
 * the marker position.
 */
package com.pelritec.watsons.activities.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatsonsMapActivity extends BaseMapActivity {

	GoogleMap mMap;
	Button all, you, list;
	Button back_home;

	/**
	 * Most recent marker added by setUpMap; each call overwrites it.
	 */
	Marker myMarker;

	/**
	 * Position of the next marker to add; setUpMap reads these fields, so they must be set before
	 * each call.
	 */
	double lat, lng;
	/**
	 * Shop coordinates from "list" extras, kept apart because the loop in showMap overwrites lat
	 * and lng.
	 */
	double latForSpec, lngForSpec;
	String bestProvider;
	private LocationManager locationManager;
	public static String refShopId = "";
	GeoPoint geo;
	/**
	 * locationControl becomes true only after geocoding succeeds; it gates the "you" button and
	 * decides which coordinates the LIST request sends.
	 */
	boolean isYourLocation = false,locationControl = false;

	/**
	 * Name, address and id of the shop passed by a "list" caller, used for the extra marker that
	 * showMap adds after the list.
	 */
	private String shopNameTmp, shopAddrTmp, shopIdTmp;
	/**
	 * Geocoded device position, kept apart so the "you" button can restore lat and lng after
	 * showMap has changed them.
	 */
	double defaultLat, defaultLon;

	List<Address> userAddresses = null;
	String shopName = "";
	String shopAddr = "Bulunduğunuz Yer...";
	String shopId = "";

	/**
	 * Marker id to store id, filled by setUpMap and read when an info window is tapped.
	 */
	public HashMap<String, String> shopIdByMarkerId = new HashMap<String, String>();
	Geocoder geocoder;
	MapTask task;
	JSONObject object;
	Subroutines sub;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watsons_map);

		// get the handle to the location service
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// search for the best provider
		Criteria criteria = new Criteria();
		// With enabledOnly set to true this returns null when no provider is enabled, hence the
		// null check below.
		bestProvider = lm.getBestProvider(criteria, true);
		// get the current location; with every provider disabled there is none to ask
		Location l = bestProvider == null ? null : lm.getLastKnownLocation(bestProvider);
		// then check the location is found or not
		if (l == null) {
			Toast.makeText(this, "Location Not Found !", Toast.LENGTH_LONG)
					.show();
			locationControl = false;
		} else {

			geocoder = new Geocoder(this);
			try {
				// get the latitude by using location data
				userAddresses = geocoder.getFromLocation(l.getLatitude(),
						l.getLongitude(), 1);
				// At most one address is asked for; an empty result throws here and is caught
				// below, leaving locationControl false and the default position at 0.0, 0.0.
				lat = userAddresses.get(0).getLatitude();
				lng = userAddresses.get(0).getLongitude();
				defaultLat = lat;
				defaultLon = lng;
				// Set only after both coordinates have been read, so a failed lookup never enables
				// the "you" button.
				locationControl = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		back_home = (Button) findViewById(R.id.back_home);

		Button w_logo = (Button) findViewById(R.id.w_logo);
		w_logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		back_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(WatsonsMapActivity.this,
						MainActivity.class));

			}
		});

		Bundle extras = new Bundle();
		if (getIntent().getExtras() != null) {
			ShpmnLog.v("LOG 1 : INTENT EXTRAS : ", getIntent().getExtras()
					.toString());
			extras = getIntent().getExtras();
			// A "list" caller passes a shop's name, address and id as well as its coordinates; any
			// other caller passes only coordinates.
			if (extras.getString("from").equals("list")) {
				lat = extras.getDouble("lat");
				lng = extras.getDouble("lon");
				latForSpec = lat;
				lngForSpec = lng;
				shopNameTmp = extras.getString("name");
				shopAddrTmp = extras.getString("addr");
				shopIdTmp = extras.getString("shopId");
			} else {
				lat = extras.getDouble("lat");
				lng = extras.getDouble("lon");
			}

		} else {
			ShpmnLog.i("GETINTENT IS ", "NULL");
			// Without extras, showMap centres the camera on the first shop of the reply instead of
			// on a passed shop.
			isYourLocation = true;

		}

		list = (Button) findViewById(R.id.btn_list);
		you = (Button) findViewById(R.id.btn_you);

		you.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When geocoding failed, the tap does nothing.
				if(locationControl){
					mMap = ((SupportMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.map)).getMap();
					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					// Restores the device position because setUpMap reads lat and lng, which
					// showMap leaves holding the last shop's coordinates.
					lat = defaultLat;
					lng = defaultLon;
					// An empty shop id is recorded, so tapping this marker's info window opens the
					// detail screen with an empty "shopId".
					setUpMapIfNeeded("", "Bulunduğunuz Yer...", "");
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							defaultLat, defaultLon), 15));
				}
				
				

			}
		});

		list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WatsonsMapActivity.this,
						WatsonsShopListActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.grow_from_middle,
						R.anim.shrink_to_middle);

			}
		});

		// A newly built task is PENDING, so it is always executed here; an AsyncTask instance can
		// be executed only once.
		task = new MapTask(TaskMode.LIST);

		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			task.execute();
		}
		TextView anasayfa = (TextView) findViewById(R.id.heading);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRndLight.otf");
		anasayfa.setTypeface(tf);
		
		ExceptionHandler.register(getApplicationContext(), "http://crashreports.example/api/debug/report.php");

	}

	/**
	 * Adds one marker per shop; setUpMap records each marker's storeId under the marker's id. A
	 * bad number or missing JSON field stops the loop there; markers already added stay on the
	 * map.
	 */
	public void showMap(JSONArray shopList) {

		try {
			// For example, with two shops and no extras this adds two markers and moves the camera
			// to the first shop at zoom 15.
			for (int i = 0; i < shopList.length(); i++) {

				mMap = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map)).getMap();
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				// Coordinates arrive as strings; a value that is not a number throws
				// NumberFormatException and ends the loop.
				lat = Double.parseDouble(shopList.getJSONObject(i).getString("latitude"));
				lng = Double.parseDouble(shopList.getJSONObject(i).getString("longitude"));
				shopName = shopList.getJSONObject(i).getString("name");
				shopAddr = shopList.getJSONObject(i).getString("address");
				shopId = shopList.getJSONObject(i).getString("storeId");
				setUpMapIfNeeded(shopName, shopAddr, shopId);
				if (i == 0) {
					// Only without extras does the first shop decide the camera position.
					if (getIntent().getExtras() == null) {
						mMap = ((SupportMapFragment) getSupportFragmentManager()
								.findFragmentById(R.id.map)).getMap();
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						mMap.moveCamera(CameraUpdateFactory
								.newLatLngZoom(
										new LatLng(Double.parseDouble(shopList
												.getJSONObject(i).getString(
														"latitude")), Double
												.parseDouble(shopList
														.getJSONObject(i)
														.getString("longitude"))),
										15));
					}
				}
			}

			// With extras, one more marker is added after the list for the passed shop, and the
			// camera centres on it at zoom 15.
			if (getIntent().getExtras() != null) {

				mMap = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map)).getMap();
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				// Restores the passed shop's position, since the loop left the last shop's
				// coordinates in lat and lng.
				lat = latForSpec;
				lng = lngForSpec;
				setUpMapIfNeeded(shopNameTmp, shopAddrTmp, shopIdTmp);
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						latForSpec, lngForSpec), 15));

			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/******************
	 * START MAP AREA *
	 ******************/

	public void setUpMapIfNeeded(String pName, String pAddr, String pShopId) {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap(pName, pAddr, pShopId);
			}
		} else {
			// When the fragment still has no map, the branch above adds nothing and this marker is
			// skipped.
			setUpMap(pName, pAddr, pShopId);
		}
	}

	/**
	 * Adds a marker at the current lat and lng, titled with name and address on two lines. Both
	 * listeners are registered again on every call, each time replacing the previous one with the
	 * same behaviour.
	 */
	public void setUpMap(String pName, String pAddr, String pShopId) {

		myMarker = mMap.addMarker(new MarkerOptions().position(
				new LatLng(lat, lng)).title(pName + "\n" + pAddr));
		// Marker ids are unique within one map, so each marker keeps its own store id even when
		// shops share a name.
		shopIdByMarkerId.put(myMarker.getId(), pShopId);

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (!marker.isInfoWindowShown()) {
					marker.showInfoWindow();
				} else {
					marker.hideInfoWindow();
				}
				// Returning true consumes the click, so the map's default of moving the camera and
				// opening the window does not run; the window is toggled here instead.
				return true;
			}
		});

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// The shop id sent to the detail screen is the one recorded for the tapped marker.
				Intent i = new Intent(WatsonsMapActivity.this,
						WatsonsShopDetailActivity.class);
				Bundle extras = new Bundle();
				// A marker with no entry in the map yields a null shop id.
				extras.putString("shopId", shopIdByMarkerId.get(marker.getId()));
				i.putExtras(extras);
				startActivity(i);

			}
		});

	}

	/**
	 * LIST asks for the store list near a position; DETA asks for one store's detail and needs the
	 * store id as the first execute argument.
	 */
	public enum TaskMode {
		LIST, DETA
	}

	/*****************************
	 * START USER TRANSACTION AREA *
	 *****************************/
	public class MapTask extends AsyncTask<String, Void, String> {

		TaskMode taskMode;
		/**
		 * Replaced in onPreExecute, so the dialog the task dismisses is the one shown for its own
		 * run.
		 */
		ProgressDialog dialog = new ProgressDialog(WatsonsMapActivity.this);
		/**
		 * Null means success; doInBackground sets it on failure and onPostExecute, which runs
		 * after it on the UI thread, reads it.
		 */
		Constants.ConnectionErrorType error = null;

		public MapTask(TaskMode taskMode) {
			this.taskMode = taskMode;
		}

		@Override
		protected String doInBackground(String... params) {

			// Without a network this returns null with the no-network error set.
			if (Utils.isNetworkAvailable(getApplicationContext())) {
				try {
					UrlContentReader urlReader = new UrlContentReader();

					// Every value is URL-encoded before it is appended, and the common header
					// parameters come before the method-specific body parameters.
					String url = rootURL;
					url += "?apiKey=" + urlReader.urlEncoder("YOUR_API_KEY");
					url += "&apiPass=" + urlReader.urlEncoder("YOUR_API_PASS");

					// HEADER
					url += "&deviceNo=" + urlReader.urlEncoder(deviceId);
					url += "&deviceMake="
							+ urlReader.urlEncoder(Constants.APP_DEVICE_MAKE);
					url += "&deviceType=" + urlReader.urlEncoder("Phone");
					url += "&deviceModel="
							+ urlReader.urlEncoder(Constants.APP_DEVICE_MODEL);
					url += "&deviceOS=" + urlReader.urlEncoder("Android");
					url += "&deviceOsVersion="
							+ urlReader
									.urlEncoder(Constants.APP_DEVICE_OS_VERSION);
					url += "&deviceToken="
							+ urlReader.urlEncoder(GCMRegistrar
									.getRegistrationId(WatsonsMapActivity.this));
					url += "&appVersion="
							+ urlReader.urlEncoder("1.1.4");
					url += "&methodType=" + urlReader.urlEncoder("custom");

					// BODY
					switch (taskMode) {
					case LIST:
						// body
						url += "&method="
								+ urlReader.urlEncoder("getStoreList");
						// Without a geocoded position the request sends 0.0 for both coordinates.
						if(!locationControl){
							url += "&latitude=" + urlReader.urlEncoder("0.0");
	                        url += "&longitude=" + urlReader.urlEncoder("0.0");
						}
						else{
							url += "&latitude=" + urlReader.urlEncoder(Double.toString(defaultLat));
	                        url += "&longitude=" + urlReader.urlEncoder(Double.toString(defaultLon));
						}

						break;
						
					case DETA:
						// body
						url += "&method=" + urlReader.urlEncoder("getStoreDetail");
						url += "&storeId=" + urlReader.urlEncoder(params[0]);
					}

					ShpmnLog.i(getClass().getSimpleName(), "URL IS : " + url);
					UrlContentReader nc = new UrlContentReader();

					String ret = nc.getUrlResponse(url);

					// Surrounding whitespace is removed so the reply can be parsed as JSON in
					// onPostExecute.
					return ret.trim();

				} catch (MalformedURLException e) {
					Utils.shpmnPrintStackTrace(e);
					// A malformed URL and an invalid session both map to the standard error, while
					// an IOException maps to the slow-network error.
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
				} catch (IOException e) {
					Utils.shpmnPrintStackTrace(e);
					error = Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
				} catch (InvalidSessionException invalidSession) {
					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
				}

			} else {
				error = Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK;
			}
			// Every failure path returns null, and error tells onPostExecute which alert to show.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// On failure the dialog is closed and exactly one alert matching the error type is
			// shown; the JSON branch is skipped.
			if (error != null) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
					Alerts.unExpectedErrorAlert(WatsonsMapActivity.this, false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
					Alerts.showSlowNetworkConnectionAlert(
							WatsonsMapActivity.this, false);
				} else if (error
						.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
					Alerts.showNoNetworkConnectionAlert(
							WatsonsMapActivity.this, false);
				}
			} else {

				if (result != null) {
					try {
						ShpmnLog.i(getClass().getSimpleName() + " result <> null : ",
								result);
						JSONObject jsonObject = new JSONObject(result);

						switch (taskMode) {
						case LIST:
							// A response without responseCode is ignored. 1801 and 1802 cancel the
							// task, close the dialog and show the unexpected-error alert; any other
							// code besides 200 shows a generic error toast.
							if (jsonObject.has("responseCode")) {
								String respCode = jsonObject.getString("responseCode");
								// Only code 200 reads the "data" array; a reply without it throws
								// JSONException, which is logged below, and no markers are added.
								if (respCode.equals("200")) {
									object = new JSONObject(result);
									ShpmnLog.i(getClass().getSimpleName() + " object respCode has 200 : ", object.toString());
									JSONArray jsonArray = object.getJSONArray("data");
									showMap(jsonArray);
								} else if (respCode.equals("1801") || respCode.equals("1802")) {
									task.cancel(true);
		                            if (dialog.isShowing()){
		                		    	dialog.dismiss();
		                		    }
		                            error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
		                            Alerts.unExpectedErrorAlert(WatsonsMapActivity.this, false);

								} else {
									Toast.makeText(WatsonsMapActivity.this, (getString(R.string.hata) + " " + getString(R.string.beklenmedik_hata)), Toast.LENGTH_LONG).show();
								}

							}
							break;
							// DETA replies are handled like LIST replies: their data array is also
							// drawn by showMap.
							default: 
								if (jsonObject.has("responseCode")) {
									String respCode = jsonObject.getString("responseCode");
									if (respCode.equals("200")) {
										object = new JSONObject(result);
										ShpmnLog.i(getClass().getSimpleName() + " deta respCode has 200 : ", object.toString());
										JSONArray jsonArray = object.getJSONArray("data");
										showMap(jsonArray);
									} else if (respCode.equals("1801") || respCode.equals("1802")) {
										task.cancel(true);
			                            if (dialog.isShowing()){
			                		    	dialog.dismiss();
			                		    }
			                            error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
			                            Alerts.unExpectedErrorAlert(WatsonsMapActivity.this, false);

									} else {
										Toast.makeText(WatsonsMapActivity.this, (getString(R.string.hata) + " " + getString(R.string.beklenmedik_hata)), Toast.LENGTH_LONG).show();
									}

								}
						break;
						}
						

						

					} catch (JSONException e) {
						Utils.shpmnPrintStackTrace(e);
					}

				}
				// Also runs after the 1801/1802 branches have already closed the dialog, so
				// isShowing guards against dismissing it twice.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// A fresh dialog is shown on the UI thread before doInBackground starts.
			dialog = new ProgressDialog(WatsonsMapActivity.this);
			dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
			dialog.show();
		}
	}
}
