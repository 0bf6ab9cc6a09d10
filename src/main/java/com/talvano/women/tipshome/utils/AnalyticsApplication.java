/*
 * Keeps one analytics Tracker for the whole process, built on first request from the ga_trackingId
 * string and synchronized so that concurrent first calls still create only one.
 */
package com.talvano.women.tipshome.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talvano.women.tipshome.R;

/**
 * The application, which holds the Tracker that all screens share.
 */
public class AnalyticsApplication extends Application {

	private Tracker mTracker;

	/**
	 * The default Tracker of this application, made on first use.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(getString(R.string.ga_trackingId));
		}
		return mTracker;
	}
}
