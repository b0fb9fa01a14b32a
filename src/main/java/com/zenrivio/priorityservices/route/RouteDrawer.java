package com.zenrivio.priorityservices.route;

import android.graphics.Color;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.maps.model.LatLng;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.messaging.PolylineDecoder;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;

import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws the route from the shadowee to the destination on the session map: the driving directions
 * come from the Google Maps directions service as an encoded polyline, which PolylineDecoder turns
 * into points. Without directions the straight line to the destination is drawn.
 */
public class RouteDrawer extends AjaxCallback<JSONObject> {
	private static final String DIRECTIONS_URL = "/maps/api/directions/json?origin=%s,%s&destination=%s,%s&sensor=false";

	private final ShadowMeInProgressAcitivity activity;
	private List<LatLng> line;

	public RouteDrawer(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	/**
	 * Asks for the route; it is drawn when the answer arrives.
	 */
	public void drawRoute(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
		line = Arrays.asList(new LatLng(fromLatitude, fromLongitude), new LatLng(toLatitude, toLongitude));
		String url = AppPreferences.getInstance(activity).getServiceHost("https://maps.googleapis.com")
				+ String.format(DIRECTIONS_URL, fromLatitude, fromLongitude, toLatitude, toLongitude);
		new AQuery(activity).ajax(url, JSONObject.class, this);
	}

	@Override
	public void callback(String url, JSONObject directions, AjaxStatus status) {
		List<LatLng> points = line;
		try {
			JSONArray routes = directions == null ? null : directions.getJSONArray("routes");
			if (routes != null && routes.length() > 0) {
				points = PolylineDecoder.decodePolyline(routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.drawPolyline(points, Color.BLUE);
	}
}
