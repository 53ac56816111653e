// Stand-in for Google Analytics v3 MapBuilder: builds an event hit's parameter map.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder b = new MapBuilder();
		b.map.put("&t", "event");
		b.map.put("&ec", category);
		b.map.put("&ea", action);
		b.map.put("&el", label);
		b.map.put("&ev", value == null ? null : value.toString());
		return b;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(map);
	}
}
