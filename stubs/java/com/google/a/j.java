/*
 * Stand-in for the app's obfuscated copy of Gson: hands on to the real Gson.
 */
package com.google.a;

import com.google.gson.Gson;

public class j {

    /** toJson */
    public String a(Object src) {
        return new Gson().toJson(src);
    }
}
