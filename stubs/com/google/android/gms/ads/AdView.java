/*
 * Stand-in for the banner view of the mobile ads service, which is not rebuilt here: it shows
 * nothing and logs each call under the tag "AdView".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private static final String TAG = "AdView";

	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * The size is ignored in this stub. The library keeps it, and loadAd throws there if it is
	 * missing.
	 */
	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Only logs here, with no size or unit id check and no ad fetched.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.i(TAG, "load " + adUnitId);
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
