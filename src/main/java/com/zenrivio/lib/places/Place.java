package com.zenrivio.lib.places;

/**
 * A saved place (geofence) as read from the places table.
 */
public class Place {

	public long id;
	public String name;
	/** Time in milliseconds after which the place is dropped; 0 or below never expires. */
	public long expiryDate;
	public String fenceId;
	public boolean active;
}
