package com.zenrivio.priorityservices.geofence;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.lib.network.WebManager;
import com.zenrivio.listener.MessageListener;

import java.util.List;

/**
 * The methods FenceEditor.html calls under the name "androidInterface". The page calls them on
 * a WebView background thread.
 */
class FenceJsInterface implements MessageListener {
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
	 * Called by the page's saveFenceNew and saveFenceEdit with the fence it shows (fenceId empty
	 * for a new one, type 0 when editing). Saves it at the backend; the reply goes to onMessage.
	 */
	@JavascriptInterface
	public void saveFence(String accountId, String deviceId, String fenceId, int type,
			double lat, double lng, double radius) {
		new WebManager(fragment.getActivity()).saveFence(accountId, deviceId, fenceId, type, lat, lng, radius, this);
	}

	/**
	 * The backend's reply to saveFence: its Result is the fence id.
	 */
	@Override
	public void onMessage(String msg) {
		fenceSaved(!ResponseParser.isError(msg), ResponseParser.parseResultValue(fragment.getActivity(), msg));
	}

	/**
	 * Called by the page when the fence it shows is not valid, and by onMessage. Passes the
	 * outcome with the fragment's pendingAction to the host activity on the UI thread, after
	 * closing the progress dialog.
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
