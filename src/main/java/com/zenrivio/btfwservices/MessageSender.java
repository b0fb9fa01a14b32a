package com.zenrivio.btfwservices;

import android.content.Context;

import b.b.d;

/**
 * Common contract for senders; initialize must get a Context before send or sendWithPriority.
 */
public interface  MessageSender
{
    public void initialize(Context context);
    public boolean send(d message);
    public boolean sendWithPriority (String destination, String priority, d first);
    // end of interface
}
