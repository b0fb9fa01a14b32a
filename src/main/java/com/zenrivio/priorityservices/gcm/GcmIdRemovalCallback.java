/*
 * Receives the gateway reply for an uploaded ID list. When the reply's "IsError" field is false,
 * it erases that list's text from the stored "gcmidlist" value with replaceAll.
 */
package com.zenrivio.priorityservices.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrivio.listener.MessageListener;

import org.json.JSONException;
import org.json.JSONObject;

// Helper class that handles responses from the gateway about outdated or invalid GCM IDs 
final class GcmIdRemovalCallback implements MessageListener {
  final Context context;
  final String gcmId;
  
  GcmIdRemovalCallback(Context pCtx, String pGcmId) {
    this.context = pCtx;
    this.gcmId = pGcmId;
  }

  @Override
  public void onMessage(String pResponse) {
    try {
      JSONObject jsonResponse = new JSONObject(pResponse);
      // A reply without an "IsError" boolean throws JSONException, and a missing stored list
      // throws on replaceAll. Both are only printed, leaving storage unchanged.
      if (!jsonResponse.getBoolean("IsError")) { 
        SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putString("gcmidlist",
            preferences.getString("gcmidlist", null).replaceAll(
                this.gcmId, new String()));
        preferenceEditor.commit();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
