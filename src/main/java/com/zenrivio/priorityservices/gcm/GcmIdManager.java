/*
 * Keeps a de-duplication record of GCM message IDs as one comma-separated string under the
 * "gcmidlist" key of the default SharedPreferences, so each message is dispatched once.
 * handleMessage checks the list, records the ID through saveGcmId, then asks GcmInterpreterFactory
 * for a handler and runs prepare and handle on it. Once the list holds 50 IDs, the joined list
 * goes to the gateway, and GcmIdRemovalCallback strips it from storage when the reply reports no
 * error.
 */
package com.zenrivio.priorityservices.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.network.GatewayClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class GcmIdManager {

  // Save the GCM ID into the comma-separated list of IDs that have been received
  @SuppressWarnings("unchecked")
  public static void saveGcmId(Context pCtx, String pGCMId) {
    try {
      // IDs must parse as a non-negative long. Text that is not numeric or exceeds the long range
      // throws NumberFormatException, which is caught below, so nothing is stored.
      if (pGCMId != null && Long.parseLong(pGCMId) >= 0
          && !isGcmIdStored(pCtx, pGCMId)) {
        SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(pCtx);
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        String oldGcmIds = preferences.getString("gcmidlist",
            null);
        if (oldGcmIds != null
            && (oldGcmIds.trim().length() != 0)) {
          if (oldGcmIds.contains(",")) {
            // With "5,7" stored and ID 9 arriving, the queue holds three entries and the new value
            // becomes "5,7,9".
            Queue<String> gcmIdQueue = new LinkedList<String>(Arrays.asList(oldGcmIds.split(",")));
            gcmIdQueue.add(pGCMId);
            pGCMId = StringUtils.join(new ArrayList<String>(gcmIdQueue),",");

            // The upload fires when the list, counting the new ID, has 50 or more entries, and the
            // joined list is still saved locally below.
            if (gcmIdQueue.size() >= 50) {
              uploadGcmIdList(pCtx, pGCMId);
            }
          } else {
            // A single stored ID has no comma, so the new one is appended directly: "5" becomes
            // "5,9".
            pGCMId = oldGcmIds + "," + pGCMId;
          }
        }
        preferenceEditor.putString("gcmidlist", pGCMId);
        preferenceEditor.commit();
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  // Return a comma-delimited list of all the GCM IDs collected one by one
  public static String getGcmIdList(Context pCtx) {
    SharedPreferences sprefs = PreferenceManager
        .getDefaultSharedPreferences(pCtx);
    return sprefs.getString("gcmidlist", null);
  }

  // Communicate with the server and tell it to remove outdated GCM IDs
  private static void uploadGcmIdList(Context pCtx, String pGcmId) {
    GcmIdRemovalCallback callback = new GcmIdRemovalCallback(pCtx, pGcmId);
    GatewayClient gatewayClient = new GatewayClient(pCtx);
    String myNumber = DbAdapter.getInstance(pCtx).getMyPhoneNumber();
    gatewayClient.authenticate(myNumber, pGcmId, callback);
  }

  // Get whether a given message is already stored or not
  public static final boolean isGcmIdStored(Context pCtx, String pGcmId) {
    boolean isStored = false;
    try {
      if (pGcmId != null && Long.parseLong(pGcmId) >= 0) {
        SharedPreferences sPref = PreferenceManager
            .getDefaultSharedPreferences(pCtx);
        String gcmIdList = sPref.getString("gcmidlist", null);

        if (gcmIdList != null) {
          // Splitting into a set makes the match exact per entry, so "12" is not found inside
          // "123".
          Set<String> gcmIdSet = new HashSet<String>(Arrays.asList(gcmIdList
              .split(",")));
          isStored = gcmIdSet.contains(pGcmId);
        }
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return isStored;
  }

  // Handle a message being received via GCM
  public static final synchronized void handleMessage(Context pCtx,
      String pClientId, int pRequestCode, String pGcmId, String pPayload) {
    // The synchronized method and this check stop a message delivered twice from being handled
    // twice. The ID is saved before handling, so a handler that throws is not rerun on redelivery.
    if (!isGcmIdStored(pCtx, pGcmId)) {
      GcmIdManager.saveGcmId(pCtx, pGcmId);
      GcmInterpreterFactory factory = new GcmInterpreterFactory(pCtx);
      MessageHandler handler = factory.getInterpreter(pClientId, pRequestCode,
          pPayload);

      if (handler != null) {
        handler.prepare();
        handler.handle();
      }
    }
  }
}
