/*
 * Handles the JSON reply to WebManager2.postDataWithGeoFence and reports the outcome through
 * UpdateListener.onUpdate, passing back the timestamp and flag the caller supplied. A null reply
 * starts a GeoFenceRetryThread built from this callback while owner.geoFenceRetries is above zero,
 * and reports false once that count is spent. A non-null reply is judged by
 * owner.isSuccessResponse. A body with IsError true, or with a Result containing FAIL, therefore
 * reports false even though the server answered.
 */
package com.zenrivio.lib.network;

import android.content.Context;

import org.json.JSONObject;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quasarix.commonutility.logging.AppLog;
import com.zenrivio.listener.UpdateListener;

class GeoFenceCallback2 extends AjaxCallback<JSONObject> {

    GeoFenceCallback2(WebManager2 parent, String urlToPost, final String postData, final Context context, final UpdateListener l, long timestamp, boolean flag, final String key, UpdateListener l1) {
        super();
        this.owner = parent;
        this.urlToPost = urlToPost;
        this.c = context;
        this.post = postData;
        this.listener = l;
        this.timestamp = timestamp;
        this.flag = flag;
        this.key = key;
        this.local = l1;
    }

    final WebManager2 owner;
    final Context c;
    final String post;
    final UpdateListener listener;
    final UpdateListener local;
    final String key;
    final boolean flag;
    final long timestamp;
    final String urlToPost;

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (json == null) {
            // Each null reply that reaches here takes one from the shared count; with a count of
            // 1, one retry thread starts and the next null reply reports failure.
            if (owner.geoFenceRetries-- > 0) {
                try {
                    owner.geoFenceThread = null;
                    owner.geoFenceThread = new GeoFenceRetryThread(this);
                    owner.geoFenceThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                local.onUpdate(timestamp, flag, false);
            }

        } else {
            AppLog.info("AQuery GeoFence Response:", owner.response + " and URL::" + url);
            owner.response = json.toString();
            boolean isSuccess = owner.isSuccessResponse(owner.response);
            // The key leaves pendingUrls whatever isSuccess turned out to be, because an answer
            // arrived.
            owner.pendingUrls.remove(key);
            local.onUpdate(timestamp, flag, isSuccess);
        }


    }

}
