/*
 * Stand-in for the app's obfuscated copy of android-query's AjaxStatus.
 */
package com.a.b;

import com.androidquery.callback.AjaxStatus;

public class d extends AjaxStatus {

    public d(int code, String message) {
        super(code, message);
    }
}
