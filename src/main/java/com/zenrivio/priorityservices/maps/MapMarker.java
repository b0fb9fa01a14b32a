/*
 * A static-map marker whose color defaults to "red" and whose label defaults to empty; addMarker
 * overrides them only with non-null values.
 */
package com.zenrivio.priorityservices.maps;

class MapMarker {
	
	MapMarker(StaticMapBuilder owner){
		this.owner = owner;
		position = new MapPoint(owner);
		color = "red";
		label = "";
	}
	
	final StaticMapBuilder owner;
	
	MapPoint position;
	
	String color;
	
	String label;

}
