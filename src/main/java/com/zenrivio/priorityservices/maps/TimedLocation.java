/*
 * A location sample with a timestamp, ordered by time through the raw Comparable interface so that
 * collections of it can be sorted chronologically.
 */
package com.zenrivio.priorityservices.maps;

public class TimedLocation implements Comparable{

	public long timestamp;
	
	public double latitude;
	
	public double longitude;

	@Override
	public int compareTo(Object another) {
		// Because of the cast, comparing against anything other than a TimedLocation throws
		// ClassCastException.
		return compareByTime((TimedLocation)another);
	}
	
	// ascending order by timestamp
	public int compareByTime(TimedLocation another){
		// Example: timestamps 100 and 200 give -1, and equal ones give 0; explicit comparisons
		// avoid the overflow that subtracting two longs could cause.
		return timestamp < another.timestamp ? -1 : (timestamp == another.timestamp ? 0 : 1);
	}
	
	
}
