package com.zenrivio.priorityservices.geofence;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Shows the fence editor's loading progress on the fragment's progress bar and its alerts as
 * toasts.
 */
class FenceChromeClient extends WebChromeClient {
	final GeofenceFragment fragment;

	FenceChromeClient(GeofenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		fragment.progressBar.setProgress(newProgress);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
		result.confirm();
		return true;
	}
}
