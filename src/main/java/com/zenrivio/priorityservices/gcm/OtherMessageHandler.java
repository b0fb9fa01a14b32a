/*
 * Handles "other"-type GCM messages by starting or stopping GPS through local broadcasts and
 * setting the somebody-viewing-you flag in AppPreferences. prepare copies the payload and request
 * code out of the Bundle given to setExtras, so the calls must come in the order setExtras,
 * prepare, handle.
 */
package com.zenrivio.priorityservices.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherMessageHandler implements MessageHandler {
  private String payload = null;
  private int requestCode = -1;
  public int creationTime = (int) System.currentTimeMillis();
  private DbAdapter dataStore;
  private Bundle extras;
  private String deviceId;
  private AppPreferences settings = null;
  private SecureMeApplication app = null;
  Context context;
  
  public OtherMessageHandler(Context ctx) {
    this.context=ctx;
    settings = AppPreferences.getInstance(this.context);
    app = (SecureMeApplication) this.context.getApplicationContext();
  }
  
  @Override
  public void prepare() 
  { 
    payload = extras.getString("payload");
    requestCode = extras.getInt("request_code");
    dataStore = DbAdapter.getInstance(context);
    deviceId = dataStore.getMyPhoneNumber();
  }

  @Override
  public void handle() {
    try{
    JSONObject json = new JSONObject(payload);
    // The payload may wrap its data in an inner "payload" object, which is unwrapped when present.
    if(json.has("payload"))
      json = json.getJSONObject("payload");
    // Only 7010 (start) and 7011 (stop) act; other codes are parsed and then ignored.
    switch (requestCode) {
    case 7010:
      this.startGps(json);
      break;
    case 7011:
      this.stopGps(json);
      break;
    }
  }catch(JSONException ex){
    FileLogger.writeLog(context,"safetyapplog_7","OtherHandleMessage"+ex.getMessage());
  }
}
  private void startGps(JSONObject json) {
    Bundle bundle = new Bundle();
    bundle.putLong("GpsOnTime",
        30000L);
    Intent in = new Intent("StartGpsLocationRequest");
    in.putExtras(bundle);
    LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    AppPreferences.getInstance(context).setSomebodyViewingYou(true); 

  }
  
  private void stopGps(JSONObject json) {
    AppPreferences.getInstance(context).setSomebodyViewingYou(false);
    Intent in = new Intent("StopGpsLocationRequest");
    LocalBroadcastManager.getInstance(context).sendBroadcast(in);
  }
  @Override
  public void setExtras(Bundle extras) {
    this.extras = extras;
  }
}
