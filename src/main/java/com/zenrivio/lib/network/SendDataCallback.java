/*
 * Handles the JSON reply to WebManager2.getDataWithRetry and hands the body text to a
 * LocationCallback. A null reply never calls the callback directly. Instead it records the key in
 * owner.pendingUrls and leaves the retry, or the "NetworkError" report, to a RetryThread.
 */
package com.zenrivio.lib.network;

import android.content.Context;

import org.json.JSONObject;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class SendDataCallback extends AjaxCallback<JSONObject> {

    SendDataCallback(WebManager2 parent, final String key, final String urlToPost, final Context context, final LocationCallback l) {
        super();
        this.owner = parent;
        this.c = context;
        this.key = key;
        this.url = urlToPost;
        this.callback = l;
    }

    final WebManager2 owner;
    final Context c;
    final String key;
    final String url;
    final LocationCallback callback;

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (json == null) {
            try {
                // A key already in pendingUrls starts no second RetryThread, and keys leave the
                // list only when a non-null reply arrives below.
                if (!owner.pendingUrls.contains(key)) {
                    owner.pendingUrls.add(key);
                    new RetryThread(this, "sendDataToServerInAqueryGetMethod").start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            owner.response = json.toString();
            owner.pendingUrls.remove(key);
            callback.onResponse(owner.response);
        }
    }

}
