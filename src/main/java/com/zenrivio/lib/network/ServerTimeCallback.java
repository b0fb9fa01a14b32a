package com.zenrivio.lib.network;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quasarix.commonutility.logging.AppLog;

/**
 * Receives the reply as a plain String and passes it to the listener unparsed, or "NetworkError"
 * when none came.
 */
class ServerTimeCallback extends AjaxCallback<String> {

    ServerTimeCallback(WebManager2 parent, LocationCallback l) {
        super();
        this.owner = parent;
        this.callback = l;
    }

    final WebManager2 owner;
    final LocationCallback callback;

    @Override
    public void callback(String url, String json, AjaxStatus status) {
        AppLog.error("URL::", url);
        AppLog.error("Server time:", " Response::" + owner.response);
        owner.response = json == null ? "NetworkError" : json;


        callback.onResponse(owner.response);
    }

}
