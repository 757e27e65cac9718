/*
 * Bridges location broadcasts to DefaultLocationListener, so fixes delivered by intent take the
 * same path as fixes delivered to a listener.
 */
package com.pelritec.watsons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.pelritec.watsons.location.DefaultLocationListener;

/**
 * Receives the passive location updates requested at start and hands each fix to the default
 * listener. Broadcasts without a fix are ignored there.
 */
public class PassiveLocationChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// LocationManager stores the fix under this key when it reports updates through a
		// PendingIntent; the extra is null when it is absent.
		Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
		DefaultLocationListener.getInstance(context).onLocationChanged(location);
	}
}
