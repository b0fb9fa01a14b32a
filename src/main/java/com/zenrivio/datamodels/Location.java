package com.zenrivio.datamodels;

/**
 * Location of a chat message
 */
public class Location {

	private String longitude;
	private String latitude;
	private String accuracy;

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
}
