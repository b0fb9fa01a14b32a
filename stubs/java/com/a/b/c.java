/*
 * Stand-in for the app's obfuscated copy of android-query's AjaxCallback: a(url, result, status) is callback(...).
 */
package com.a.b;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

public class c<T> extends AjaxCallback<T> {

    /** callback */
    public void a(String url, T object, d status) {
    }

    @Override
    public void callback(String url, T object, AjaxStatus status) {
        a(url, object, new d(status.getCode(), status.getMessage()));
    }
}
