/*
 * Stand-in for android-query's AjaxCallback: receives a request's result; AQuery does the request.
 */
package com.androidquery.callback;

public class AjaxCallback<T> {

    private int retries;

    /** Tries the request up to this many more times when it gets no reply. */
    public AjaxCallback<T> retry(int retries) {
        this.retries = retries;
        return this;
    }

    public int retries() {
        return retries;
    }

    /** Called on the main thread with the result (null when the request failed). */
    public void callback(String url, T object, AjaxStatus status) {
    }
}
