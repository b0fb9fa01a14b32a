package com.zenrivio.priorityservices.geofence;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import java.util.List;

/**
 * The methods FenceEditor.html calls under the name "androidInterface". The page calls them on
 * a WebView background thread.
 */
class FenceJsInterface {
	final GeofenceFragment fragment;

	FenceJsInterface(GeofenceFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returns "lat,lng" of the first place the geocoder finds for the address, or an empty string
	 * when it finds none.
	 */
	@JavascriptInterface
	public String findAddress(String address) {
		List<Address> addresses = fragment.autoComplete(address);
		if (addresses == null || addresses.isEmpty()) {
			return "";
		}
		return addresses.get(0).getLatitude() + "," + addresses.get(0).getLongitude();
	}

	/**
	 * Called by the page's saveFenceNew and saveFenceEdit. Passes the outcome with the fragment's
	 * pendingAction to the host activity on the UI thread, after closing the progress dialog.
	 */
	@JavascriptInterface
	public void fenceSaved(boolean success, String fenceId) {
		final Bundle result = new Bundle();
		result.putBoolean("result", success);
		result.putString("fenceID", fenceId);
		result.putString("keyAction", fragment.pendingAction);
		Activity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
					fragment.progressDialog.dismiss();
				}
				fragment.listener.onFragmentResult(result);
			}
		});
	}
}
