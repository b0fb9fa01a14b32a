/*
 * Contract for GCM handlers: callers invoke setExtras, then prepare, then handle.
 */
package com.zenrivio.priorityservices.gcm;

import android.os.Bundle;

public interface MessageHandler {
  public void prepare();
  public void setExtras(Bundle extras);
  public void handle();
}
