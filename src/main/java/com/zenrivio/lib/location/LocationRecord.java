/*
 * Holds one location report as strings and fills most of it from a positional JSON array; the rest
 * is plain accessors and a toString that joins fields with newlines.
 */
package com.zenrivio.lib.location;

import org.json.JSONArray;
import org.json.JSONException;

public class LocationRecord {
	
	private String senderNo;
	private String timestamp;
	private String latitude;
	private String longitude;
	private String address;
	private String trustedDevices;
	private String networkProvider;
	private String frequency;
	private String accuracy;
	private String name;
	
	/**
	 * Reads seven fields from fixed array positions: 0 longitude, 1 address, 2 sender number, 3
	 * timestamp, 4 latitude, 5 network provider, 6 trusted devices. Frequency, accuracy and name
	 * are never touched here. Returns false for a null array, fewer than seven elements, or a
	 * JSONException; on an exception, fields set before the failing index keep their new values.
	 */
	public boolean parseFromArray(JSONArray jsonArray){
		boolean parsingSucess = true;
		if(jsonArray != null){
			if(jsonArray.length() >= 7){
				try{
					setSenderNo(jsonArray.getString(2));
					setTimestamp(jsonArray.getString(3));
					setLatitude(jsonArray.getString(4));
					setLongitude(jsonArray.getString(0));
					setAddress(jsonArray.getString(1));
					setTrustedDevices(jsonArray.getString(6));
					setNetworkProvider(jsonArray.getString(5));
				}catch(JSONException jsone){
					parsingSucess = false;
				}
			}else{
				parsingSucess = false;
			}
		}else{
			parsingSucess = false;
		}

		return parsingSucess;
	}

	public String getSenderNo() {
		return senderNo;
	}

	public void setSenderNo(String senderNo) {
		this.senderNo = senderNo;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTrustedDevices() {
		return trustedDevices;
	}

	public void setTrustedDevices(String trustedDevices) {
		this.trustedDevices = trustedDevices;
	}

	public void setNetworkProvider(String networkProvider) {
		this.networkProvider = networkProvider;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	
	@Override
	public String toString() {
		// String concatenation prints null fields as the text null; latitude, longitude,
		// frequency, accuracy and name are left out.
		return senderNo+"\n"+timestamp+"\n"+address+"\n"+trustedDevices+"\n"+networkProvider;
	}
}
