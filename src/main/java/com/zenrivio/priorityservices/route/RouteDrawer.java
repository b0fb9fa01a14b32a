package com.zenrivio.priorityservices.route;

import android.graphics.Color;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenrivio.lib.messaging.PolylineDecoder;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;

/**
 * Draws the route from the shadowee to the destination on the session map: the driving directions
 * come from the Google Maps directions service as an encoded polyline, which PolylineDecoder turns
 * into points.
 */
public class RouteDrawer extends AjaxCallback<b.b.d> {
	private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json?origin=%s,%s&destination=%s,%s&sensor=false";

	private final ShadowMeInProgressAcitivity activity;

	public RouteDrawer(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	/**
	 * Asks for the route; it is drawn when the answer arrives. Without an answer nothing is drawn.
	 */
	public void drawRoute(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
		String url = String.format(DIRECTIONS_URL, fromLatitude, fromLongitude, toLatitude, toLongitude);
		new AQuery(activity).ajax(url, b.b.d.class, this);
	}

	@Override
	public void callback(String url, b.b.d directions, AjaxStatus status) {
		if (directions == null) {
			return;
		}
		try {
			b.b.b_2 routes = directions.n("routes");
			if (routes.a() > 0) {
				String points = routes.l(0).p("overview_polyline").l("points");
				activity.drawPolyline(PolylineDecoder.decodePolyline(points), Color.BLUE);
			}
		} catch (b.b.c e) {
			e.printStackTrace();
		}
	}
}
