/*
 * Callback that receives one message as a plain string.
 */
package com.zenrivio.listener;

public interface MessageListener {
    public void onMessage(String msg);
}
