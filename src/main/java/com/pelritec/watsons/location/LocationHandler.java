/*
 * Location helpers. distance measures metres between fixes and treats a missing earlier fix as
 * infinitely far. getLastLocation reads the last known fix from the best provider and stores it in
 * Subroutines. If the location_state preference is on, it also sends that fix.
 * handleLocationSettings writes that preference, and sendLocationToCloud starts a
 * LocationSenderTask with the stored session and device ids.
 */
package com.pelritec.watsons.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.Subroutines;

public class LocationHandler {
	
	public static double distance(Location locCurrent, Location locBefore)
	{
		// Double.MAX_VALUE makes any "moved far enough" test pass; for example,
		// DefaultLocationListener's 100-metre check fails, so the first fix is sent.
		if(locBefore == null) return Double.MAX_VALUE;
		
		double distance= locCurrent.distanceTo(locBefore);
		ShpmnLog.v("Location Handler", "distance -->>"+ distance);
		return distance;
	}
	
	public static boolean isNetworkLocationFinderAvailable(final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the network provider or the GPS provider is enabled.
        return (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
	}
		
	public Location getLastLocation(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // An empty Criteria sets no requirements. Passing false lets a disabled provider be
        // chosen, so the fix read below may be null.
        Criteria crit = new Criteria();
        String best = lm.getBestProvider(crit, false);
        ShpmnLog.v(getClass().getSimpleName(), "best provider -->> "+ best);
        // Null when the provider has no cached fix; then nothing is stored or sent, and null is
        // returned.
        Location loc = lm.getLastKnownLocation(best);
        if(loc !=null)
        {
        	SharedPreferences settings = ctx.getSharedPreferences("PREF", Context.MODE_PRIVATE);
    		if( settings.getBoolean("location_state", false))
    			sendLocationToCloud(ctx, loc);
    		
        	ShpmnLog.v(getClass().getSimpleName(), "best provider's location-->" + loc.getLatitude() + ", "+ loc.getLongitude());

        	Subroutines sub= Subroutines.getInstance();
        	sub.setLocation(loc);
        }
        return loc;
	}
	
	public void handleLocationSettings( Context context, boolean newState ) {
		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("location_state", newState);
		// commit writes synchronously, so the next read sees the new state.
		editor.commit();
	}
	
	public void sendLocationToCloud( Context context, Location loc ) {
		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		String sessionID= settings.getString("session_id", null);
		String deviceID= settings.getString("device_id", null);
		// The session and device ids are passed as read, null if absent. Latitude and longitude go
		// as full-precision decimal strings.
		LocationSenderTask task= new LocationSenderTask(context, sessionID, deviceID, 
				Double.toString(loc.getLatitude()), Double.toString(loc.getLongitude()));
		task.execute();
	}
	
}
