package com.zenrivio.priorityservices.shadowme;

import android.view.View;
import android.widget.AdapterView;

/**
 * A suggestion picked in the destination field is searched and set as the destination, as the
 * search button does.
 */
class DestinationSelectListener implements AdapterView.OnItemClickListener {
	final ShadowMeInProgressAcitivity activity;

	DestinationSelectListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.searchDestination();
		activity.toggleDestinationPanel();
	}
}
