/*
 * Keeps PendingAlert objects in insertion order; getAlerts hands back the backing list itself, so
 * edits made through it change this list.
 */
package com.zenrivio.f.notify;

import java.util.ArrayList;

public class AlertList {

	private ArrayList<PendingAlert> alerts = null;

	public AlertList() {
		alerts = new ArrayList<PendingAlert>();
	}

	public void add(PendingAlert alert) {
		alerts.add(alert);
	}

	public ArrayList<PendingAlert> getAlerts() {
		return alerts;
	}

}
