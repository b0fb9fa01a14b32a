/*
 * Handles the JSON reply to a POST started by WebManager2.postDataWithCallback and reports either
 * the body text or "NetworkError" to the LocationCallback2 it was given. A null reply starts a
 * FamilyMembersRetryThread built from this callback and stores it in the owner's familyThread. A
 * non-null reply removes the request key from the owner's pendingUrls. The retry budget, the last
 * response and the pending keys all live on the shared WebManager2, so every request on that
 * instance reads and writes the same fields.
 */
package com.zenrivio.lib.network;

import android.content.Context;

import org.json.JSONObject;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quasarix.commonutility.logging.AppLog;
import com.quasarix.commonutility.logging.FileLogger;

class FamilyMembersCallback extends AjaxCallback<JSONObject> {

    FamilyMembersCallback(WebManager2 parent, final Context context, final String urlToPost, final String postData, final LocationCallback2 l, final String key, LocationCallback2 location) {
        super();
        this.owner = parent;
        this.c = context;
        this.url = urlToPost;
        this.post = postData;
        this.callback = l;
        this.key = key;
        this.local = location;
    }

    final WebManager2 owner;
    final Context c;
    final String url;
    final String post;
    final LocationCallback2 callback;
    final LocationCallback2 local;
    final String key;

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        FileLogger.logEvent(c, "FamilyMembers", String.valueOf(json));
        // The retry count is post-decremented: starting at 2, the first two null replies that
        // reach this check retry and leave 0, and a third reports the error and leaves -1.
        if (json == null) {
            // Retries draw on owner.postRetryCount through a FamilyMembersRetryThread. Once that
            // count is spent, the listener gets "NetworkError".
            if (owner.postRetryCount-- > 0) {
                try {
                    owner.familyThread = null;
                    owner.familyThread = new FamilyMembersRetryThread(this);
                    owner.familyThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                local.onResult("NetworkError");
        } else {
            AppLog.error("AQuery Response:", owner.response + " and URL::" + url);
            // The owner keeps only the latest body here, so whichever callback on this instance
            // finishes last overwrites it.
            owner.response = json.toString();
            owner.pendingUrls.remove(key);
            FileLogger.logEvent(c, "ShadowMeSessionStart", " Response Received In WebManagerRest::" + owner.response);
            local.onResult(owner.response);

        }
    }

}
