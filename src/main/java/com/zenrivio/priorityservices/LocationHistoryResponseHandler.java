/*
 * Parses the server's location history reply and passes it on for drawing. The reply is a JSON
 * array of [lat, lon, timestamp] string triples, appended to the activity's shared locationText as
 * "lat,lon,ts#" records. That text is then split back into two strings, "ts,lat#..." and
 * "ts,lon#...", and posted to the activity's main handler. A null or empty reply shows an error
 * toast on the UI thread instead.
 */
package com.zenrivio.priorityservices;

import org.json.JSONArray;
import org.json.JSONException;

import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.network.LocationCallback;

class LocationHistoryResponseHandler implements LocationCallback {
    final PriorityServicesActivity activity;

    LocationHistoryResponseHandler(PriorityServicesActivity servicesActivity) {
        this.activity = servicesActivity;
    }

    @Override
    public void onResponse(String response) {
        AppLogger.logWithContext("dev_user", "Location Response::" + response, this.activity);
        try {
            // locationText is appended to and never reset here. An empty reply still falls through
            // to the length check below, which then works on whatever text the field already
            // holds.
            if (response == null || response.equalsIgnoreCase("")) {
                this.activity.runOnUiThread(new LocationErrorRunnable(this));
            } else {
                JSONArray items = new JSONArray(response);
                for (int i = 0; i < items.length(); i++) {
                    JSONArray innerl = items.getJSONArray(i);
                    // Each element is cast to String, so the server must send the latitude,
                    // longitude and timestamp as JSON strings.
                    String latstr = (String) innerl.get(0);
                    String lonstr = (String) innerl.get(1);
                    // For example, [["12.9","77.6","1000"]] appends "12.9,77.6,1000#".
                    this.activity.locationText += latstr + "," + lonstr + "," + ((String) innerl.get(2)) + "#";
                }
            }
            if (this.activity.locationText.trim().length() == 0) {
                AppLogger.info("GetLocationHistory: ", "returned zero location");
                AppLogger.logWithContext("deeplocation", "Location History:: Length 0 Returned", this.activity);
            } else {
                // split drops trailing empty strings, so "a,b,c#d,e,f#" gives two records, not
                // three.
                String[] splitcoords = this.activity.locationText.split("#");
                AppLogger.logWithContext("deeplocation", "Location History:: Length After Split==>>" + splitcoords.length, this.activity);
                if (splitcoords.length == 0) {
                    AppLogger.info("GetLocationHistory: ", "returned zero location");
                    AppLogger.logWithContext("deeplocation", "Location History:: Length 0 Returned Split Failed", this.activity);
                    return;
                }
                AppLogger.logWithContext("deeplocation", "Location History:: Location History Length::" + splitcoords.length, this.activity);
                String addresswisecols1 = "";
                String addresswisecols2 = "";
                for (int i2 = 0; i2 < splitcoords.length; i2++) {
                    // Each record must hold at least three comma-separated parts: latitude,
                    // longitude and timestamp, in that order.
                    String[] numericval = splitcoords[i2].split(",");
                    String lat = numericval[0];
                    String lon = numericval[1];
                    String ts = numericval[2];
                    // For example, the record "12.9,77.6,1000" appends "1000,12.9#" to the first
                    // string and "1000,77.6#" to the second.
                    addresswisecols1 = addresswisecols1 + ts + "," + lat + "#";
                    addresswisecols2 = addresswisecols2 + ts + "," + lon + "#";
                }
                // Posting to mainHandler hands the drawing to that handler's thread instead of the
                // callback's.
                this.activity.mainHandler.post(new LocationHistoryRunnable(this, addresswisecols1, addresswisecols2));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
