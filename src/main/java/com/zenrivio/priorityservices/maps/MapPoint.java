/*
 * Holds a latitude and a longitude as strings, which StaticMapBuilder inserts verbatim into map
 * URLs.
 */
package com.zenrivio.priorityservices.maps;

class MapPoint {
		
		final StaticMapBuilder owner;

		MapPoint(StaticMapBuilder owner){
			this.owner = owner;
		}

		String latitude;

		String longitude;
	}
