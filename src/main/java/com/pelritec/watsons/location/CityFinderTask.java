/*
 * Turns the device location held by Subroutines into a city record from the server. doInBackground
 * reverse-geocodes the location to a locality name, URL-encodes it and queries city_list.jsp with
 * the stored session and device ids. onPostExecute parses the JSON reply, saves the city name and
 * id in the PREF preferences and reports to the optional listener. A null locality, a geocoder or
 * network IOException, an empty address list, an invalid session, malformed JSON or an empty data
 * array all end in onCityNotFound.
 */
package com.pelritec.watsons.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.pelritec.watsons.R;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.Subroutines;
import com.pelritec.watsons.support.UrlContentReader;
import com.pelritec.watsons.support.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityFinderTask extends AsyncTask<Void, Void, String> {

    Context context = null;
    String rootURL;
    OnCityFoundListener onCityFoundListener = null;

    /**
     * Without a listener the task only saves its result to preferences; no callbacks fire.
     */
    public CityFinderTask(Context context) {
        super();
        this.context = context;
        rootURL = context.getResources().getString(R.string.root_url);
    }

    public CityFinderTask(Context context, OnCityFoundListener cityFoundListener) {
        super();
        this.context = context;
        this.onCityFoundListener = cityFoundListener;
        rootURL = context.getResources().getString(R.string.root_url);
    }

    @Override
    protected String doInBackground(Void... params) {
        Subroutines sub = Subroutines.getInstance();
        String url = rootURL + "misc/city_list.jsp";
        // With the default locale, the locality name comes back in the device language, and that
        // name is the keyword sent to the server.
        Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());
        String result = null;
        String cityName = null;
        try {
            // Subroutines must already hold a location. The geocoder is asked for at most one
            // address.
            Address address = geocoder.getFromLocation(sub.getLocation().getLatitude(), sub.getLocation().getLongitude(), 1).get(0);
            cityName = address.getLocality();
            ShpmnLog.v(getClass().getSimpleName(), "bulundu\ufffdunuz \ufffdehir -->" + cityName);
            ShpmnLog.v(getClass().getSimpleName(), "found -->" + address.toString());
            if (cityName != null) {
                // Encoding keeps spaces and non-ASCII letters valid inside the query; for example,
                // "New York" becomes "New+York".
                cityName = URLEncoder.encode(cityName, "UTF-8");
                SharedPreferences settings = this.context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
                // The usdId value is the session id and the device id joined by ':'.
                url += "?usdId=" + settings.getString("session_id", null);
                url += ":" + settings.getString("device_id", null);
                url += "&keyword=" + cityName;
                // the session id is kept out of the log
                ShpmnLog.v(getClass().getSimpleName(), rootURL + "misc/city_list.jsp?keyword=" + cityName);
                // getUrlResponse can throw IOException or InvalidSessionException; the catches
                // below handle both.
                result = new UrlContentReader().getUrlResponse(url);
                result = result.trim();
            }
        } catch (IOException | IndexOutOfBoundsException ex) {
            // An empty geocoder result (no address there, or no geocoder) is reported as not found.
            Utils.shpmnPrintStackTrace(ex);
            result = null;
        } catch (InvalidSessionException ex) {
            // An invalid session is not logged. The null result leads to onCityNotFound, the same
            // as any other failure.
            result = null;
        }
        // Null here means "not found" to onPostExecute.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            JSONObject jobj;
            try {
                jobj = new JSONObject(result);
                // The reply must look like {"data":[{"name":...,"itemId":...}, ...]}. A missing
                // key raises JSONException, which reports not found.
                JSONArray dataArray = jobj.getJSONArray("data");
                String cityId = "";
                String cityName = "";
                // Each pass overwrites the previous pair, so only the last entry is kept; with
                // entries A and B, B is the one stored.
                for (int i = 0; i < dataArray.length(); i++) {
                    cityName = dataArray.getJSONObject(i).getString("name");
                    cityId = dataArray.getJSONObject(i).getString("itemId");
                }

                // An empty data array leaves both values at "", which counts as not found.
                if (cityName.equals("") || cityId.equals("")) {
                    if (onCityFoundListener != null)
                        onCityFoundListener.onCityNotFound();
                    return;
                }
                // Saving city_id here stops DefaultLocationListener from starting another lookup
                // on later pushes.
                SharedPreferences settings = this.context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("city_name", cityName);
                editor.putString("city_id", cityId);
                // commit writes synchronously, and this runs on the UI thread.
                editor.commit();

                if (onCityFoundListener != null) {
                    onCityFoundListener.onCityFound(cityName, cityId);
                }
            } catch (JSONException ex) {
                Utils.shpmnPrintStackTrace(ex);
                if (onCityFoundListener != null) {
                    onCityFoundListener.onCityNotFound();
                }
            }
        } else {
            if (onCityFoundListener != null) {
                onCityFoundListener.onCityNotFound();
            }
        }
    }

    /**
     * Both callbacks run on the UI thread because they are called from onPostExecute.
     */
    public interface OnCityFoundListener {

        void onCityFound(String cityName, String cityId);

        void onCityNotFound();
    }
}
