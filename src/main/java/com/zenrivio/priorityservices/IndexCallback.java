package com.zenrivio.priorityservices;

/**
 * Single-method callback; implementers receive the chosen index as an int.
 */
public interface IndexCallback {
	/**
	 * Called with the selected index
	 */
	void onSelected(int index);
}
