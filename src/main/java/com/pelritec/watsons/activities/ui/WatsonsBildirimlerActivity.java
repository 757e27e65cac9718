/*
 * Shows a list of notifications fetched from a remote API. onCreate starts a HandleSyncTask in
 * LIST mode. The task shows a progress dialog, builds a query URL from device and app details on a
 * background thread, and hands the trimmed response to onPostExecute on the UI thread. There a
 * responseCode of 200 copies msgList into a new array, which handleDeals wraps in ShopsAdapter for
 * the list view; connection errors and some codes end in an alert and a closed screen instead.
 * Tapping a row with a non-empty itemId opens WatsonsDealDetailActivity with that id. The task is
 * kept in a field so that onDestroy can cancel it and dismiss its dialog.
 */
package com.pelritec.watsons.activities.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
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

public class WatsonsBildirimlerActivity extends BaseActivity{
	
	ListView kampanyaList;
	String item_name="";
	Subroutines sub=Subroutines.getInstance();
	/**
	 * Scratch references that getView reassigns for each row it binds, so they only ever point at
	 * the views of the last row bound.
	 */
	TextView distance,shop_adres,shop_name;
	ImageView imageCover;
	LinearLayout sizeLay;
	String curr_size;
    String type;
    String barcode;
    private TextView emptyView;
   	String color;
	/**
	 * Kept so onDestroy can cancel the request and dismiss its dialog.
	 */
	HandleSyncTask task;
	/**
	 * Replaced with a new instance each time handleDeals runs.
	 */
	ShopsAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watsons_stores);
		
		emptyView=(TextView)this.findViewById(R.id.empty);
		
		Button w_logo=(Button)this.findViewById(R.id.w_logo);
		w_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}); 
		
		// execute calls onPreExecute synchronously on this thread, so the progress dialog is
		// already showing before the heading below is set up.
		task = new HandleSyncTask(TaskMode.LIST);
		task.execute();
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GothamRndLight.otf");

		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setText("Bildirimler");
		heading.setTypeface(tf);
		
		ImageView anasayfa = (ImageView)this.findViewById(R.id.home_back_button);
		anasayfa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();

			}
		});

		ExceptionHandler.register(this.getApplicationContext(), "http://crashreports.example/api/debug/report.php");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, so returning to this screen from the detail screen counts as
		// another view in both trackers.
		mGaTracker.sendView(getString(R.string.ga_notifications));
		mGaTrackerShpmn.sendView(getString(R.string.ga_notifications));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running finishes without touching this screen's dialog and views.
		task.cancel(false);
		// The dialog is created when the task is constructed and replaced in onPreExecute, so it
		// is never null here; dismissing it avoids leaving a window open for a destroyed activity.
		task.dialog.dismiss();
	}

	/**
	 * Runs only from onPostExecute after a 200 response, so it is always on the UI thread; each
	 * call builds a fresh adapter over the given array.
	 */
	private void handleDeals(JSONArray shops) throws JSONException,NullPointerException{
    	
    	ShpmnLog.v(getClass().getSimpleName(), "handledeals"+shops );

    	adapter = new ShopsAdapter(shops);
		kampanyaList=(ListView) findViewById(R.id.mudo_map_listview);
		kampanyaList.setAdapter(adapter);
		
	}
	

	

    /**
     * Reads rows straight from the JSONArray, with each list position mapping to the same array
     * index.
     */
    private class ShopsAdapter extends  BaseAdapter implements  ListAdapter{
    	JSONArray items;
    		public ShopsAdapter(JSONArray items){
	
    			this.items = items;
    		
    		}
    	
    		public int getCount() {
    			return items.length();
    		}

    		/**
    		 * Returns null, after logging, when the index is out of range or the element there is
    		 * not a JSON object.
    		 */
    		public JSONObject getItem(int location) {
    			JSONObject j=null;
    			try {
    				j= items.getJSONObject(location);
    			} catch (JSONException e) {

    				Utils.shpmnPrintStackTrace(e);

    			}
    			return j;
    		}

    		/**
    		 * Row ids are not used by this list, so every row reports 0.
    		 */
    		public long getItemId(int position) {
    			return 0;
    		}

    		public View getView(int position, View convertView, ViewGroup parent) {
    			// Recycled rows keep their old click listener and text until they are replaced
    			// below; a row without itemId gets an empty id.
    			if(convertView==null){
    				// Inflated without a parent, so the layout params on the row's root element in
    				// XML are not applied.
    				LayoutInflater l= (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    				convertView=l.inflate(R.layout.watsons_bildirimler_list_item,null);
    			}
    			try {
    				JSONObject item= getItem(position);
    				final String dealId=item.optString("itemId");
    				convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!dealId.equals("")){
								Bundle bundle = new Bundle();
								bundle.putString("dealId", dealId);
								// The detail screen always receives the same fixed header,
								// whatever the notification.
								bundle.putString("header", "Watsons");
	    			            Intent i = new Intent( WatsonsBildirimlerActivity.this, WatsonsDealDetailActivity.class);
	    					    i.putExtras(bundle);
	    					    startActivity(i);
							}
						}
					});
		    	
    				
    				shop_name = (TextView) convertView.findViewById(R.id.shop_name);
	    			distance = (TextView) convertView.findViewById(R.id.shop_distance);
	    			imageCover = (ImageView) convertView.findViewById(R.id.bilddirimler_image);
	    			// keep this row's view; the shared field is overwritten by later rows
	    			final ImageView rowCover = imageCover;
    				// A missing msg or imgUrl throws JSONException, which is caught at the end.
    				// With a missing msg the row is returned with neither its text nor its image
    				// set for this position; with a missing imgUrl only the image is left unset.
    				shop_name.setText(item.getString("msg"));
    				// Only completion is handled, where the bitmap goes to this row's own
    				// ImageView; start, failure and cancel do nothing and leave the view to the
    				// loader.
    				imageLoader.displayImage(item.getString("imgUrl"), imageCover, options,
			    			new ImageLoadingListener() {

			    				@Override
			    				public void onLoadingStarted() {

			    				}

			    				@Override
			    				public void onLoadingFailed(FailReason failReason) {

			    				}

			    				@Override
			    				public void onLoadingComplete(Bitmap loadedImage) {
			    					rowCover.setImageBitmap(loadedImage);
			    				}

			    				@Override
			    				public void onLoadingCancelled() {

			    				}
			    			});
    			
    				
    			} catch (JSONException e) {
    				Utils.shpmnPrintStackTrace(e);
    			}

    			return convertView;

    		}
    	}
	
	 /**
	  * The error field carries the outcome from doInBackground to onPostExecute. A null error
	  * means the request went through and the result should be read.
	  */
	 private class HandleSyncTask extends AsyncTask<Void, Void, String> {
	    	TaskMode mode;
	    	/**
	    	 * Set only in doInBackground and in the 1801/1802 branch; when it is non-null,
	    	 * onPostExecute ignores the result.
	    	 */
	    	Constants.ConnectionErrorType error=null;	    	
	    	/**
	    	 * Created when the task is constructed in onCreate, so the field is usable even before
	    	 * onPreExecute replaces it.
	    	 */
	    	ProgressDialog dialog = new ProgressDialog(WatsonsBildirimlerActivity.this);
	    		
	    	public HandleSyncTask (TaskMode taskMode) {
	    		this.mode 	= taskMode;
	    	}
	    	
    		/**
    		 * Returns null when there is no network or an exception is caught, and an empty string
    		 * for modes other than LIST. No network records CONN_ERR_NO_NETWORK.
    		 */
    		protected String doInBackground(Void... params) {
    			// Without a network no URL is built; the method records the error and returns
    			// null.
    			if (Utils.isNetworkAvailable(getApplicationContext())) {
    				
    	    		String ret = "";
    				UrlContentReader urlReader = new UrlContentReader();
    				try {
    					// Each value passes through urlEncoder before it is appended. Apart from
    					// method, all parameters are the same for every mode.
    					String url = rootURL;
    					url += "?apiKey=" + urlReader.urlEncoder("YOUR_API_KEY") ;
    					url += "&apiPass=" + urlReader.urlEncoder("YOUR_API_PASS");
    					url += "&deviceNo=" + urlReader.urlEncoder(deviceId);
    				    url += "&deviceMake=" + urlReader.urlEncoder(Constants.APP_DEVICE_MAKE);
    				    url += "&deviceType=" + urlReader.urlEncoder("Phone");    
    				    url += "&deviceModel=" + urlReader.urlEncoder(Constants.APP_DEVICE_MODEL);    				    
    				    url += "&deviceOS=" + urlReader.urlEncoder("Android");    				    
    				    url += "&deviceOsVersion=" + urlReader.urlEncoder(Constants.APP_DEVICE_OS_VERSION);    				    
    				    url += "&deviceToken=" + urlReader.urlEncoder(GCMRegistrar.getRegistrationId(WatsonsBildirimlerActivity.this));
    					url += "&appVersion=" + urlReader.urlEncoder("1.1.4");    					
    					url += "&methodType=" + urlReader.urlEncoder("custom");    					
    					// Only LIST adds a method and makes a request. ADD falls to default and
    					// returns an empty string without contacting the server.
    					switch (mode) {
						case LIST:
							url += "&method=" + urlReader.urlEncoder("getNotificationList");
							ShpmnLog.v(getClass().getSimpleName(), url);
		    	    		
		    	    		// getUrlResponse may throw InvalidSessionException as well as I/O
		    	    		// errors; every failure is caught below and ends at return null.
		    	    		ret = new UrlContentReader().getUrlResponse(url).trim();
							
	    					return ret;
	    	    		
	    	    		default:
	    					return ret;
						}
    					
    				} 
    				catch (SocketTimeoutException e) {
    					// SocketTimeoutException is an IOException too, so it must be caught first
    					// for timeouts to count as a slow network rather than a standard error.
    					error = Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
    					Utils.shpmnPrintStackTrace(e);
    				} 
    				catch (MalformedURLException e) {
    					// Must stay above the IOException catch because it is a subclass.
    					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
    					Utils.shpmnPrintStackTrace(e);
    				} 
    				catch (IOException e) {
    					error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
    					Utils.shpmnPrintStackTrace(e);
    				}
    				catch (InvalidSessionException e) {
						error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
						Utils.shpmnPrintStackTrace(e);
					}
    			} else {
    				error = Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK;
    			}
    			// Reached only after a caught exception or no network, so error is always set
    			// whenever null is returned.
    			return null;
    		 }
    		
    	    @Override
    	    protected void onPostExecute(String result) {
    	        super.onPostExecute(result);

    	        // On any recorded error the dialog is closed, the matching alert is shown and the
    	        // screen closes; result is not looked at.
    	        if (error != null) {
    	        	if (dialog != null && dialog.isShowing()) {
    	        		dialog.dismiss();
    	        	}
    	        	if (error.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
    	        		Alerts.unExpectedErrorAlert(WatsonsBildirimlerActivity.this, false);
					}
    	        	else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
						Alerts.showSlowNetworkConnectionAlert(WatsonsBildirimlerActivity.this, false);
					}
    	        	else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
						Alerts.showNoNetworkConnectionAlert(WatsonsBildirimlerActivity.this, false);
					}
    	        	finish();
				}	            
    	        else {
    	        // In ADD mode result is an empty string and the switch falls to default, so
    	        // nothing is parsed.
    	        if (result != null) {
    	            try {
    	            	
						switch (mode) {
						case LIST:
							JSONObject jsonObject = new JSONObject(result);
		    	            // A response without responseCode does nothing more than close the
		    	            // dialog: no adapter is set and emptyView keeps its layout state.
		    	            if (jsonObject.has("responseCode")) {
		    	            	String respCode = jsonObject.getString("responseCode");
		    	            	
		    	            	// Only code 200 fills the list. 1801 and 1802 set error, show its
		    	            	// alert and close the screen, and any other code shows a toast.
		    	            	if (respCode.equals("200")) {
		    	            		ShpmnLog.v(getClass().getSimpleName(), "bildirimler Test : : ");
									ShpmnLog.v(getClass().getSimpleName(), jsonObject.toString());
									JSONArray shops = jsonObject.getJSONArray("msgList");
				    	            // Copies each element into a new array. An element that is not
				    	            // an object throws JSONException, which shows the error alert.
				    	            JSONArray shop_list = new JSONArray();					
									for (int i = 0; i < shops.length(); i++) {									
										JSONObject shop = shops.getJSONObject(i);															
										shop_list.put(shop);
									}
									
									// For msgList [] the copy has length 0, so the empty message
									// shows; handleDeals still installs an adapter with no rows.
									if(shop_list.length()==0){
										emptyView.setVisibility(View.VISIBLE);
										emptyView.setText("Gösterilecek bildirim bulunmamaktadır..");
										
									}else
										emptyView.setVisibility(View.GONE);
									
									
									handleDeals(shop_list);
									
									
								} else if(respCode.equals("1801") || respCode.equals("1802")){
									error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
									Alerts.unExpectedErrorAlert(WatsonsBildirimlerActivity.this, false);
									finish();
								} else {
									Toast.makeText(WatsonsBildirimlerActivity.this,
			    							getString(R.string.hata) + " " + getString(R.string.beklenmedik_hata), Toast.LENGTH_LONG).show();
								}
		    	            }
		    	            break;
		    	        default:
		    	        	break;

						}
						
						} catch (JSONException e) {
							Utils.shpmnPrintStackTrace(e);
							Alerts.unExpectedErrorAlert(WatsonsBildirimlerActivity.this, false);
						} 
    	        }
    	        // Closes the dialog on every non-error path, after the list or message has been
    	        // updated.
    	        if (dialog != null && dialog.isShowing()) {
    			 	dialog.dismiss();
    			}
    	        }
    	    }
    	    
    	    @Override
    	    protected void onPreExecute() {
    	    	super.onPreExecute();
    	    	
    	    	// A fresh dialog is made for each run, replacing the one created with the task.
    	    	dialog = new ProgressDialog(WatsonsBildirimlerActivity.this);
    			dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
    			dialog.show();
    	    } 
	    }

	/**
	 * Only LIST is ever constructed here. ADD has no request branch in doInBackground.
	 */
	private enum TaskMode {
		ADD,LIST
	}
	
}
