/*
 * Passes the JSON body of a WebManager2.getData reply to a LocationCallback2 as text, or
 * "NetworkError" when no JSON came back, with no retry and no pending-key bookkeeping; the owner's
 * shared response field is overwritten first either way.
 */
package com.zenrivio.lib.network;

import org.json.JSONObject;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class ResponseCallback extends AjaxCallback<JSONObject> {

    ResponseCallback(WebManager2 parent, LocationCallback2 callback2) {
        super();
        this.owner = parent;
        this.callback = callback2;
    }

    final WebManager2 owner;
    final LocationCallback2 callback;

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        owner.response = json != null ? json.toString() : "NetworkError";

        callback.onResult(owner.response);
    }

}
