/*
 * Runs the home screen: on creation it may show a one-time terms dialog, starts two background
 * requests, and wires the menu buttons to other screens. One request stores a catalog URL that the
 * second button reads later; the other returns carousel entries that handleCorousel filters into
 * the gallery adapter and a page indicator. The filtered list, the urlList and the type list share
 * index order, so a gallery position selects the same entry in all three. The activity also
 * handles scanned QR results, sends GPS fixes while resumed, and pairs receiver and location
 * registration between onResume and onPause.
 */
package com.pelritec.watsons.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.ui.WatsonCarouselActivity;
import com.pelritec.watsons.activities.ui.WatsonsBildirimlerActivity;
import com.pelritec.watsons.activities.ui.WatsonsMapActivity;
import com.pelritec.watsons.activities.ui.WatsonsSettingsActivity;
import com.pelritec.watsons.activities.ui.WatsonsSocialActivity;
import com.pelritec.watsons.activities.ui.WatsonsUygulamalarActivity;
import com.pelritec.watsons.activities.ui.WatsonsWebviewActivity;
import com.pelritec.watsons.customelements.MyGallery;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.image.BitmapDownloadManager;
import com.pelritec.watsons.location.CityFinderTask;
import com.pelritec.watsons.location.LocationHandler;
import com.pelritec.watsons.support.Alerts;
import com.pelritec.watsons.support.ApplicationController;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.Subroutines;
import com.pelritec.watsons.support.UrlContentReader;
import com.pelritec.watsons.support.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so that onResume can register the activity itself for GPS updates,
 * which arrive in onLocationChanged.
 */
public class MainActivity extends BaseActivity implements LocationListener {
AlarmManager am;
PendingIntent pendingIntent;
private Button button9,button8,button7,button6,button5, button4,button3,button1,button2;
LinearLayout heading2;
private Button heading;
LocationManager manager;
Thread thread;
int count=0;
int stts=0;
boolean img_type=false;
int kontrol=-1;
/**
 * Flipped by the checkbox listener in the first-start dialog; the OK button closes the dialog only
 * while this is true.
 */
Boolean checked = false;
boolean openTabExists = false;
MyGallery  gallery1;
galleryAdapter mGalleryAdapter;
/**
 * Both task callbacks cancel this task and carouselTask when the server answers with code 1801 or
 * 1802.
 */
private HandleSyncTask task;
private JSONObject json;
BitmapDownloadManager bitmapDownloadManager;
String tabId,shopId;
CityFinderTask cityFinderTask;
String regId;
/**
 * Stays empty until the information request answers with code 200; the catalog button reads it at
 * click time.
 */
String ctlgUrl="";
private galleryTask carouselTask;
ViewPager mPager;
CirclePageIndicator mIndicator;
MyPagerAdapter mAdapter;
ProgressDialog progressDialog;
/**
 * Holds one map per carousel entry that was kept, each with "url" and "imageUrl" keys, in the same
 * order as type and the filtered JSON array.
 */
ArrayList<HashMap<String, String>> urlList = new ArrayList<HashMap<String, String>>();
HashMap<String, String> urlMap = new HashMap<String, String>();
ArrayList<Bitmap> bitmapList;
/**
 * Runs parallel to urlList and holds the linkType ("V" or "I") of each kept carousel entry; the
 * click listener and getView index it by gallery position.
 */
ArrayList<String> type = new ArrayList<String>();
ArrayList<String> redirect_url = new ArrayList<String>();

private void handleCorousel(final JSONArray corousel) throws JSONException, NullPointerException {
		// Clears the earlier results so that a second response replaces the lists instead of
		// appending to them.
		urlList.clear();
	    type.clear();
		final JSONArray shown = new JSONArray();
		for (int i = 0; i < corousel.length(); i++) {
			final JSONObject jo = corousel.getJSONObject(i);				
			// A new map for every entry keeps the list elements separate; reusing one map would
			// make every element point to the last entry.
			urlMap = new HashMap<String, String>();
				if (jo.has("linkType")) {
			    String tmpLinkType = jo.getString("linkType");
				// A missing "url" or "imageUrl" key is stored as an empty string rather than left
				// out, so later lookups always find both keys.
				if(tmpLinkType != null && tmpLinkType.equals("V")){						
					if (jo.has("url")){
						urlMap.put("url", jo.getString("url"));
					}else{
						urlMap.put("url", "");
					}
					if (jo.has("imageUrl")) {
						urlMap.put("imageUrl", jo.getString("imageUrl"));			
					}else{
						urlMap.put("imageUrl", "");	
					}
				urlList.add(urlMap);
				type.add(tmpLinkType);
				shown.put(jo);
				}else if(tmpLinkType != null && tmpLinkType.equals("I")){
					if (jo.has("imageUrl")) {
						urlMap.put("imageUrl", jo.getString("imageUrl"));			
					}else{
						urlMap.put("imageUrl", "");	
					}
					if (jo.has("url")){
						urlMap.put("url", jo.getString("url"));
					}else{
						urlMap.put("url", "");
					}
				urlList.add(urlMap);
				type.add(tmpLinkType);
				shown.put(jo);
				}
			}
		}
		bitmapList = new ArrayList<Bitmap>(urlList.size());
		gallery1 = (MyGallery)   findViewById(R.id.mainGallery);
	    // The adapter gets the filtered array, not the raw response, which keeps its positions in
	    // line with type.
	    mGalleryAdapter = new galleryAdapter(shown);
	    gallery1.setAdapter(mGalleryAdapter);
	    gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {       
	        public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	        {                          
                try{
                    	// 1 means a video link that opens through ACTION_VIEW, and 2 means a link
                    	// that opens in the in-app web view.
                    	int switch_url_type = 0;
					    final JSONObject jsn = shown.getJSONObject(position);
					    String redirectUrl = "";
                    if(type.get(position)!=null&&type.get(position).equals("V")){
                    	switch_url_type = 1;
                    	// Rewrites the embed path into the watch form, for example ".../v/abc"
                    	// becomes ".../watch?v=abc"; replace changes every "v/" in the string.
                    	redirectUrl = jsn.getString("url").replace("v/", "watch?v=");
                    }else{
                    	switch_url_type = 2;
                    	redirectUrl = jsn.getString("url");
                    }

					Bundle bundle = new Bundle();
			        switch (switch_url_type) {
			        	case 1:
	                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
						break;
			        	case 2:
							// The web view screen receives the page title under "header" and the
							// target address under "url".
							bundle.putString("header", "Retailer");	        				
							bundle.putString("url",redirectUrl);
							Intent i = new Intent(MainActivity.this,WatsonsWebviewActivity.class);
							i.putExtras(bundle);
							startActivity(i);
							break;
						default:
							break;
					}
                    }catch (Exception e) {
						Alerts.unExpectedErrorAlert(MainActivity.this, false);
					}
	        	}
	    });
        // The pager adapter creates no page views of its own and only reports how many entries
        // there are, so the circle indicator draws one dot per carousel item.
        mAdapter = new MyPagerAdapter(urlList);
        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);        
        mIndicator.setPageColor(getResources().getColor(R.color.gri));
        mIndicator.setFillColor(getResources().getColor(R.color.siyah));
        mIndicator.setStrokeColor(getResources().getColor(R.color.gri));
        mIndicator.setViewPager(mPager);
        // The indicator does not react to taps; its dot moves only when the gallery selection
        // changes.
        mIndicator.setClickable(false);
        mIndicator.setStrokeWidth(1);
    	mIndicator.setVerticalScrollBarEnabled(false);
    	
	    gallery1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.v(getClass().getSimpleName(), "onItemSelected------------" + position);
				// Moves the highlighted dot to the selected gallery position so the indicator
				// follows the gallery instead of the empty pager.
				mIndicator.onPageSelected(position);	
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

