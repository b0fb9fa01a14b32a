/*
 * Handles the JSON reply to WebManager2.postDataWithCcCallback and reports the body text or
 * "NetworkError" to a GroupCallback. It never retries: a null reply reports the error at once.
 */
package com.zenrivio.lib.network;

import org.json.JSONObject;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quasarix.commonutility.logging.AppLog;

class SimpleResponseCallback extends AjaxCallback<JSONObject> {

    SimpleResponseCallback(WebManager2 parent, final GroupCallback l, final String key) {
        super();
        this.owner = parent;
        this.callback = l;
        this.key = key;
    }

    final WebManager2 owner;
    final GroupCallback callback;
    final String key;

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (json == null) {
            callback.onResult("NetworkError");
        } else {
            AppLog.error("AQuery Response:", owner.response + " and URL::" + url);
            owner.response = json.toString();
            // Only a non-null reply clears the key from pendingUrls.
            owner.pendingUrls.remove(key);
            callback.onResult(owner.response);
        }
    }

}
