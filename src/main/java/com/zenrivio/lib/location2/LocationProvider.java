package com.zenrivio.lib.location2;

import android.location.Location;

/**
 * Holds one location fix, or null when none was found.
 */
public class LocationProvider {

	private Location location;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
