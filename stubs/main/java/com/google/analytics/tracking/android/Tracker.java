// Stand-in for Google Analytics v3 Tracker: logs each hit, sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Log.d("analytics", trackingId + " " + params);
	}
}
