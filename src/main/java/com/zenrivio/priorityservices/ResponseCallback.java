package com.zenrivio.priorityservices;

import android.os.Handler;
import android.os.Looper;

import com.zenrivio.lib.network.GroupCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group callback that hands the reply to callback(JSONObject) on the main thread, as a JSON object, or
 * null when the reply is not one (an error text such as "NetworkError").
 */
public abstract class ResponseCallback implements GroupCallback {

	public abstract void callback(JSONObject result);

	@Override
	public void onResult(final String result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					if (result != null) {
						json = new JSONObject(result);
					}
				} catch (JSONException e) {
					json = null;
				}
				callback(json);
			}
		});
	}
}
