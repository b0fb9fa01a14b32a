package com.zenrivio.priorityservices.geofence;

import android.os.Bundle;

/**
 * Implemented by the activity that hosts GeofenceFragment, which hands it the result of a fence
 * save: "result" (boolean), "fenceID" and "keyAction" (the fragment's pendingAction).
 */
public interface FragmentListener {
	void onFragmentResult(Bundle result);
}