public String getYoutubeThumbnailUrl(String youtubeUrl) {
    String youtubeThumbnailUrl = "https://img.youtube.com/vi/noimagefound/maxresdefault.jpg";
    
    youtubeUrl = youtubeUrl.trim();
    if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.contains("youtube")) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            // Decodes the whole address first so that encoded separators become real '?', '&' and
            // '=' before the splitting below.
            youtubeUrl = URLDecoder.decode(youtubeUrl, "UTF-8");
            // Uses > 0, so a '?' at the very first character does not count as a query.
            if (youtubeUrl.indexOf('?') > 0) {
                String[] array = youtubeUrl.split("\\?");
                // Takes the text after the last '?' as the query string.
                int equalsFilterIndex = array.length - 1;
                String equalsString = array[equalsFilterIndex];
                if (equalsString.indexOf('&') > 0) {
                    String[] ampersandArray = equalsString.split("&");
                    for (String parameter : ampersandArray) {
                        // Every parameter needs an '='; one without it leaves a one-element array,
                        // and the [1] access throws into the catch, which keeps the default
                        // address.
                        String[] keyvaluePair = parameter.split("=");
                        params.put(URLDecoder.decode(keyvaluePair[0], "UTF-8"), URLDecoder.decode(keyvaluePair[1], "UTF-8"));
                    }
                } else {
                    String[] v = equalsString.split("=");
                    params.put(URLDecoder.decode(v[0], "UTF-8"), URLDecoder.decode(v[1], "UTF-8"));
                }
            }
            
            int size = params.size();
            // If there is no "v" parameter, the id has to come from a "/v/" path segment.
            if(size == 0 || !params.containsKey("v")) {
                if (size > 0)
                    youtubeUrl = youtubeUrl.substring(0, youtubeUrl.indexOf("?", 0));
                
                String vtoSplit = "/v/";
                int index = youtubeUrl.indexOf(vtoSplit, 0);
                int fromIndex = index + vtoSplit.length();
                // If the string still has no '?', the id runs to the end of the string.
                int lastIndex = youtubeUrl.indexOf("?", 0);
                if (lastIndex == -1)
                    lastIndex = youtubeUrl.length();
                
                String v = youtubeUrl.substring(fromIndex, lastIndex);
                youtubeThumbnailUrl = "https://img.youtube.com/vi/" + v + "/maxresdefault.jpg";
            } else {
                String v = params.get("v");
                youtubeThumbnailUrl = "https://img.youtube.com/vi/" + v + "/maxresdefault.jpg";
            }
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        }
    }
    return youtubeThumbnailUrl;
}

