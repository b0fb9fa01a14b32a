/*
 * Stand-in for the app's obfuscated copy of android-query's AQuery: a(...) is ajax(...).
 */
package com.a;

import android.content.Context;

import com.androidquery.AQuery;

import java.util.Map;

public class a_2 extends AQuery {

    public a_2(Context context) {
        super(context);
    }

    /** ajax: GET url. */
    public <T> a_2 a(String url, Class<T> type, com.a.b.c<T> callback) {
        ajax(url, type, callback);
        return this;
    }

    /** ajax: POST of params' "%entity" body to url. */
    public <T> a_2 a(String url, Map<String, ?> params, Class<T> type, com.a.b.c<T> callback) {
        ajax(url, params, type, callback);
        return this;
    }
}
