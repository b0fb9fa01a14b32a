/*
 * Callback reporting last-update time, success and whether the update was forced.
 */
package com.zenrivio.listener;

public interface UpdateListener {
    public void onUpdate(long lastUpdate, boolean success, boolean forced);
}
