package com.zenrivio.priorityservices.shadowme;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.network.WebManager2;
import com.zenrivio.priorityservices.R;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shortens a tracking URL in the background and sends it by SMS.
 */
class ShortenUrlTask extends AsyncTask<String, Void, JSONObject> {

    private ProgressDialog progressDialog;
	private JSONObject result;
	private String mapKey;
	private String longUrl = null;
	private String senderName = null;
	private String shortId;

    final ShadowMeInProgressAcitivity activity;
    
    /**
     * Instantiates a new ShortenUrlTask asynctask.
     */
	ShortenUrlTask(ShadowMeInProgressAcitivity shadowMeInProgressAcitivity) {
        this.activity = shadowMeInProgressAcitivity;
    }

    @Override
    protected JSONObject doInBackground(String... shortUrl) {
        return shortenUrl(shortUrl);
    }
	
    @Override
    protected void onPostExecute(JSONObject result) {
        // Runs on the UI thread, so the SMS and the preference update happen there.
        onShortenResult(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    /**
     * Requests a short URL for the long URL synchronously.
     * @param urls the SMS recipient, the long URL and the sender name
     */
	protected JSONObject shortenUrl(String... urls) {
		// Any failure is caught and printed, including fewer than three arguments. The result then
		// stays null, and onShortenResult sends the long URL instead.
		try {

        	mapKey = urls[0];
        	longUrl = urls[1];
        	senderName = urls[2];
        	WebManager2 manager = new WebManager2();
			JSONObject longUrlJson = new JSONObject();
			String jsonString = null;
			
			longUrlJson.put("longUrl", urls[1]);
			jsonString = longUrlJson.toString();
			
			String jsonResponse = manager.httpPostString(AppPreferences.getInstance(activity).getServiceHost("https://www.googleapis.com")
					+ "/urlshortener/v1/url?key=YOUR_API_KEY", jsonString, 
                                             "application/json", 3);
			
			result = new JSONObject(jsonResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
    }

    /**
     * Sends the tracking message by SMS, with the short URL if one was received.
     * @param result2 the shortener response, or null on failure
     */
	protected void onShortenResult(JSONObject result2) {

		if(this.progressDialog != null)
			this.progressDialog.dismiss();
	try{
		if(result2 != null && result2.has("id")) {
			// Normal sessions send the sender name, the track text and the short id. SOS sessions
			// send the SOS text and the short id.
			shortId = result2.getString("id");
			if (!AppPreferences.getInstance(activity.getBaseContext()).isSosInitiatedSender()) 
				shortId = senderName + " " + activity.getBaseContext().getString(R.string.sm_track_message) + " " + shortId;
			else 
				shortId = activity.getBaseContext().getString(R.string.sm_shadowmesos_message) + " " + shortId;
			
			UtilityManager.sendSms(mapKey, shortId);
			Map<String,String> urlList = new HashMap<String,String>();
			urlList = activity.prefs.getShadowMeTriggerUrls();
			// The full SMS text, not the bare id, is stored under the recipient's number and
			// replaces any earlier entry for that recipient.
			urlList.put(mapKey, shortId);
			activity.prefs.setShadowMeTriggerUrls(urlList);
			if(this.progressDialog != null)
				this.progressDialog.dismiss();
			
		} 
		else {
			if(this.progressDialog != null) {
				this.progressDialog.setMessage("Network Error");
				this.progressDialog.dismiss();
			}
			// Without a response or a short id, the long URL is sent, in the session's wording.
			String smsText = senderName + " " + activity.getBaseContext().getString(R.string.sm_track_message) + " " + longUrl;
			if (AppPreferences.getInstance(activity.getBaseContext()).isSosInitiatedSender())
				smsText = activity.getBaseContext().getString(R.string.sm_shadowmesos_message) + " " + longUrl;
			UtilityManager.sendSms(mapKey, smsText);
			
		}
		
	}
	catch (JSONException e) {

		// If the id cannot be read as text, no SMS is sent and the stored URLs are left
		// unchanged.
		e.printStackTrace();
	}

}
}
