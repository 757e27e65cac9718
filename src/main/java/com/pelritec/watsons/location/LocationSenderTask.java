/*
 * Sends one location report to the server in the background. It builds a GET query on root_url
 * with API credentials, device details, latitude, longitude and whether the app is visible, then
 * reads and logs the reply. Network errors are only logged; an InvalidSessionException sets
 * Constants.HAS_EXPIRED.
 */
package com.pelritec.watsons.location;

import android.content.Context;
import android.os.AsyncTask;

import com.pelritec.watsons.R;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.support.ApplicationController;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.UrlContentReader;
import com.pelritec.watsons.support.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class LocationSenderTask extends AsyncTask<Void, Void, Void> {

	String rootURL;
	String sessionId;
	String deviceId;
	String lat, lon;
	
	public LocationSenderTask(Context context, String sessionId, String deviceId, String lat, String lon) {
		super();
		this.sessionId= sessionId;
		this.deviceId= deviceId;
		this.lat= lat;
		this.lon= lon;
		// The root URL is read here, so the task does not hold the context after construction.
		rootURL= context.getString(R.string.root_url);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		ShpmnLog.v(getClass().getSimpleName(), "location sender works.");
		
		UrlContentReader urlReader= new UrlContentReader();
		String url= rootURL;
		// Every value goes through urlEncoder so that characters such as '&' or spaces cannot
		// break the query string.
		url += "?apiKey=" + urlReader.urlEncoder("YOUR_API_KEY");
		url += "&apiPass=" + urlReader.urlEncoder("YOUR_API_PASS");
		url += "&deviceNo=" + urlReader.urlEncoder(deviceId);
		url += "&deviceMake=" + urlReader.urlEncoder( Constants.APP_DEVICE_MAKE);
		url += "&deviceType=" + urlReader.urlEncoder("Phone");
		url += "&deviceModel=" + urlReader.urlEncoder( Constants.APP_DEVICE_MODEL);
		url += "&deviceOS=" + urlReader.urlEncoder("Android");
		url += "&deviceOsVersion=" + urlReader.urlEncoder(Constants.APP_DEVICE_OS_VERSION);
		url += "&appVersion=" + urlReader.urlEncoder("1.1.4");
		url += "&methodType=" + urlReader.urlEncoder("custom");
		url += "&method=" + urlReader.urlEncoder("sendLocation");
		url += "&lon=" + urlReader.urlEncoder(lon);
		url += "&lat=" + urlReader.urlEncoder(lat);

		// Visibility is checked when the task runs on the background thread, not when it was
		// created: "a" means visible, "b" means not visible.
		if( ApplicationController.getInstance().isApplicationVisible() )
			url += "&appState=" + urlReader.urlEncoder("a");
		else
			url += "&appState=" + urlReader.urlEncoder("b");
		
		ShpmnLog.v(getClass().getSimpleName(), url);
		try
		{
			UrlContentReader reader = new UrlContentReader();
			String result = reader.getUrlResponse(url);
			// The reply is trimmed only for logging; nothing else reads it.
			result= result.trim();
			ShpmnLog.v(getClass().getSimpleName(), result);
		}catch( SocketTimeoutException ste) {
			ShpmnLog.v(getClass().getSimpleName(), "send location timeout..");
			Utils.shpmnPrintStackTrace(ste);
		}catch(MalformedURLException mue)
		{
			ShpmnLog.v(getClass().getSimpleName(), "send location exception..");
			Utils.shpmnPrintStackTrace(mue);
		}catch(IOException ioe)
		{
			ShpmnLog.v(getClass().getSimpleName(), "send location exception..");
			Utils.shpmnPrintStackTrace(ioe);
		} catch (InvalidSessionException e) {
			// No retry is made; the flag is the only trace of the expired session.
			Constants.HAS_EXPIRED = true;
		}
		return null;
	}
}