/**
 * Uses the older View-based PagerAdapter callbacks. instantiateItem returns the container itself,
 * so the pager has no real pages, and only getCount matters for the indicator it drives.
 */
public class MyPagerAdapter extends PagerAdapter {
	private ArrayList<HashMap<String,String>> items = null;

	public MyPagerAdapter(ArrayList<HashMap<String, String>> items) {
		this.items = items;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	public void finishUpdate(View container) {}
	
	public int getCount() {
		return items.size();
	}

	public final HashMap<String, String> getItem(int position) {
		return items.get(position);
	}

	public int getItemPosition(Object object) {
		// POSITION_NONE marks every item as changed, so the pager rebuilds everything on each
		// data-set change.
		return POSITION_NONE;
	}

	public Object instantiateItem(View collection, int position) {
		
		return collection;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returning null means the pager saves no adapter state across recreation; restoreState does
	 * nothing to match.
	 */
	public Parcelable saveState() {
		return null;
	}
	public void startUpdate(View container) {}
	
}

/**
 * Supplies gallery cells from the filtered carousel array. getView reads this array and the outer
 * type list at the same position, so both must come from the same handleCorousel call.
 */
private class galleryAdapter extends BaseAdapter {
	private JSONArray	   items = null;
	private float width = 100;
	private float height = 100;
	
	public galleryAdapter (JSONArray items) {
		this.items = items;
	}
	
	public int getCount() {
		return items.length();

	}  
	
	
	
	/**
	 * Returns null instead of throwing when the position cannot be read from the array.
	 */
	public final JSONObject getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = items.getJSONObject(position);
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public final long getItemId(int position) {
		return position;
	}

	
	public final View getView(final int position, View convertView, ViewGroup viewGroup) {
		// Reuses a recycled cell when the gallery offers one and inflates the layout only for new
		// cells.
		View v = convertView;  			   
		if (v == null) {    			  
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);    			  
			v = vi.inflate(R.layout.coverflow_item, null);
		}

		 try{
			    final ImageView imageCover = (ImageView) v.findViewById(R.id.imgCover);
			    // FILL_PARENT together with FIT_XY stretches each image to the whole cell and
			    // ignores its aspect ratio.
			    imageCover.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		        imageCover.setScaleType(ImageView.ScaleType.FIT_XY);
		          
                String image_url = "";

			// Video entries show a thumbnail derived from their "url"; every other kept entry
			// loads its "imageUrl" directly.
			if(type.get(position).equals("V")){
				String url = getItem(position).getString("url");
	 		    // imageLoader and options are inherited from the superclass, which provides the
	 		    // loader shared by both branches.
	 		    imageLoader.displayImage(getYoutubeThumbnailUrl(url), imageCover, options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted() {
					}
					
					@Override
					public void onLoadingFailed(FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(Bitmap loadedImage) {
                        // draw the play icon centered over the video thumbnail
                        Bitmap playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.transparent_play2);
                        // Copies the thumbnail into a new bitmap of the same size and config and
                        // then draws the icon centered on it. Example: for a 640x360 thumbnail and
                        // a 100x100 icon, the icon's top-left corner lands at (270, 130).
                        Bitmap bmOverlay = Bitmap.createBitmap(loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getConfig());
                        Canvas canvas = new Canvas(bmOverlay);
                        canvas.drawBitmap(loadedImage, new Matrix(), null);
                        canvas.drawBitmap(playIcon, bmOverlay.getWidth() / 2 - playIcon.getWidth() / 2 , bmOverlay.getHeight() / 2 - playIcon.getHeight() / 2, null);
						imageCover.setImageBitmap(bmOverlay);
					}
					
					@Override
					public void onLoadingCancelled() {}
				});
				
			}else{
				image_url = getItem(position).getString("imageUrl");
				imageLoader.displayImage(image_url, imageCover, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted() {}
							
							@Override
							public void onLoadingFailed(FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(Bitmap loadedImage) {
								imageCover.setImageBitmap(loadedImage);
								// Resets the activity-level count field after each image that
								// loads successfully.
								count=0;
							}
							
							@Override
							public void onLoadingCancelled() {
								
							}
						});		
		        }
			
        }  catch (JSONException e) {
			e.printStackTrace();
		}
		return v;
	}	

	public synchronized void setHeight(float height) {
		this.height = height;
	}

	public synchronized void setWidth(float width) {
		this.width = width;
	}
}

/**
 * Requests the home carousel through method "getCarousel" with cntntType "HOME". doInBackground
 * returns the trimmed body, or null with error set, and onPostExecute either shows the alert that
 * matches error or passes "contentList" to handleCorousel when the response code is 200. The
 * progress dialog from onPreExecute is dismissed on every path.
 */
