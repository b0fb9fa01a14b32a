/*
 * Handles geofencing GCM messages by request code. Some codes switch GPS on or off through local
 * broadcasts and record the geofence-vicinity state in AppPreferences, some are ignored, and the
 * rest post an entry/exit notification built from the JSON payload. setExtras must come before
 * handle, because both handle and the notification read the Bundle; prepare does nothing.
 */
package com.zenrivio.priorityservices.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.priorityservices.PriorityServicesActivity;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.smnotif.NotificationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceHandler implements MessageHandler {
  Context context;
  private DbAdapter dataStore;
  private Bundle extras;
  
  public GeofenceHandler(Context ctx) {
    this.context=ctx;
    this.dataStore=DbAdapter.getInstance(this.context);
  }

  @Override
  public void prepare() {
  }

  @Override
  public void handle() 
  {
    try
    {
    // Codes are checked in this order: 8013, 8016, 8014 and 8006 do nothing; 8011 starts GPS; 8015
    // and 8012 stop it. 8001 notifies only when entry/exit notifications are enabled in
    // preferences, and any other code always notifies.
    if ((extras.getInt("request_code") == 8013)
        || (extras.getInt("request_code") == 8016)) {
      // nothing to do for these request codes
    }
    else if(extras.getInt("request_code")==8011)  // start gps
    {
      startGps();
    }
    else if(extras.getInt("request_code")==8015)
      stopGps(); // stop gps
    else if((extras.getInt("request_code")==8012))
    {
      this.stopGps();
    }
    else if((extras.getInt("request_code")==8014)
        ||(extras.getInt("request_code")==8006))
    {
      // nothing to do for these request codes
    }
    else if (extras.getInt("request_code") != 8001) {
      sendGeofenceNotification();
    } else if (AppPreferences.getInstance(context).isEntryExitNotifications()) {
      sendGeofenceNotification();
    }
  }catch(Exception ex) {
    // Any exception, including a null Bundle when setExtras was skipped, is written to the file
    // log instead of propagating.
    FileLogger.writeLog(context,"safetyapplog_7","GeoFenceHandleMessage"+ex.getMessage());
    }
  }

  // start gps for thirty seconds
  private void startGps() {
    Bundle bundle = new Bundle();
    // The broadcast asks for 30000 ms of GPS. The vicinity flag is then set, with the current time
    // stored as its start.
    bundle.putLong("GpsOnTime", 30000L);
    Intent in = new Intent("StartGpsLocationRequest");
    in.putExtras(bundle);
    LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    AppPreferences.getInstance(context).setInVicinityOfGeofence(true);
    AppPreferences.getInstance(context).setInGeofenceSince(System.currentTimeMillis());
  }

  // stop gps
  private void stopGps() {
    Intent in = new Intent("StopGpsLocationRequest");
    LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    AppPreferences.getInstance(context).setInVicinityOfGeofence(false);
    AppPreferences.getInstance(context).setInGeofenceSince(0);
  }
  @Override
  public void setExtras(Bundle extras) {
    this.extras = extras;
  }
  
  private void sendGeofenceNotification() {
    String payload = extras.getString("payload");
    long receivedTime = System.currentTimeMillis();
    //Read the message
    long groupId=0;
    String message="";
    try {
      // "Message" is required. "Timestamp" is optional, with the server time from UtilityManager
      // as the fallback, and whatever getClockSkew returns for that time becomes the notification
      // timestamp.
      JSONObject json = new JSONObject(payload);
            message = json.getString("Message");            
           long creationTime = 0;
           
           if(json.has("Timestamp")) {
             creationTime = json.getLong("Timestamp");
           } else {
             creationTime = UtilityManager.getServerTime(context);
           }
           receivedTime = UtilityManager.getClockSkew(context, creationTime);
      // ClientGroupID is read last, so if it or any earlier field fails, groupId stays 0 and
      // nothing is posted. For example, {"Message":"x","ClientGroupID":"abc"} keeps groupId at 0.
      String tempGroupId = json.getString("ClientGroupID");
      groupId = Long.parseLong(tempGroupId);
    } catch (JSONException e) {
      e.printStackTrace();
    } catch(NumberFormatException e) {
      e.printStackTrace();
    }
    // Only a positive group ID that the data store reports as confirmed gets a notification.
    if(groupId > 0 && dataStore.isGroupConfirmed(groupId)) {
      Notif myNotif = new Notif();
      String className = PriorityServicesActivity.class.getName();
      myNotif.setAction(className);
      
      // The action names PriorityServicesActivity, and these extras carry the group ID and a
      // fromNotification flag for it.
      Bundle view = new Bundle();
      view.putLong("GroupID", groupId);
      view.putBoolean("fromNotification", true);
      myNotif.setExtraBundle(view);
      myNotif.setRead(false);
      myNotif.setAutoCancel(true);
      myNotif.setOngoing(false);
      myNotif.setTickerText(message);
      myNotif.setDeviceNotificationId(7001);
      myNotif.setSound(true);
      myNotif.setVibrate(false);
      myNotif.setShowInList(true);
      myNotif.setContent(message);
      myNotif.setTimestamp(receivedTime);
      myNotif.setTitle(context.getResources().getString(R.string.entryExitAlert));
      NotificationHelper.postNotificationAndSave(this.context, myNotif, NotificationActivity.class.getName(), true);
    }
  }
}
