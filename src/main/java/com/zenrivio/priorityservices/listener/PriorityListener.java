/*
 * Three no-argument callbacks that signal start, stop and reset.
 */
package com.zenrivio.priorityservices.listener;

public interface PriorityListener {

	public void onStart2();
	
	public void onStop2();
	
	public void onReset();
}
