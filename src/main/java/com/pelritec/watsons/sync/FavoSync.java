/*
 * Keeps the user's favourite deals in step with the server's deal_list endpoint. readFavsFromLocal
 * runs syncFavs once, gated by a flag on the Subroutines singleton, then loads deals from
 * preferences. syncFavs calls downloadFavs, which requests the favourites using the session,
 * device and registration ids, adds a dayLeft field to each deal, and saves the result on success.
 * isDealInFavs and deleteFavo work on the in-memory array, while addFavoDeal writes only to
 * preferences. DownloadFavsTask repeats the download inside an AsyncTask and reports through
 * SyncFavsListener.
 */
package com.pelritec.watsons.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.pelritec.watsons.R;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.support.DateManager;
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

/**
 * Favourite deals are held in memory in deals and mirrored as JSON under "deals" in "PREF".
 * addFavo and deleteFavo do nothing until deals has been loaded.
 */
public class FavoSync {
	/**
	 * Callbacks from DownloadFavsTask, invoked on its background thread. FinishedSuccess also
	 * fires after a non-200 response; FinishedFail fires only on InvalidSessionException.
	 */
	public interface SyncFavsListener {
		void FinishedFail();
		void FinishedSuccess();
	}
	Context context;
	String rootURL;
	/**
	 * Read once in the constructor. A missing value is null, and string concatenation then puts
	 * the text "null" into the request URL.
	 */
	String sessionId, deviceId;
	/**
	 * Empty string when no id is stored, as returned by C2dmSync.
	 */
	String registrationId;
	private JSONArray deals;
	DownloadFavsTask dlTask;
	SyncFavsListener syncListener;
	
	public FavoSync(Context context) {
		super();
		this.context = context;
		rootURL  = context.getResources().getString(R.string.root_url);
		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		sessionId = settings.getString("session_id", null);
		deviceId = settings.getString("device_id", null);

		C2dmSync c2dmSync = new C2dmSync(context);
		registrationId = c2dmSync.getRegistrationIdFromLocal();
	}
	
	/**
	 * Returns false while deals is still null, that is, before readFavsFromLocal, downloadFavs or
	 * the task has filled it. Duplicates are not checked, so adding the same deal twice stores it
	 * twice.
	 */
	public boolean addFavo(JSONObject deal) {
		if (deals != null) {
			deals.put(deal);

			SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deals",deals.toString());
			editor.commit();
			return true;
		}
		else
			return false;
	}

	/***
	 * 
	 * @param deal
	 *            ürün tipi
	 * @return Return true If favo added successful
	 */
	public boolean addFavoDeal(JSONObject deal) {
		// Appends this deal to the stored "deals" array; an empty or non-array stored value starts
		// a new one, as in readFavsFromLocal. The in-memory deals list is left unchanged.
		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		JSONArray stored;
		try {
			stored = new JSONArray(settings.getString("deals", ""));
		} catch (JSONException e) {
			stored = new JSONArray();
		}
		stored.put(deal);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deals",stored.toString());
		editor.commit();

		return true;
	}

	/**
	 * Rebuilds the array without any deal whose itemId equals kampanyaId, then persists it. If an
	 * entry lacks itemId, the exception leaves deals and preferences unchanged, yet the method
	 * still returns true.
	 */
	public boolean deleteFavo(String kampanyaId) {
		if (deals != null) {
			try {
			JSONArray _deals = new JSONArray();
			for (int i = 0; i < deals.length(); i++) {
				JSONObject _deal = deals.getJSONObject(i);
				if (!_deal.getString("itemId").equals(kampanyaId))
					_deals.put(_deal);
			}
			deals = _deals;
			SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deals",deals.toString());
			editor.commit();
			
			} catch (JSONException e) {
				Utils.shpmnPrintStackTrace(e);
			}
			return true;
		}
		else
			return false;
	}

	public boolean deleteFavoDeal(String kampanyaId) {
		return true;
	}

	/**
	 * Replaces deals and returns true only on respCode "200". Any other respCode returns false and
	 * keeps the previous deals. Network and session errors propagate to the caller.
	 */
	private boolean downloadFavs() throws MalformedURLException, IOException, InvalidSessionException
	{
		boolean result = false;

		ShpmnLog.v(getClass().getSimpleName(), "fav verisi serverdan \ufffdekiliyor..");
		// usdId joins the session and device ids with a colon. The other fields fix type D,
		// favo=1, the registration id as token, and dType A.
		String url = rootURL;
		url += "deal/deal_list.jsp";
		url += "?usdId=" + sessionId + ":" + deviceId;
		url += "&type=" + "D";
		url += "&favo=1";
		url += "&token=" + registrationId;
		url += "&dType=A";
		
		// Only the endpoint is logged, without the query parameters.
		ShpmnLog.v(getClass().getSimpleName(), rootURL + "deal/deal_list.jsp");
		try {
			UrlContentReader data = new UrlContentReader();
			String contentStr = data.getUrlResponse(url);
			JSONObject jsonObject = new JSONObject(contentStr);
			if (jsonObject.has("respCode")) {
				String respCode = jsonObject.getString("respCode");
				if (respCode.equals("200")) {
					// deals is replaced before the dayLeft loop. A JSONException part-way through
					// therefore leaves the new array in place with some items lacking dayLeft, and
					// the method returns false.
					deals = jsonObject.getJSONArray("data");
					DateManager dateContainer = new DateManager();
					for (int i = 0; i < deals.length(); i++) {
						JSONObject _tmpDealObj = deals.getJSONObject(i);
						if (!_tmpDealObj.getString("en_date").equals("")) {
							String endDate = _tmpDealObj.getString("en_date");
							// Example: if getRemainingDay returns 5, the deal stores dayLeft 4. An
							// empty en_date stores 0.
							_tmpDealObj.put("dayLeft", dateContainer
									.getRemainingDay(endDate) - 1);
						} else
							_tmpDealObj.put("dayLeft", 0);
					}
					result = true;
				}
			}

		} catch (JSONException e) {
			Utils.shpmnPrintStackTrace(e);
		}
		return result;
	}
	
