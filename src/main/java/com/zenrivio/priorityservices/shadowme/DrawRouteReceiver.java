package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

/**
 * Ends a destination search on "<package>.DrawRoute", sent by DestinationSearchThread: draws the
 * stored route, or tells that nothing was found when the "Found" extra is false.
 */
class DrawRouteReceiver extends BroadcastReceiver {
	final ShadowMeInProgressAcitivity activity;

	DrawRouteReceiver(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (intent.getBooleanExtra("Found", true)) {
			activity.moveToGroupLocation(activity.prefs.getCurrentShadowMeGroupGuid());
		} else {
			ToastHelper.showToast(context, context.getString(R.string.no_results_found));
		}
	}
}
