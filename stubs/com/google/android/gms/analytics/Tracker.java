/*
 * Stand-in for the analytics service's Tracker: send logs the hit with the tracking id under the
 * tag "Tracker", instead of sending it to the service.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * Logs at once on the calling thread, where the library queues the hit for later dispatch.
	 */
	public void send(Map<String, String> hit) {
		Log.i("Tracker", trackingId + " " + hit);
	}
}
