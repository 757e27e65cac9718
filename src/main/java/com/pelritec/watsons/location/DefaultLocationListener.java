/*
 * Process-wide location listener that records each fix in Subroutines. Once a session id exists,
 * it pushes fixes more than 100 metres from the last pushed one to the server. It also starts a
 * CityFinderTask while no city id is stored. refreshLocation registers the singleton for passive
 * and network updates. removeLocationUpdates uses the manager saved by refreshLocation, so it does
 * nothing before a refresh.
 */
package com.pelritec.watsons.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.Subroutines;
import com.pelritec.watsons.support.Utils;

public class DefaultLocationListener implements LocationListener {

	private static DefaultLocationListener listener= null;
	private Context context= null;
	private LocationManager manager= null;
	
	public long lon;
	public long lat;
	
	private DefaultLocationListener(Context context) {
		this.context= context;
	}
	
	public static DefaultLocationListener getInstance(Context context)
	{
		// Only the first caller's context is kept; later context arguments are ignored.
		if(listener == null) listener= new DefaultLocationListener(context);
		return listener;
	}
		
	@Override
	public void onLocationChanged(Location location) {
		/*
		 * Bu method, lokasyon bilgisi yenilendiginde veya lokasyon degismisse
		 * tetiklenecek.
		 */
		
		if( location == null) return;
		
		// The long cast truncates toward zero to whole degrees; for example, 41.9 becomes 41 and
		// -3.7 becomes -3.
		this.lon= (long)location.getLongitude();
		this.lat= (long)location.getLatitude();
		
		ShpmnLog.v(getClass().getSimpleName(), 
				"default lat-->"+ location.getLatitude() + " lon -->"+ location.getLongitude());
		ShpmnLog.v(getClass().getSimpleName(), "provider --> "+ location.getProvider());
		
		Subroutines sub= Subroutines.getInstance();
		sub.setLocation(location);
		
		SharedPreferences settings = this.context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		
		// Without a session the fix is still stored in Subroutines but not sent.
		if( settings.getString("session_id", null) == null) return;
		
		// distance returns Double.MAX_VALUE when nothing has been pushed yet, so the first fix
		// always goes out. Moves of 100 metres or less are skipped.
		if( LocationHandler.distance(location, sub.getLastPushLocation())<= 100.0) return;
		
		new LocationHandler().sendLocationToCloud(context, location);
		
		// Recorded only after sending, so the 100-metre threshold is measured from the last sent
		// fix, not from the last received one.
		sub.setLastPushLocation(location);
		
		
        String cityId = settings.getString("city_id", null);
        // The city lookup repeats on every push until a city_id is saved.
        if (cityId == null) {
            ShpmnLog.v(getClass().getSimpleName(), "city finder works..");
            CityFinderTask cfTask = new CityFinderTask(context);
            cfTask.execute();
        }
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(final String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		ShpmnLog.v(getClass().getSimpleName(), "onStatusChanged...");
	}

	public void refreshLocation() {
		
		ShpmnLog.v(getClass().getSimpleName(), "default location listener works.");
		
		try {
            manager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
            // The passive provider with 0 ms and 0 m receives fixes that other apps request, with
            // no throttling. The network provider is limited to one update per 10 minutes (600000
            // ms) and 100 metres.
            manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, listener);
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
            		600000L, 100.0F, listener);
        }
		catch(Exception ex)
		{
			// A failed registration is only logged; the started flag below is set regardless.
			Utils.shpmnPrintStackTrace(ex);
		}
		
		Subroutines sub= Subroutines.getInstance();
		sub.isLocationFinderStarted= true;
    }

    public void removeLocationUpdates() {
        if (this.manager != null) {
            this.manager.removeUpdates(listener);
        }
    }
}
