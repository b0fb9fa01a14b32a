/*
 * Handles the JSON reply to WebManager2.getDataWithSession and passes the body text, or
 * "NetworkError", to a MessageListener. A null reply starts a SessionRetryThread built from this
 * callback while owner.sessionRetries is above zero. This callback holds no request key and leaves
 * pendingUrls untouched.
 */
package com.zenrivio.lib.network;

import android.content.Context;

import org.json.JSONObject;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenrivio.listener.MessageListener;

class NetworkRetryCallback extends AjaxCallback<JSONObject> {

    NetworkRetryCallback(WebManager2 parent, final String urlToPost, final Context context, final MessageListener l) {
        super();
        this.owner = parent;
        this.c = context;
        this.url = urlToPost;
        this.listener = l;
    }

    final WebManager2 owner;
    final Context c;
    final MessageListener listener;
    final String url;

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (json == null) {
            // Post-decrement: a count of 0 reports the error at once and leaves -1 behind.
            if (owner.sessionRetries-- > 0) {
                try {
                    owner.retryThread = null;
                    owner.retryThread = new SessionRetryThread(this);
                    owner.retryThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                listener.onMessage("NetworkError");
            }
        } else {
            owner.response = json.toString();
            listener.onMessage(owner.response);

        }
    }

}
