package com.zenrivio.priorityservices.geofence;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Once the fence editor page has loaded, centres it on the fragment's latLng and enables the
 * buttons that save a fence.
 */
class FenceWebViewClient extends WebViewClient {
	final GeofenceFragment fragment;

	FenceWebViewClient(GeofenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		fragment.ready = true;
		fragment.progressBar.setVisibility(View.GONE);
		// latLng is "lat,lng", which is also the argument list of setCentre.
		view.loadUrl("javascript:setCentre(" + fragment.latLng + ")");
		fragment.checkInLaterButton.setEnabled(true);
		fragment.addPlaceButton.setEnabled(true);
	}
}