private class galleryTask extends AsyncTask<Void, Void, String> {
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask runs onPostExecute
	 * only after doInBackground returns, so the value set there is what gets checked.
	 */
	Constants.ConnectionErrorType error = null;
	ProgressDialog dialog = new ProgressDialog(MainActivity.this);

	public galleryTask() {
		super();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// Without a network it skips the request and reports the no-network alert later.
		if (!Utils.isNetworkAvailable(getApplicationContext())) {
			error = Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK;
            return null;
		}
		try {
			UrlContentReader urlReader = new UrlContentReader();
			// rootURL comes from the superclass; the query is built by appending URL-encoded
			// parameters in a fixed order.
			String url = rootURL;
			url += "?apiKey=" + urlReader.urlEncoder("2");
			url += "&apiPass=" + urlReader.urlEncoder("2");
			url += "&deviceNo=" + urlReader.urlEncoder(deviceId);
			url += "&deviceMake=" + urlReader.urlEncoder(Constants.APP_DEVICE_MAKE);
			url += "&deviceType=" + urlReader.urlEncoder("Phone");
			url += "&deviceModel=" + urlReader.urlEncoder(Constants.APP_DEVICE_MODEL);
			url += "&deviceOS=" + urlReader.urlEncoder("Android");
			url += "&deviceOsVersion="
					+ urlReader.urlEncoder(Constants.APP_DEVICE_OS_VERSION);
			url += "&deviceToken=" + urlReader.urlEncoder(GCMRegistrar.getRegistrationId(MainActivity.this));
			url += "&appVersion=" + urlReader.urlEncoder("1.1.4");
			url += "&methodType=" + urlReader.urlEncoder("custom");
			url += "&method=" + urlReader.urlEncoder("getCarousel");
			url += "&cntntType=" + urlReader.urlEncoder("HOME");
			
			
			UrlContentReader ucr = new UrlContentReader();
			String ret = ucr.getUrlResponse(url);
			// Trims the body before JSON parsing in onPostExecute.
			return ret.trim();
		} catch (MalformedURLException e) {
            Utils.shpmnPrintStackTrace(e);
		} catch (IOException e) {
            Utils.shpmnPrintStackTrace(e);
			error = Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
		} catch (InvalidSessionException e) {
			error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (error != null) {
			if (error.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
				Alerts.unExpectedErrorAlert(MainActivity.this, false);
			} else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
				Alerts.showSlowNetworkConnectionAlert(MainActivity.this, false);
			} else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
				Alerts.showNoNetworkConnectionAlert(MainActivity.this, false);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {
			if (result != null) {
				try {
		            ShpmnLog.v(getClass().getSimpleName(),result);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("responseCode")) {
						String respCode = jsonObject.getString("responseCode");
						if (respCode.equals("200")) {
                            // Both tasks write the shared json field, so it holds the response of
                            // whichever task finished last.
                            json = new JSONObject(result);
							JSONArray json_array = json.getJSONArray("contentList");
							handleCorousel(json_array);

						} else if (respCode.equals("1801") || respCode.equals("1802")) {					
							task.cancel(true);
							carouselTask.cancel(true);
							
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							
							error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
							Alerts.unExpectedErrorAlert(MainActivity.this, false);
						} else {
							
							
							// Any other response code shows a long toast made of two resource
							// strings joined by a space.
							Toast.makeText(MainActivity.this, (new StringBuilder(getString(R.string.hata)).append(" ").append(getString(R.string.beklenmedik_hata))).toString(), Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
                    Utils.shpmnPrintStackTrace(e);
				} 
			}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} 
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Replaces the dialog made at field initialization, so the dismiss calls act on the dialog
		// that is actually showing.
		dialog = new ProgressDialog(MainActivity.this);
		dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
		dialog.show();
	}
}

/**
 * Shows a long toast of the form "definition === type" using the application context.
 */
public void message(String definition, String type){
   Toast.makeText(getApplicationContext(),definition+" === "+type, Toast.LENGTH_LONG).show();
}



/**
 * Sends the same device query as galleryTask but with method "getInformation" and no cntntType. A
 * 200 response stores ctlgUrl for the catalog button. Unlike galleryTask, a malformed URL here
 * sets the standard error, so the generic alert is shown.
 */
private class HandleSyncTask extends AsyncTask<Void, Void, String> {
	Constants.ConnectionErrorType error = null;
	ProgressDialog dialog = new ProgressDialog(MainActivity.this);

	public HandleSyncTask() {
		super();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		if (!Utils.isNetworkAvailable(getApplicationContext())) {
			error = Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK;
            return null;
		}
		try {
			UrlContentReader urlReader = new UrlContentReader();
			String url = rootURL;
			url += "?apiKey=" + urlReader.urlEncoder("2");
			url += "&apiPass=" + urlReader.urlEncoder("2");
			url += "&deviceNo=" + urlReader.urlEncoder(deviceId);
			url += "&deviceMake=" + urlReader.urlEncoder(Constants.APP_DEVICE_MAKE);
			url += "&deviceType=" + urlReader.urlEncoder("Phone");
			url += "&deviceModel=" + urlReader.urlEncoder(Constants.APP_DEVICE_MODEL);
			url += "&deviceOS=" + urlReader.urlEncoder("Android");
			url += "&deviceOsVersion="
					+ urlReader.urlEncoder(Constants.APP_DEVICE_OS_VERSION);
			url += "&deviceToken=" + urlReader.urlEncoder(GCMRegistrar.getRegistrationId(MainActivity.this));
			url += "&appVersion=" + urlReader.urlEncoder("1.1.4");
			url += "&methodType=" + urlReader.urlEncoder("custom");
			url += "&method=" + urlReader.urlEncoder("getInformation");
			
			
			UrlContentReader ucr = new UrlContentReader();
			String ret = ucr.getUrlResponse(url);
			return ret.trim();
		} catch (MalformedURLException e) {
            Utils.shpmnPrintStackTrace(e);
			error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
			
		} catch (IOException e) {
            Utils.shpmnPrintStackTrace(e);
			error = Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
		
		} catch (InvalidSessionException e) {
			error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (error != null) {
			if (error.equals(Constants.ConnectionErrorType.CONN_ERR_STANDART)) {
				Alerts.unExpectedErrorAlert(MainActivity.this, false);
			} else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
				Alerts.showSlowNetworkConnectionAlert(MainActivity.this, false);
			} else if (error.equals(Constants.ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
				Alerts.showNoNetworkConnectionAlert(MainActivity.this, false);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("responseCode")) {
						String respCode = jsonObject.getString("responseCode");
						if (respCode.equals("200")) {
                            json = new JSONObject(result);
                            // If "ctlgUrl" is missing, getString throws JSONException, which is
                            // logged, and ctlgUrl keeps its earlier value.
                            ctlgUrl = jsonObject.getString("ctlgUrl");
						} else if (respCode.equals("1801") || respCode.equals("1802")) {					
							task.cancel(true);
							carouselTask.cancel(true);
							
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							
							error = Constants.ConnectionErrorType.CONN_ERR_STANDART;
							Alerts.unExpectedErrorAlert(MainActivity.this, false);
						} else {
							Toast.makeText(MainActivity.this, (new StringBuilder(getString(R.string.hata)).append(" ").append(getString(R.string.beklenmedik_hata))).toString(), Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
                    Utils.shpmnPrintStackTrace(e);
				} catch (NullPointerException npe){
					MainActivity.this.finish();
				}
			}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} 
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		dialog = new ProgressDialog(MainActivity.this);
		dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
		dialog.show();		
	}
}
	
/**
 * Request code 1 makes sure push registration exists, applies the saved language again, and opens
 * a scanned QR URL. Codes 19 and 21 only apply the spin transition, and 21 also marks the privacy
 * screen as shown.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (requestCode == 1) {
		    GCMRegistrar.checkDevice(this);
	        GCMRegistrar.checkManifest(this);
	        regId = GCMRegistrar.getRegistrationId(this);
	        if (regId.equals("")) {
	          GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
	        }
			SharedPreferences prefs = getSharedPreferences("PREF", Context.MODE_PRIVATE);
			String languageToLoad = prefs.getString("app_lang", null);
			String defaultLang = getBaseContext().getResources().getConfiguration().locale.toString();
			// Keeps only the language part of the locale, for example "tr_TR" becomes "tr", to
			// compare it with the saved "app_lang".
			defaultLang = defaultLang.trim().split("_")[0];
			if (languageToLoad != null) {
				if (!languageToLoad.equals(defaultLang)) {
					ApplicationController.setDefaultLocale(MainActivity.this, languageToLoad);
				}
			} 

		// A QR result is handled only when the result is OK and the extras bundle is present; any
		// text that Utils.isUrl rejects is ignored.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			String qrCode = data.getExtras().getString("qr_code");
            ShpmnLog.v(getClass().getSimpleName(),"qr code -->" + qrCode);
			if (Utils.isUrl(qrCode)) {
				String url = qrCode;
				
				if (isVendorPortalHost(qrCode)) {
					// Adds the session and device ids with the right separator. Example: ".../a"
					// becomes ".../a?usdId=S:D" and ".../a?x=1" becomes ".../a?x=1&usdId=S:D".
					// This is done only for hosts that isVendorPortalHost accepts.
					url += (url.contains("?") ? "&" : "?") + "usdId=" + sessionId + ":" + deviceId;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("type", "qrCode");
				bundle.putString("url", url);
				Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
				intent.putExtras(bundle);		
				MainActivity.this.startActivity(intent);
			}
		}
	} else if (requestCode == 19) {
        overridePendingTransition(R.anim.spin_up, R.anim.spin_down);
    } else if (requestCode == 21) {
        overridePendingTransition(R.anim.spin_up, R.anim.spin_down);
        privacySetgShown = true;
    }
}

/**
 * Shows the terms dialog on first start, starts both requests, and binds fonts and click handling
 * to the nine menu buttons and the two heading views.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.watsons_main2);
	
	
	SharedPreferences prefs = getSharedPreferences("PREF", Context.MODE_PRIVATE);
	prefs.edit();
		
	regId = GCMRegistrar.getRegistrationId(this);
    if (regId.equals("")) {
    	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
    	regId = GCMRegistrar.getRegistrationId(this);
    }
    
    // Resets the language-change flag on the shared singleton at each creation.
    Subroutines.getInstance().isLanguageChanged = false;


	// "first_start_up" defaults to true, so the dialog appears on every creation until OK is
	// pressed with the box checked.
	if(prefs.getBoolean("first_start_up",true)){
		 final Dialog alert_first;
		 alert_first = new Dialog(this);
		 // Not cancelable, so the back key cannot close it; the only way out is the OK path.
		 alert_first.setCancelable(false);
		 alert_first.setContentView(R.layout.logout_alert);
		 alert_first.setTitle("Gizlilik Politikası ve Önemli Notlar");		 
		 WebView mWebView = (WebView) alert_first.findViewById(R.id.policy_webview);
	     mWebView.getSettings().setJavaScriptEnabled(true);
	     mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	     mWebView.loadUrl("http://vendor-portal.example/files/customers/retailer/terms/retailer_terms.html");
		 final Button tamam = (Button) alert_first.findViewById(R.id.tamam);
		 // An AlphaAnimation from 0.2 to 0.2 with fillAfter keeps the button dimmed at 20 percent.
		 // This only changes its look; the button still gets clicks, and checked is what gates
		 // them.
		 AlphaAnimation alphaUp = new AlphaAnimation(.2F, .2F );
         alphaUp.setFillAfter(true);
         tamam.startAnimation(alphaUp);
		 CheckBox check = (CheckBox) alert_first.findViewById(R.id.checkBox1);
		 check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Toggles checked from its own value and ignores isChecked, so it matches the box only
			// while both start unchecked and this listener is the only writer.
			if(checked){
		        checked = false;
		        AlphaAnimation alphaUp = new AlphaAnimation(.2F, .2F );
                alphaUp.setFillAfter(true);
                tamam.startAnimation(alphaUp);
		     }
				else{
			    checked = true;
			    AlphaAnimation alphaUp = new AlphaAnimation(1F, 1F );
                alphaUp.setFillAfter(true);
			    tamam.startAnimation(alphaUp);
			    } 
			}		 
		 });
	
		tamam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(checked){
                // commit writes the flag synchronously, so later launches skip the dialog.
                prefs.edit().putBoolean("first_start_up", false).commit();
                alert_first.dismiss();
                isFirstShow = true;
				}		
			}	
		}); //tamam butonunuza bir listener ekliyoruz.
	
	
	alert_first.show();
}
	
	
	// A newly constructed AsyncTask has status PENDING, so the RUNNING checks below always pass
	// and both tasks start on every creation; each instance can execute only once.
	task = new HandleSyncTask();
	carouselTask = new galleryTask();
	
	if (task.getStatus() != AsyncTask.Status.RUNNING) {
		task.execute();
	}
	
	if (carouselTask.getStatus() != AsyncTask.Status.RUNNING) {
		carouselTask.execute();
	}
	
	
    // privacySetgShown comes from the superclass; if it is still false, it is set true after 300
    // ms and the spin transition is applied.
    if (!privacySetgShown) {
		Handler myHandler = new Handler();
		myHandler.postDelayed(new Runnable() {

			public void run() {
                    privacySetgShown = true;
                    MainActivity.this.overridePendingTransition(R.anim.spin_up, R.anim.spin_down);
				}
		}, 300L);
    }
    
		// Loads the font from assets and applies it to the nine menu buttons and the heading
		// button.
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/GothamRndLight.otf");		
		button1 = (Button)findViewById(R.id.button1);
		button2 = (Button)findViewById(R.id.button2);
		button3 = (Button)findViewById(R.id.button3);
		button4 = (Button)findViewById(R.id.button4);
		button5 = (Button)findViewById(R.id.button5);
		button6 = (Button)findViewById(R.id.button6);
		button7 = (Button)findViewById(R.id.button7);
		button8 = (Button)findViewById(R.id.button8);
		button9 = (Button)findViewById(R.id.button9);
		heading2 = (LinearLayout)findViewById(R.id.heading2);
		heading = (Button)findViewById(R.id.heading);
		button1.setTypeface(tf);
		button2.setTypeface(tf);
		button3.setTypeface(tf);
		button4.setTypeface(tf);
		button5.setTypeface(tf);
		button6.setTypeface(tf);
		button7.setTypeface(tf);
		button8.setTypeface(tf);
		button9.setTypeface(tf);
		heading.setTypeface(tf);
		
		// One shared listener serves every menu view and branches on the view id.
		button1.setOnClickListener(relClickListener);
		button2.setOnClickListener(relClickListener);
		button3.setOnClickListener(relClickListener);
		button4.setOnClickListener(relClickListener);
		button5.setOnClickListener(relClickListener);
		button6.setOnClickListener(relClickListener);
		button7.setOnClickListener(relClickListener);
		button8.setOnClickListener(relClickListener);
		button9.setOnClickListener(relClickListener);
		heading2.setOnClickListener(relClickListener);
		heading.setOnClickListener(relClickListener);
		// Registers the crash-report handler with the application context so it is not tied to
		// this activity instance.
		ExceptionHandler.register(this.getApplicationContext(), "http://crash-reports.example/api/debug/debug.php");
		};
		    
		
	/**
	 * Both heading views open settings. Buttons 1, 3, 4 and 5 open the carousel screen with
	 * cntntType DEAL, ITEM, NEWS and BTY; button 2 opens the catalog; buttons 6 to 9 each open
	 * their own screen.
	 */
	private View.OnClickListener relClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				switch (v.getId()) {

				case R.id.heading:	
				startActivity(new Intent(MainActivity.this, WatsonsSettingsActivity.class));
				break;
					
				case R.id.heading2: 
				startActivity(new Intent(MainActivity.this, WatsonsSettingsActivity.class));
				break;
					
				case R.id.button1:
					bundle.putString("cntntType", "DEAL");
					Intent i2 = new Intent(MainActivity.this,WatsonCarouselActivity.class);
					i2.putExtras(bundle);
					startActivity(i2);
					break;
					
				case R.id.button2:					
				try{
				// ctlgUrl is empty until the information request succeeds; substring(length - 4)
				// throws on strings shorter than four characters, and the catch below shows the
				// generic alert.
				String tmpstr = ctlgUrl;
				Log.i("Catalog URL : ", ctlgUrl);
				tmpstr = tmpstr.substring(tmpstr.length() - 4);
		        ShpmnLog.v("ctlgurl",tmpstr);
		        if (tmpstr.equals(".pdf") || tmpstr.equals(".PDF")) {
		        	bundle.putString("url","https://docs.google.com/gview?embedded=true&url="+ctlgUrl);
				} else {
					bundle.putString("url",ctlgUrl);
				}
				bundle.putString("header", "Güncel Katalog");
				bundle.putString("type", "ctlg");
				Intent i = new Intent(MainActivity.this,WatsonsWebviewActivity.class);
				i.putExtras(bundle);
				startActivity(i);					
				}catch(Exception e){
				ShpmnLog.v("Hata : ","beklenmedik hata olustu ");
				Alerts.unExpectedErrorAlert(MainActivity.this, false);
				}
				break;
					
                case R.id.button3:
                	bundle.putString("cntntType", "ITEM");
				Intent i3 = new Intent(MainActivity.this,WatsonCarouselActivity.class);
				i3.putExtras(bundle);
				startActivity(i3);
				break;
					
				case R.id.button4:
					bundle.putString("cntntType", "NEWS");
					Intent i4 = new Intent(MainActivity.this,WatsonCarouselActivity.class);
					i4.putExtras(bundle);
					startActivity(i4);
					break;
					
				case R.id.button5:
					bundle.putString("cntntType", "BTY");
					Intent i5 = new Intent(MainActivity.this,WatsonCarouselActivity.class);
					i5.putExtras(bundle);
					startActivity(i5);
					break;
					
				case R.id.button6:
				Intent t = new Intent(MainActivity.this,WatsonsSocialActivity.class);
			    startActivity(t);
					break;
					
				case R.id.button7:
                startActivity(new Intent(MainActivity.this, WatsonsMapActivity.class));
                break;

				case R.id.button8:
				startActivity(new Intent(MainActivity.this, WatsonsUygulamalarActivity.class));
				break;
					
				case R.id.button9:
				startActivity(new Intent(MainActivity.this, WatsonsBildirimlerActivity.class));
				break;
				
				default:
					break;
				}
				
				
			}
		};	
		
		
		
	@Override  
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending bitmap downloads only when a manager exists.
		if (bitmapDownloadManager != null) {
			bitmapDownloadManager.clearQueue();
		}
	}
		
	/**
	 * Set to true when the first-start dialog is accepted.
	 */
	private boolean isFirstShow = false;
	/**
	 * Back shows a confirm dialog, and "yes" moves the task to the background without finishing
	 * the activity. The method returns true for back, so the default back handling never runs;
	 * other keys return false and super is not called.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{ if ((keyCode == KeyEvent.KEYCODE_BACK))  
		{
			ShpmnLog.v(getClass().getSimpleName(), "back button is pressed");
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
			alertDialog.setMessage(getString(R.string.cikis_mesaji));
			alertDialog.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int which) {
					moveTaskToBack(true);
				}
			});
			alertDialog.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			// The result of create() is discarded; the builder's show() creates and shows its own
			// dialog.
			alertDialog.create();
			alertDialog.show();
			
			
		} 
		
		return keyCode == KeyEvent.KEYCODE_BACK; 
	}


	/**
	 * Stores every fix in the shared singleton and sends it to the cloud only on the first fix or
	 * when the distance from the last pushed fix exceeds 100.0. Example: a fix 150 away is sent
	 * and becomes the new reference, while one 80 away is only stored.
	 */
	public void onLocationChanged(Location location) {
		// Called when the GPS provider reports a new location.
		Subroutines.getInstance().setLocation(location);
		ShpmnLog.v(getClass().getSimpleName(), "gps provider location lat--> " + Subroutines.getInstance().getLocation().getLatitude() + " Lon-->"+ Subroutines.getInstance().getLocation().getLongitude());

		if (Subroutines.getInstance().getLastPushLocation() != null) {
				double diff = LocationHandler.distance(location, Subroutines.getInstance().getLastPushLocation());
				if (diff > 100.0) {
					new LocationHandler().sendLocationToCloud(this, location);
					Subroutines.getInstance().setLastPushLocation(location);
				}
		} else {
			new LocationHandler().sendLocationToCloud(this, location);
			Subroutines.getInstance().setLastPushLocation(location);
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	public void onProviderEnabled(String provider) {
		
	}

	public void onProviderDisabled(String provider) {
		
	}

	
	/**
	 * Undoes what onResume set up: it stops GPS updates and unregisters the receiver, so the
	 * receiver is registered once per resume.
	 */
	public void onPause() {
		super.onPause();
		if (manager != null) {
			manager.removeUpdates(this);
		}
		unregisterReceiver(receiver);
	}
	
	
	 
public void onResume() {
	super.onResume();		
    mGaTracker.sendView(getString(R.string.ga_main_activity));
	mGaTrackerShpmn.sendView(getString(R.string.ga_main_activity));
	// The receiver listens for ACTION_MAIN broadcasts, the same action that setRepeatingAlarm's
	// PendingIntent sends.
	IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
	registerReceiver(receiver, intentFilter);
	SharedPreferences prefs = getSharedPreferences("PREF", Context.MODE_PRIVATE);
	boolean is_location_on = prefs.getBoolean("location_state", false);
	
	boolean is_gps_ok = prefs.getBoolean("use_gps", false);
	
	// Both preferences default to false, so GPS updates start only after both are enabled.
	if (is_location_on && is_gps_ok) {
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Asks for updates at most every 600000 ms (10 minutes) and only after a move of at least
		// 100 meters.
		manager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 600000, 100, this);//10dk
	}

}
	

/**
 * Counts broadcasts through the outer cnt field. cnt++ == 1 is true only on the second delivery
 * (0, then 1), which stops the alarm; later deliveries see 2, 3 and so on and do nothing.
 */
public class LocationTimeoutReceiver extends BroadcastReceiver {

	

	public void onReceive(Context ctx, android.content.Intent intent) {
		if (cnt++ == 1) {
            ShpmnLog.v(getClass().getSimpleName(), "time is up..");
			stopAlarm();
		}
	}
}


/**
 * Created with the activity and registered in onResume, so the broadcasts it counts are the ones
 * received while the activity is resumed.
 */
LocationTimeoutReceiver receiver = new LocationTimeoutReceiver();
int cnt=0;

/**
 * Sends an ACTION_MAIN broadcast right away and then every 15000 ms, waking the device.
 * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so only one alarm
 * intent exists.
 */
public void setRepeatingAlarm() {
	this.am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
	Intent intent = new Intent(Intent.ACTION_MAIN);
	pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
			PendingIntent.FLAG_CANCEL_CURRENT);
	am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
			15000, pendingIntent);
}

public void stopAlarm() {
	// am stays null until setRepeatingAlarm has run, so calling this earlier does nothing.
	if (am != null) {
		am.cancel(pendingIntent);
	}
}
	
/**
 * Accepts the exact portal host or any subdomain of it; the suffix check includes the leading dot,
 * so a host that merely ends with the same letters without a dot is rejected. Lowercasing with
 * Locale.US keeps the comparison the same in locales with special casing rules, such as Turkish.
 */
private static boolean isVendorPortalHost(String url) {
	String host = Uri.parse(url).getHost();
	if (host == null) {
		return false;
	}
	host = host.toLowerCase(Locale.US);
	return host.equals("vendor-portal.example") || host.endsWith(".vendor-portal.example");
}

/**
 * Returns the index-th field (counting from 1) of str split on separator. Example: ("a/b/c", '/',
 * 2) skips 'a', sets count to 1 at the first '/', collects "b", and returns at the second '/'.
 * ("a/b/c", '/', 3) returns "c" at the end of the loop. An index of 0 or one past the last field
 * gives "".
 */
private static String url_parse(String str, char separator, int index) {

	String str_result = "";
	int count = 0;
	for (int i = 0; i < str.length(); i++) {

		if (str.charAt(i) == separator) {

			if (++count == index) 
				return str_result;
		
		} else {
			
			if (count == index - 1) {
				str_result += str.charAt(i) ;	
			}
		}
	}
	return str_result;
}
	
ArrayList<String> acctList = new ArrayList<String>();
boolean currDndState = false;
boolean locDilaogLock = false;

}