	public JSONArray getDeals() {
		return deals;
	}

	/**
	 * Returns false when deals is null. A malformed entry ends the scan with false, even if a
	 * later entry would match.
	 */
	public boolean isDealInFavs(String dealId) {
		if (deals != null) {
			try {
			for (int i = 0; i < deals.length(); i++) {
				JSONObject _deal = deals.getJSONObject(i);

				if (_deal.getString("itemId").equals(dealId))
					return true;
			}
			} catch (JSONException e) {
				Utils.shpmnPrintStackTrace(e);
			}
		}
		return false;
	}

	public void readFavsFromLocal() throws InvalidSessionException
	{
		// The flag is set only after syncFavs returns without throwing, so an I/O failure is
		// retried on the next call. A non-200 response still counts as done, and
		// InvalidSessionException propagates without setting the flag.
		if (!Subroutines.getInstance().isSyncDone) {
			try {
				syncFavs();
				Subroutines.getInstance().isSyncDone = true;
			} catch (MalformedURLException e) {
				Utils.shpmnPrintStackTrace(e);
			} catch (IOException e) {
				Utils.shpmnPrintStackTrace(e);
			}
		}
		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		try {
			// Always reloads from preferences, overwriting whatever syncFavs left in memory. If
			// nothing valid is stored, deals becomes an empty array, which lets addFavo and
			// deleteFavo start working.
			deals = new JSONArray(settings.getString("deals", ""));
		} catch (JSONException e) {
			Utils.shpmnPrintStackTrace(e);
			deals = new JSONArray();
		}

	}

	public void setSyncFavsListener(SyncFavsListener listener) {
		syncListener = listener;
	}

	// read favs from webservice
	public void syncFavs() throws MalformedURLException, IOException, InvalidSessionException
	{
		ShpmnLog.v(getClass().getSimpleName(), "sync ba\ufffdl\ufffdyor..");

		// Persists deals only after a "200" response, as downloadFavs left it.
		boolean success = downloadFavs();
		if (success)
		{
			SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deals",deals.toString());
			editor.commit();
		}
	}
	

	/**
	 * Sends the same request and applies the same dayLeft processing as downloadFavs, but does not
	 * save deals to preferences. It expects syncListener to be set before it runs.
	 */
	private class DownloadFavsTask extends AsyncTask<Void, Void, Void> {		
		@Override
		protected Void doInBackground(Void... params) {
			ShpmnLog.v(getClass().getSimpleName(), "fav verisi serverdan \ufffdekiliyor..");
			String url = rootURL;
			url += "deal/deal_list.jsp";
			url += "?usdId=" + sessionId + ":" + deviceId;
			url += "&type=" + "D";
			url += "&favo=1";
			url += "&token=" + registrationId;
			url += "&dType=A";

			
			ShpmnLog.v(getClass().getSimpleName(), rootURL + "deal/deal_list.jsp");
			JSONObject jsonObject = null;
			try {
				UrlContentReader data = new UrlContentReader();
				String contentStr = data.getUrlResponse(url);
				jsonObject = new JSONObject(contentStr);
				if (jsonObject.has("respCode")) {
					String respCode = jsonObject.getString("respCode");
					if (respCode.equals("200")) {
						deals = jsonObject.getJSONArray("data");
						DateManager dateContainer = new DateManager();
						for (int i = 0; i < deals.length(); i++) {
							JSONObject _tmpDealObj = deals.getJSONObject(i);
							if (!_tmpDealObj.getString("en_date").equals("")) {
								String endDate = _tmpDealObj.getString("en_date");
								_tmpDealObj.put("dayLeft", dateContainer
										.getRemainingDay(endDate) - 1);
							} else
								_tmpDealObj.put("dayLeft", 0);
						}
					}
				}
				
				syncListener.FinishedSuccess();

			} catch (JSONException e) {
				Utils.shpmnPrintStackTrace(e);
			} catch (SocketTimeoutException e) {
				Utils.shpmnPrintStackTrace(e);
			} catch (MalformedURLException e) {
				Utils.shpmnPrintStackTrace(e);
			} catch (IOException e) {
				Utils.shpmnPrintStackTrace(e);
			} catch (InvalidSessionException e) {
				Utils.shpmnPrintStackTrace(e);
				dlTask.cancel(true);
				syncListener.FinishedFail();
			}
			return null;
		}
	}

}
