/*
 * Contract for sending JSON messages; both implementations shown need the context from initialize
 * before either send method runs.
 */
package com.zenrivio.btfwservices;

import android.content.Context;

import org.json.JSONObject;

public interface  MessageSender
{
    public void initialize(Context context);
    public boolean send(JSONObject message);
    public boolean sendWithPriority (String destination, String priority, JSONObject first);
    // end of interface
}
