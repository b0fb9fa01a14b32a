package com.zenrivio.priorityservices;

/**
 * The main map screen's ServicesListener.
 */
class ServicesListenerImpl implements ServicesListener {
	final PriorityServicesActivity activity;

	ServicesListenerImpl(PriorityServicesActivity servicesActivity) {
		this.activity = servicesActivity;
	}
}
