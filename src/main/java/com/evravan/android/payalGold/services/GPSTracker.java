/*
 * A Service that stores each location handed to onLocationChanged in a package-visible field;
 * onBind returns null, so clients cannot bind to it.
 */
package com.evravan.android.payalGold.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.IBinder;

/**
 * Keeps the last location reported to it.
 */
public class GPSTracker extends Service implements LocationListener {
	Location location;

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
