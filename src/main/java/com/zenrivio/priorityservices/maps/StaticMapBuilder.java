/*
 * Builds a Google Static Maps request from a center point, a zoom level and any added markers,
 * then downloads the image. Callers construct it with the center, call addMarker any number of
 * times, then call fetchImage; markers added after fetchImage are not part of that request.
 * buildUrl joins the base query from buildUrlFormat with one markers parameter per marker, and
 * GatewayClient delivers the bytes through MapImageCallback to the caller's ImageListener.
 */
package com.zenrivio.priorityservices.maps;

import android.content.Context;

import com.zenrivio.lib.network.GatewayClient;

import java.util.ArrayList;

public class StaticMapBuilder {

	
	
	String baseUrl = "http://maps.googleapis.com/maps/api/staticmap?center=0.000000,0.000000&zoom=14&size=256x282&maptype=jpg&format=roadmap";

	MapPoint center = new MapPoint(this);

	int zoomLevel;

	MapPoint visible = new MapPoint(this);

	String mapType = "roadmap";

	String imageFormat = "jpg";

	ArrayList<MapMarker> markers = new ArrayList<MapMarker>();

	Context context;
	
	public StaticMapBuilder(Context context, String latitude, String longitude, int zoomLevel) {
		this.context = context;
		this.center.latitude = latitude;
		this.center.longitude = longitude;
		this.zoomLevel = zoomLevel;

	}
	
	public void fetchImage(final ImageListener listen)
	{
		String url = null;
		
		url = buildUrl();
		
		// The image arrives through the callback, not as a return value.
		new GatewayClient(this.context).fetchContent(url, new MapImageCallback(this, listen));
		
	}

	/**
	 * Example: center 12.9,77.6, zoom 14 and one default marker at 1.5,2.5 give the query
	 * center=12.9,77.6&zoom=14&size=256x282&maptype=roadmap&format=jpg&markers=color:red%7Clabel:%7C1.5,2.5.
	 */
	private String buildUrl() {

		StringBuilder urlBuilder = new StringBuilder();

		urlBuilder.append(buildUrlFormat(false));

		for (MapMarker mapMarker : markers) {
			urlBuilder.append(markerParams(mapMarker));
		}

		return urlBuilder.toString();
	}

	/**
	 * Coordinates are stored as given, with no range or format check; a null colour or label keeps
	 * the marker's default.
	 */
	public void addMarker(String latitude, String longitude, String colour, String label) {
		MapMarker mapMarker = new MapMarker(this);
		mapMarker.position.latitude = latitude;
		mapMarker.position.longitude = longitude;
		if (colour != null) {
			mapMarker.color = colour;
		}
		if (label != null) {
			mapMarker.label = label;
		}
		markers.add(mapMarker);
	}

	private String buildUrlFormat(boolean empty) {

		if (empty) {
			return String.format("http://maps.googleapis.com/maps/api/staticmap?"
					+ "visible="
					+ "%s,%s,%s,%s,%s&size=256x282&maptype=%s&format=%s",
					center.latitude, center.longitude, "%7c",
					visible.latitude, visible.longitude, zoomLevel, mapType,
					imageFormat);
		} else {
			return String.format("http://maps.googleapis.com/maps/api/staticmap?"
					+ "center=%s,%s&zoom=%d&size=256x282&maptype=%s&format=%s",
					center.latitude, center.longitude, zoomLevel, mapType,
					imageFormat);
		}

	}

	/**
	 * The separator "%7C" is passed as an argument rather than written into the pattern, so
	 * String.format does not read its percent sign as a conversion.
	 */
	private static String markerParams(MapMarker marker) {
		return String.format("&markers=color:%s%slabel:%s%s%s,%s", marker.color,
				"%7C", marker.label, "%7C", marker.position.latitude,
				marker.position.longitude);
	}

	

}
