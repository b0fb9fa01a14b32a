package com.zenrivio.lib.datastore;

/**
 * The route of a ShadowMe session as stored in shadowmeinfo: where the session started and
 * where it is headed, by the session's group id. Coordinates are kept as strings.
 */
public class ShadowMeInfo {

	private long id;
	private long groupId;
	private String sourceLat;
	private String sourceLong;
	private String destinationLat;
	private String destinationLong;
	private long timestamp;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getSourceLat() {
		return sourceLat;
	}

	public void setSourceLat(String sourceLat) {
		this.sourceLat = sourceLat;
	}

	public void setSourceLatitude(String sourceLatitude) {
		this.sourceLat = sourceLatitude;
	}

	public String getSourceLong() {
		return sourceLong;
	}

	public void setSourceLong(String sourceLong) {
		this.sourceLong = sourceLong;
	}

	public void setSourceLng(String sourceLng) {
		this.sourceLong = sourceLng;
	}

	public void setSourceLongitude(String sourceLongitude) {
		this.sourceLong = sourceLongitude;
	}

	public String getDestinationLat() {
		return destinationLat;
	}

	public void setDestinationLat(String destinationLat) {
		this.destinationLat = destinationLat;
	}

	public String getDestinationLatitude() {
		return destinationLat;
	}

	public void setDestinationLatitude(String destinationLatitude) {
		this.destinationLat = destinationLatitude;
	}

	public String getDestinationLong() {
		return destinationLong;
	}

	public void setDestinationLong(String destinationLong) {
		this.destinationLong = destinationLong;
	}

	public void setDestinationLng(String destinationLng) {
		this.destinationLong = destinationLng;
	}

	public String getDestinationLongitude() {
		return destinationLong;
	}

	public void setDestinationLongitude(String destinationLongitude) {
		this.destinationLong = destinationLongitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
