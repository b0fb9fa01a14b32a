/*
 * Applies incoming push messages for the shadow-me session and group features to the local
 * database, the app preferences, broadcasts, notifications and the watch. A caller hands over a
 * Bundle with setExtras, then calls prepare, which reads the JSON payload and the request code and
 * caches this device's phone number, then calls handle, which parses the JSON and switches on the
 * request code to one private handler. All handlers share the DbAdapter, AppPreferences and
 * SecureMeApplication objects obtained in the constructor. Most handlers announce their changes
 * through broadcasts whose actions are prefixed with the package name, so open screens can
 * refresh. Session state such as the current shadow-me group id lives in preferences, and several
 * handlers act only when a message's group matches it.
 */
package com.zenrivio.priorityservices.gcm;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.btfwservices.AppServiceContentObserver;
import com.zenrivio.watch.WatchNotifier;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.lib.datastore.SessionData;
import com.zenrivio.lib.datastore.ShadowMeInfo;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.lib.location.LocationRecord;
import com.zenrivio.lib.location.LocationReporter;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.messaging.ReminderUtils;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.priorityservices.PriorityServicesActivity;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.receivers.ShadowMeAlarmReceiver;
import com.zenrivio.priorityservices.shadowme.DummyActivityForSkippingNotifActionButtons;
import com.zenrivio.priorityservices.shadowme.ShadowMeAnalytics;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;
import com.zenrivio.priorityservices.shadowme.ShadowMeNotifications;
import com.zenrivio.priorityservices.smnotif.NotificationActivity;
import com.zenrivio.priorityservices.startup.SetupHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Each instance holds the state of one message: payload, requestCode and myCellNo are instance
 * fields that prepare fills and handle reads. The required call order is setExtras, then prepare,
 * then handle.
 */
public class ShadowMeInterpreter implements MessageHandler {

    /**
     * Alert flag passed as the last boolean to the notifications helper. handleMemberLeft sets it
     * to true, and handleTextChatMessage2 recomputes it for each chat message, so its value only
     * matters right after one of those methods sets it.
     */
    boolean alertEnabled;
    private Context context;
    /**
     * Bundle stored by setExtras. prepare reads the "payload" string and the "request_code" int
     * from it, so prepare throws a NullPointerException if setExtras was never called.
     */
    private Bundle interpreterExtras;
    private String payload = null;
    /**
     * Starts at -1, which matches no case in handle's switch. A message handled without a request
     * code in its extras is parsed and then ignored.
     */
    private int requestCode = -1;
    /**
     * Set once when the object is built. The cast keeps only the low 32 bits of the millisecond
     * clock, so the value can be negative and is not a usable time of day.
     */
    public int creationTime = (int) System.currentTimeMillis();
    /**
     * Database access object. It is fetched in the constructor and fetched again through
     * DbAdapter.getInstance in prepare, handlePlotIntent and saveLocation.
     */
    private DbAdapter dataStore;
    /**
     * This device's phone number, cached by prepare. Handlers compare senders with it to skip
     * messages that this device sent itself. It stays null until prepare runs.
     */
    private String myCellNo;
    private AppPreferences prefs = null;
    private SecureMeApplication app = null;


    /**
     * Instantiates a new shadow me interpreter.
     */
    public ShadowMeInterpreter(Context c) {
        this.context = c;
        prefs = AppPreferences.getInstance(c);
        // The application context must be a SecureMeApplication, or this cast throws a
        // ClassCastException while the interpreter is being built.
        app = ((SecureMeApplication) c.getApplicationContext());
        dataStore = DbAdapter.getInstance(c);
    }

    @Override
    public void prepare() {
        // The payload is kept as a raw string here. handle parses it later, so a malformed payload
        // only fails inside handle, where the JSONException is logged.
        payload = interpreterExtras.getString("payload");
        requestCode = interpreterExtras.getInt("request_code");
        dataStore = DbAdapter.getInstance(context);
        // The number is read here rather than in the constructor, so every message picks up the
        // number currently stored in the database.
        myCellNo = dataStore.getMyPhoneNumber();
    }

    @Override
    public void handle() {
        JSONObject json;
        try {
            // A null payload makes this constructor throw, and that exception is not a
            // JSONException, so the catch below does not handle it.
            json = new JSONObject(payload);
            // Some senders wrap the real content in an inner "payload" object. In that case the
            // inner object replaces the outer one, so every handler sees the same flat shape. For
            // example, {"payload":{"GroupID":7}} and {"GroupID":7} both reach the handlers as
            // {"GroupID":7}.
            if (json.has("payload")) {
                json = json.getJSONObject("payload");
            }
            // A request code that matches no case falls out of the switch without any effect. Each
            // case calls exactly one handler, except code 3030, which calls two.
            switch (requestCode) {
                case 3001:
                    // On API 23 and later the handler runs only when both WRITE_CONTACTS and
                    // ACCESS_FINE_LOCATION are granted at runtime. Otherwise the message is
                    // dropped without a log entry. Below API 23 these permissions are granted at
                    // install time, so the handler always runs. Most cases below repeat this same
                    // gate.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            handleGroupCreation(json);
                        }
                    } else {
                        handleGroupCreation(json);
                    }
                    break;
                case 3052:
                    // Group removal is not gated on permissions. It only asks GatewayClient to
                    // refresh geofences for the group.
                    removeGroup(json);
                    break;
                case 3015:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            handleMemberAccepted(json);
                        }
                    } else {
                        handleMemberAccepted(json);
                    }
                    break;
                case 10001:
                case 10004:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            handleReceiversUpdate(json);
                        }
                    } else {
                        handleReceiversUpdate(json);
                    }
                    break;
                case 10002:
                case 10003:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Codes 10002 and 10003 share one handler, which creates or updates
                            // the local shadow group from an invite and shows the request to the
                            // user.
                            handleShadowMeInvite(json);
                        }
                    } else {
                        handleShadowMeInvite(json);
                    }
                    break;
                case 3050:

                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            notifyGroupCreated(json);
                        }
                    } else {
                        notifyGroupCreated(json);
                    }
                    break;
                case 7777:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            handleShadowRequest(json);
                        }
                    } else {
                        handleShadowRequest(json);
                    }
                    break;

                case 10007:
                    // Session termination runs without the permission check, so a session can
                    // always be torn down, even after permissions were revoked.
                    handleSessionTermination(json);
                    break;
                case 3008:
                    // Codes 3008 and 3011 both hand the JSON to
                    // NotificationHelper.addGroupMembers. They differ only in the second string
                    // resource and the code passed through, which lets the helper tell the two
                    // cases apart.
                    FileLogger.logEvent(context, "Dev_GroupId", "ShadowMeInterpreter.java:Before calling AddingOrUpdatingDataBase() Req Code:SHADOW_MYSELF_ADDED and PayLoad:" + json);
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            NotificationHelper.addGroupMembers(context, context.getResources().getString(2131099986), context.getResources().getString(2131100058), json, 3008);
                        }
                    } else {
                        NotificationHelper.addGroupMembers(context, context.getResources().getString(2131099986), context.getResources().getString(2131100058), json, 3008);
                    }
                    break;
                case 3011:
                    FileLogger.logEvent(context, "Dev_GroupId", "ShadowMeInterpreter.java:Before calling AddingOrUpdatingDataBase() Req Code:SHADOW_BUDDY_ADDED and PayLoad:" + json);
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            NotificationHelper.addGroupMembers(context, context.getResources().getString(2131099986), context.getResources().getString(2131099734), json, 3011);
                        }
                    } else {
                        NotificationHelper.addGroupMembers(context, context.getResources().getString(2131099986), context.getResources().getString(2131099734), json, 3011);
                    }
                    break;
                case 3012:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            handleGroupUpdate(json);
                        }
                    } else {
                        handleGroupUpdate(json);
                    }
                    break;
                case 3010:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // handleMemberLeft takes a string and parses it again, so the already
                            // unwrapped object is serialised here rather than the raw payload
                            // field.
                            handleMemberLeft(context.getResources().getString(2131099986), context.getResources().getString(2131099809), json.toString());
                        }
                    } else {
                        handleMemberLeft(context.getResources().getString(2131099986), context.getResources().getString(2131099809), json.toString());
                    }
                    break;
                case 3003:
                    // Chat text is processed without a permission check, unlike location updates
                    // and media messages.
                    handleTextChatMessage2(json);
                    break;
                case 3002:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            handleLocationUpdate(json);
                        }
                    } else {
                        handleLocationUpdate(json);
                    }
                    break;
                case 3005:
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Media messages are gated only on external storage write permission,
                        // because handleMediaMessage builds a path under the external storage
                        // directory.
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            handleMediaMessage(json);
                        }
                    } else {
                        handleMediaMessage(json);
                    }
                    break;
                case 10005:
                case 10006:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // One handler serves both codes: 10006 passes true as isRemoval, and
                            // 10005 passes false, which means acceptance.
                            handleAcceptance(requestCode == 10006, json);
                        }
                    } else {
                        handleAcceptance(requestCode == 10006, json);
                    }
                    break;
                case 3021:
                    handleRegIdUpdate(json);
                    break;
                case 3017:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            handleStatusUpdates(json);
                        }
                    } else {
                        handleStatusUpdates(json);
                    }
                    break;
                case 3016:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            handleLocationRequest(json);
                        }
                    } else {
                        handleLocationRequest(json);
                    }
                    break;
                case 8888:
                    // Code 8888 and code 8889 below both read the current shadow-me group from
                    // preferences and ignore the JSON content. They show different notifications.
                    checkShadowMeOwner(json);
                    break;
                case 5555:
                    recordContactSeen(json);
                    break;
                case 3030:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // The destination is stored before the notification is built, and the
                            // notification looks up the group's creator in the database.
                            plotDestinationPath(json);
                            showShadowMeNotification(json);
                        }
                    } else {
                        plotDestinationPath(json);
                        showShadowMeNotification(json);
                    }
                    break;

                case 11000:
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context != null && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Only location permission is needed here. The current position, with
                            // "gps" as the requested provider, is reported at once, and the JSON
                            // content is not read.
                            Location location = LocationUtilityManager.getLocationWithFallback(context, "gps").getLocation();
                            LocationReporter.reportLocation(context, false, location);
                        }
                    } else {
                        Location location = LocationUtilityManager.getLocationWithFallback(context, "gps").getLocation();
                        LocationReporter.reportLocation(context, false, location);
                    }
                    break;
                case 8889:
                    refreshShadowMeState(json);
                    break;
                case 99999:
                    // Code 99999 clears all app data through SetupHelper, with no permission or
                    // payload check.
                    SetupHelper.clearAppData(context);
                    break;
            }
        } catch (JSONException e) {
            // Only JSONException reaches this log. Handlers that catch their own exceptions never
            // get here, and other runtime exceptions from a handler propagate to the caller of
            // handle.
            FileLogger.writeLog(context, "safetyapplog_7", "ShadowHandleMessage" + e.getMessage());
        }
    }

    /**
     * Shows the I-am-okay notification only on a device that did not create the current shadow-me
     * group. If no group is stored for the saved id, nothing is shown.
     */
    private void refreshShadowMeState(JSONObject json) {
        GroupInfo groupInfo = getGroup(prefs.getCurrentShadowMeGroupGuid());

        if (groupInfo != null && !groupInfo.getCreatedBy().equalsIgnoreCase(DbAdapter.getInstance(context).getMyPhoneNumber())) {
            ShadowMeNotifications.showIamOkayNotification(context);
        }
    }

    /**
     * Shows the priority-call notification only when this device is not the creator of the current
     * shadow-me group. Any exception, including a missing stored group, ends the method without a
     * log entry.
     */
    private void checkShadowMeOwner(JSONObject json) {
        try {
            GroupInfo groupInfo = getGroup(prefs.getCurrentShadowMeGroupGuid());

            if (!groupInfo.getCreatedBy().equalsIgnoreCase(DbAdapter.getInstance(context).getMyPhoneNumber())) {
                ShadowMeNotifications.showPriorityCallNotification(context);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Records the current time as the last activity of the contact named in "shadoweeContact",
     * stored in a map persisted in preferences.
     */
    private void recordContactSeen(JSONObject json) {

        String contact = null;
        try {
            // If the key is missing, contact stays null. No existing key equals null, so the
            // !found branch then stores a null key.
            contact = json.getString("shadoweeContact");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Long> timeStampMap = prefs.getShadowerLastActiveTimestamps();
        Set<String> keys = timeStampMap.keySet();
        boolean found = false;
        // The loop runs over a copy of the key set, so removing and re-adding a key inside it
        // cannot throw a ConcurrentModificationException from iterating the live map.
        for (String key : new ArrayList<String>(keys)) {
            // Keys match without regard to case, and the stored key's spelling is kept. For
            // example, an existing "ABC" and an incoming "abc" update the "ABC" entry to the
            // current time.
            if (key.equalsIgnoreCase(contact)) {
                found = true;
                timeStampMap.remove(key);
                timeStampMap.put(key, System.currentTimeMillis());
                prefs.setShadowerLastActiveTimestamps(timeStampMap);
            }
        }

        // A contact not yet in the map is added with the current time. The whole map is written
        // back to preferences on both paths.
        if (!found) {
            timeStampMap.put(contact, System.currentTimeMillis());
            prefs.setShadowerLastActiveTimestamps(timeStampMap);
        }

    }

    /**
     * Posts a notification asking the user to respond to a shadow request from "shadoweeContact"
     * for group "groupID". The bundle carries the data the notification action needs.
     */
    private void handleShadowRequest(JSONObject json) {
        String contactNo = null;
        long groupId = 0;
        try {
            contactNo = json.getString("shadoweeContact");
            groupId = json.getLong("groupID");

            Bundle checkinBundle = new Bundle();
            // The stored member name is looked up by number. If that lookup returns null, the
            // bundle holds a null name.
            checkinBundle.putString("requestername", DbAdapter.getInstance(context).getMemberName(contactNo));
            checkinBundle.putString("requesternumber", contactNo);
            checkinBundle.putLong("groupguid", groupId);
            checkinBundle.putBoolean("request", true);
            // The requester's registration id comes from the local database, not from the payload,
            // so an unknown contact yields whatever DbAdapter returns for a missing member.
            checkinBundle.putString("RequesterRegId", DbAdapter.getInstance(context).getRegistrationId(contactNo));
            checkinBundle.putString("NotifType", "shadowmenotification");

            // When neither SOS flag is set, the notification uses the ordinary title and text. If
            // either flag is set, a different title and a longer sentence built around the
            // requester's name are used instead.
            if (!AppPreferences.getInstance(context).isSosShadowMeInitiated() && !AppPreferences.getInstance(context).isSosInitiatedSender()) {
                NotificationHelper
                        .postNotification(
                                context,
                                contactNo,
                                context.getResources().getString(2131099978),
                                DbAdapter.getInstance(context).getMemberName(contactNo)
                                        + " " + context.getString(2131099989),
                                context.getString(2131099716),
                                context.getString(2131099763),
                                "shadowmenotification",
                                context.getString(2131099716),
                                groupId,
                                DummyActivityForSkippingNotifActionButtons.class
                                        .getName(), checkinBundle);
            } else {
                NotificationHelper
                        .postNotification(
                                context,
                                contactNo,
                                context.getResources().getString(
                                        2131099886),
                                context.getResources().getString(
                                        2131100056)
                                        + " "
                                        + DbAdapter.getInstance(context).getMemberName(
                                                contactNo)
                                        + "."
                                        + context
                                        .getString(2131099991),
                                context.getString(2131099716),
                                context.getString(2131099763),
                                "shadowmenotification",
                                context.getString(2131099716),
                                groupId,
                                DummyActivityForSkippingNotifActionButtons.class
                                        .getName(), checkinBundle);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the destination coordinates from the payload, announces them to listeners, and stores
     * them locally when the in-progress screen has no active session.
     */
    private void plotDestinationPath(JSONObject json) {
        long groupId = 0;
        double destinationLat = 0;
        double destinationLng = 0;

        JSONObject jsonObject;
        try {
            // The object is copied through its string form before it is read. If a key is missing,
            // parsing stops at that key and the remaining fields keep their 0 defaults, which are
            // still broadcast.
            jsonObject = new JSONObject(json.toString());
            groupId = jsonObject.getLong("GroupID");
            destinationLat = jsonObject
                    .getDouble("Lat");
            destinationLng = jsonObject
                    .getDouble("Lng");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context.getPackageName()
                + ".PlotDestinationPath");
        intent.putExtra("GroupID", groupId);
        intent.putExtra("Lat", destinationLat);
        intent.putExtra("Lng", destinationLng);
        // This broadcast lets an open session screen draw the path itself.
        context.sendBroadcast(intent);

        // When ShadowMeInProgressAcitivity reports no active session, the same intent is handled
        // directly, so the destination is stored even without a listening screen, and the
        // destination-entered flag is set.
        if (!ShadowMeInProgressAcitivity.sessionActive) {
            handlePlotIntent(intent);
            prefs.setDestinationEntered(true);

        }

    }

    /**
     * Stores the broadcast destination as the group's shadow-me info, using the group creator's
     * last known location as the source point.
     */
    private void handlePlotIntent(Intent intent) {
        // getAction is null for an intent without an action. plotDestinationPath always sets the
        // action, so this check only passes for the PlotDestinationPath intent.
        if (intent.getAction().equalsIgnoreCase(
                context.getPackageName()
                        + ".PlotDestinationPath")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                long groupID = extras.getLong("GroupID");
                double destinationLat = extras.getDouble("Lat");
                double destinationLng = extras.getDouble("Lng");

                // A missing group makes getCreatedBy below throw a NullPointerException. Nothing
                // in this method catches it.
                GroupInfo group = getGroup(groupID);
                dataStore = DbAdapter.getInstance(context);

                // save location
                LocationInfo locationInfo = dataStore
                        .getMemberLocation(group.getCreatedBy());
                // The source point needs both coordinates. If the creator has no stored location,
                // nothing is saved.
                if (locationInfo != null && locationInfo.getLatitude() != null
                        && locationInfo.getLongitude() != null) {
                    saveLocation(destinationLat, destinationLng, locationInfo,
                            groupID, -1);
                }
            }
        }
    }

    /**
     * Save location.
     *
     * @param destinationLat the destination lat
     * @param destinationLng the destination lng
     * @param locationInfo   the location info
     * @param GroupID        the group id
     * @param id             the id, or -1 to reuse the stored one
     */
    public void saveLocation(double destinationLat, double destinationLng,
                             LocationInfo locationInfo, long GroupID, long id) {

        // Writes one shadow-me info row per group. The id decides whether an existing row's id is
        // reused.
        ShadowMeInfo shadowMeInfo = new ShadowMeInfo();

        // With -1 the existing row's id is read first and the row is deleted afterwards. The order
        // matters: reading the id after the delete would find no row. The new row then takes the
        // old id, so other references to that id stay valid.
        if (id == -1) {
            dataStore = DbAdapter.getInstance(context);
            shadowMeInfo.setId(dataStore.getShadowMeInfo(GroupID).getId());
            dataStore.deleteShadowMeInfo(GroupID);
        } else {
            shadowMeInfo.setId(id);
        }

        shadowMeInfo.setDestinationLat(String.valueOf(destinationLat));
        shadowMeInfo.setDestinationLng(String.valueOf(destinationLng));
        shadowMeInfo.setGroupId(GroupID);
        shadowMeInfo.setSourceLat(locationInfo.getLatitude());
        shadowMeInfo.setSourceLng(locationInfo.getLongitude());

        // Coordinates are stored as strings. For example, 12.5 becomes "12.5" through
        // String.valueOf.
        dataStore.addShadowMeInfo(shadowMeInfo);
    }

    /**
     * Removes the group.
     */
    private void removeGroup(JSONObject json) {
        try {
            // The group id is read as a string and then converted, so both "42" and 42 in the JSON
            // give 42L. A JSON error is ignored without a log entry.
            long groupId = Long.valueOf(json.getString("groupID"));
            GatewayClient geofenceHelper = new GatewayClient(context);
            geofenceHelper.refreshGeoFences(groupId);
        } catch (JSONException e) {
        }
    }

    /**
     * Notify group created.
     */
    private void notifyGroupCreated(JSONObject json) {

        try {
            // Reads the creator's number and the group id from a copy of the payload. It then
            // shows a group notification that names the creator by the locally stored name.
            JSONObject jObject = new JSONObject(json.toString());
            String creatorCellNo = jObject.getString("CreatorCellNo");
            String groupGuid = Long.toString(jObject.getLong("GroupID"));
            String creatorNameStr = dataStore.getMemberName(creatorCellNo);
            // The notification time is the app's server-corrected clock, not a timestamp from the
            // payload.
            long TimeStamp = UtilityManager.getServerTime(context);

            // The body is a string resource followed by a space and the creator's name. If no
            // stored name exists, the name part is the text "null".
            String bodyMsg = context.getString(2131099888)
                    + " "
                    + creatorNameStr;

            NotificationHelper
                    .showGroupNotification(
                            context, myCellNo,
                            context.getResources().getString(2131099986),
                            bodyMsg, groupGuid, creatorNameStr,
                            creatorNameStr, TimeStamp);
        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Handle receivers update.
     */

    private void handleReceiversUpdate(JSONObject json) {
        // Rebuilds the member list of a shadow group from the "Receivers" array and schedules the
        // watching-check alarm through ReminderUtils.
        try {
            long groupId = 0;

            groupId = json.getLong("GroupID");
            String groupName = json.getString("GroupName");
            boolean isActive = json.getBoolean("IsActive");
            // The timestamp is read as a double and truncated, so 1.7E9 with a fraction becomes a
            // whole long before it reaches getClockSkew.
            long time = (long) json.getDouble("Timestamp");

            UtilityManager.getClockSkew(context, time);

            JSONArray jsonArray = json.getJSONArray("Receivers");

            ArrayList<CircleMember> circleArrayList = new ArrayList<CircleMember>();

            // Every receiver must carry CellNo, Name, GcmRegID, IsLocationShared and IsAccepted.
            // One missing key throws a JSONException, which skips the whole update and the alarm
            // scheduling.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String cellNo = object.getString("CellNo");
                String userName = object.getString("Name");
                String regId = object.getString("GcmRegID");
                boolean isLocationShared = object
                        .getBoolean("IsLocationShared");
                boolean isGroupConfirmed = object.getBoolean("IsAccepted");

                CircleMember circleMember = new CircleMember();
                circleMember.setCellNo(cellNo);

                // A non-blank locally stored name replaces the name sent in the payload, so the
                // device keeps the names the user already knows.
                String newName = dataStore.getMemberName(cellNo);
                if (newName != null && newName.trim().length() > 0) {
                    userName = newName;
                }
                circleMember.setName(userName);
                circleMember.setRegId(regId);
                circleMember.setGroupConfirmed(isGroupConfirmed);
                circleMember.setLocationShared(isLocationShared);
                circleArrayList.add(circleMember);

            }
            // Members are written only when the group already exists locally and a current
            // shadow-me group id is set (greater than -1). Otherwise the parsed list is discarded.
            if (dataStore.shadowGroupExists(groupId) && (prefs.getCurrentShadowMeGroupGuid() > -1)) {
                dataStore.addGroupMembers(groupId, circleArrayList);
            }

            // The alarm is scheduled even when the member list was not written, as long as parsing
            // succeeded.
            ReminderUtils.scheduleDailyAlarm(context, "com.zenrivio.priorityservices.receivers.ShadoweeActivelyWatchingReceiver", 0, 2, 0, 120000L);



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handle shadow me invite.
     */

    private void handleShadowMeInvite(JSONObject json) {

        // Handles a shadow-me invite: it records the SOS flag, stores or updates the two-person
        // shadow group, shows the request, and updates preferences, with a duplicate check on
        // repeated invites.
        try {
            long groupId = 0;

            groupId = json.getLong("GroupID");
            String groupName = json.getString("GroupName");
            boolean isActive = json.getBoolean("IsActive");
            long time = (long) json.getDouble("Timestamp");

            // The SOS flag is stored per group id. A missing or false "IsSOS" clears any flag left
            // from an earlier invite for the same id.
            if(json.has("IsSOS") && json.getBoolean("IsSOS")){
                prefs.setIdFlagged(groupId, true);
            }else{
                prefs.setIdFlagged(groupId,false);
            }

            UtilityManager.getClockSkew(context, time);
            JSONObject sender = json.getJSONObject("Sender");
            String cellNo = sender.getString("CellNo");
            String userName = sender.getString("Name");
            String regId = sender.getString("GcmRegID");
            boolean isLocationShared = sender
                    .getBoolean("IsLocationShared");
            boolean isGroupConfirmed = sender.getBoolean("IsAccepted");

            CircleMember circleMember = new CircleMember();
            circleMember.setCellNo(cellNo);
            circleMember.setName(userName);
            circleMember.setRegId(regId);
            circleMember.setGroupConfirmed(isGroupConfirmed);
            circleMember.setLocationShared(isLocationShared);

            // The sender counts as having the app whenever getString returned a non-null
            // registration id.
            if (regId != null) {
                circleMember.setAppInstalled(true);
            } else {
                circleMember.setAppInstalled(false);
            }

            // The local user is added as the second member, with its number and user id, next to
            // the sender, so the stored group always holds both parties.
            CircleMember user = new CircleMember();
            user.setCellNo(dataStore.getMyPhoneNumber());

            user.setName(dataStore.getMyUserId());

            ArrayList<CircleMember> users = new ArrayList<CircleMember>();
            users.add(user);
            users.add(circleMember);

            GroupInfo shadowGroupInfo = new GroupInfo();
            shadowGroupInfo.setShadowGroup(true);
            shadowGroupInfo.setGroupGuid(groupId);
            shadowGroupInfo.setGroupName(groupName);
            shadowGroupInfo.setActive(isActive);
            shadowGroupInfo.setMembers(users);
            shadowGroupInfo.setCreatedBy(cellNo);
            // A new group is created together with both members. An existing group only gets the
            // two members written again.
            if (!dataStore.shadowGroupExists(groupId)) {
                FileLogger.logEvent(context, "Dev_GroupId", "ShadowMeInterpreter.java: handleShadowMeGroupCreationShadower() calling addShadowGroup() with Group Obj:" + shadowGroupInfo.toString());
                FileLogger.writeLog(context, "safetyapplog_6", "ShadowMeInterpreter.java: handleShadowMeGroupCreationShadower() calling addShadowGroup() GroupId:" + shadowGroupInfo.getGroupId() + " And GroupGUID:" + shadowGroupInfo.getGroupGuid());
                dataStore.addShadowGroup2(shadowGroupInfo);
            } else {
                dataStore.addGroupMembers(groupId, users);
            }
            // The session marker is keyed by group id. For example, group 42 gives
            // "ShadowMe_Session42", and handleSessionTermination removes that same key.
            String shadowRequestString = "ShadowMe_Session" + groupId;
            prefs.setBooleanPref(shadowRequestString, true);
            showShadowRequest(cellNo, userName, regId, groupId, groupName);

            // The previous receive time is read before it is overwritten with now. The difference
            // between the two drives the duplicate check below.
            Long lastStartTime = prefs.getLongPref("shadowersessionstarts");
            Long hasReceivedTime = System.currentTimeMillis();
            prefs.setLongPref("shadowersessionstarts",hasReceivedTime.longValue());
            JSONObject shadoweeLocation = json.getJSONObject("ShadoweeLocation");
            String lat = shadoweeLocation
                    .getString("Lat");
            String lng = shadoweeLocation
                    .getString("Lng");

            // Coordinates arrive as strings and are compared as text, so only the exact string
            // "0.0" counts as no location. A value such as "0" would set the flag.
            if(!lat.equalsIgnoreCase("0.0") && !lng.equalsIgnoreCase("0.0")){
                AppPreferences.getInstance(context).setShadowLocation(true);
            }
            // The shadowee's coordinates are wrapped into a JSON message and stored below as the
            // current shadowee location, unless the invite counts as a duplicate.
            JSONObject message = MessageBuilder.addCreatorLocation(lat, lng,new JSONObject());
            long diff = (hasReceivedTime - lastStartTime);
            Log.d("ShadowMeInterpreter", "new shadowme invite , time diff = " + diff);
            // The watch is notified for every invite, before the duplicate check, so a repeated
            // invite still reaches the watch.
            WatchNotifier.getInstance(context).sendShadowMeNotif("shadowme notify","5","1", groupId+"",userName,cellNo, lat, lng,true);


            // An invite counts as a duplicate only when it arrives within 220000 ms of the
            // previous one and comes from the same contact. For example, a second invite from the
            // same number 100000 ms later is only logged. One from a different number, or one sent
            // 300000 ms later, replaces the stored contact and location.
            if (diff < 220000) {
                if (prefs.getLastShadoweeInviteContact().equals(cellNo)) {
                    Log.d("ShadowMeInterpreter", "duplicate notification arrived");
                } else {
                    prefs.setLastShadoweeInviteContact(cellNo);
                    prefs.setCurShadoweeLoc(message.toString());
                }
            } else {
                prefs.setLastShadoweeInviteContact(cellNo);
                prefs.setCurShadoweeLoc(message.toString());


            }

        } catch (JSONException e) {
            // Any failure, including one from the watch call, is caught and printed, so a partly
            // applied invite is not rolled back.
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Show shadow request.
     *
     * @param cellNo    the cell no
     * @param userName  the user name
     * @param regId     the reg id
     * @param groupGuid the group guid
     * @param groupName the group name
     */
    private void showShadowRequest(final String cellNo,
                                   final String userName, final String regId,
                                   final long groupGuid, final String groupName) {
        // The payload name is used unless the database holds a non-blank name for the number.
        String newName = userName;
        // Clearing the upload-pending flag here is undone by terminateSession, which sets it back
        // to true.
        app.setUploadPending(false);
        try {
            String requesterName = dataStore
                    .getMemberName(cellNo);
            if (requesterName != null && requesterName.trim().length() > 0) {
                newName = requesterName;
            }

            Bundle checkinBundle = new Bundle();
            checkinBundle.putString("requestername", newName);
            checkinBundle.putString("requesternumber", cellNo);
            checkinBundle.putLong("groupguid", groupGuid);
            checkinBundle.putBoolean("request", true);
            checkinBundle.putString("RequesterRegId", regId);

            checkinBundle.putString("NotifType", "shadowmenotification");

            // The dialog broadcast carries the request bundle so that an open screen can show the
            // request in place.
            Intent intent = new Intent(context.getPackageName()
                    + ".ShadowMeRequestDialog");
            intent.putExtras(checkinBundle);
            context.sendBroadcast(intent);

            // The notification is posted only when location is not active, the app is not resumed,
            // and the user is logged in. While the app is in front, the broadcast alone carries
            // the request.
            if (!app.isLocationActive() && !app.isResumed() && prefs.isLoggedIn()) {
                // The bundle's extras were already copied into the dialog intent by putExtras, so
                // this flag only appears in the notification's bundle.
                checkinBundle.putBoolean("OnlyForNotificationClick", true);
                // The same SOS-dependent choice of title and text as in handleShadowRequest, built
                // with the resolved name.
                if (!AppPreferences.getInstance(context).isSosShadowMeInitiated() && !AppPreferences.getInstance(context).isSosInitiatedSender()) {
                    NotificationHelper
                            .postNotification(
                                    context,
                                    cellNo,
                                    context.getResources().getString(
                                            2131099978),
                                    newName
                                            + " " + context.getString(2131099989),
                                    context.getString(2131099716),
                                    context.getString(2131099763),
                                    "shadowmenotification",
                                    context.getString(2131099716),
                                    groupGuid,
                                    DummyActivityForSkippingNotifActionButtons.class
                                            .getName(), checkinBundle);
                } else {
                    NotificationHelper
                            .postNotification(
                                    context,
                                    cellNo,
                                    context.getResources().getString(
                                            2131099886),
                                    context.getResources().getString(
                                            2131100056)
                                            + " "
                                            + newName
                                            + "."
                                            + context
                                            .getString(2131099991),
                                    context.getString(2131099716),
                                    context.getString(2131099763),
                                    "shadowmenotification",
                                    context.getString(2131099716),
                                    groupGuid,
                                    DummyActivityForSkippingNotifActionButtons.class
                                            .getName(), checkinBundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored group named in the payload, tells list screens, and notifies the user
     * with the group name.
     */
    private void handleGroupUpdate(JSONObject json) {

        String groupGuid = "";
        String groupName = "";
        long groupId = 0;
        long timestamp = 0;
        try {
            JSONObject object = new JSONObject(json.toString());
            groupGuid = object.getString("GroupID");
            groupName = object.getString("GroupName");

            // The group id arrives as a string and is parsed. A parse failure leaves groupId at 0,
            // and the broadcast and notification below still run with that id.
            groupId = Long.parseLong(groupGuid);

            // The group is deleted before the timestamp is read, so a bad timestamp cannot keep
            // the row.
            dataStore.deleteShadowGroup(groupId);
            if (json.has("Timestamp")) {
                // The payload timestamp is in seconds and is scaled to milliseconds. For example,
                // 1700 becomes 1700000. Without it, the server-corrected clock is used.
                timestamp = json.getLong("Timestamp") * 1000;
            } else {
                timestamp = UtilityManager.getServerTime(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // GroupAddedOrDeleted set to true asks list screens to reload their group list.
        Intent listUpdateIntent = new Intent(context.getPackageName()
                + ".UpdateListView");
        listUpdateIntent.putExtra("GroupAddedOrDeleted", true);
        listUpdateIntent.putExtra("GroupId", groupId);
        context.sendBroadcast(listUpdateIntent);

        // The notification text is "Your ", the group name, a space and a string resource. An
        // empty name gives "Your  " followed by the resource.
        String messageToShow = "Your " + groupName + " "
                + context.getResources().getString(2131099805);
        NotificationHelper.showGroupNotification(
                context, myCellNo,
                context.getResources().getString(2131099986), messageToShow,
                groupGuid, "", "", timestamp);

    }

    /**
     * Handle member left.
     *
     * @param groupGuidAdded the payload with the group id and the leaving member
     */
    private void handleMemberLeft(String title, String text,
                                  String groupGuidAdded) {
        // Removes a leaving member from a shadow group, or the whole group when the leaving number
        // is this device's, and then notifies the user and list screens.
        Intent intent = new Intent(context, ShadowMeGroups.class);
        alertEnabled = true;
        try {
            // Only the first entry of "CellNos" is handled. Other numbers in the array are
            // ignored.
            JSONObject jsonObject = new JSONObject(groupGuidAdded);
            String groupGuid = jsonObject.getString("GroupID");
            JSONArray jsonArray = jsonObject.getJSONArray("CellNos");
            String memberGoneCellNo = jsonArray.getString(0);
            long groupId = Long.parseLong(groupGuid);
            // A zero id or a group missing locally skips everything, including the notification.
            if (groupId != 0
                    && dataStore.shadowGroupExists(groupId)) {
                String groupName = dataStore.getShadowGroup(groupId).getGroupName();
                ArrayList<CircleMember> membersList = dataStore
                        .getAllGroupMembers(Long.parseLong(groupGuid));
                String createdBy = dataStore.getShadowGroup(groupId)
                        .getCreatedBy();
                String creatorName = dataStore.getMemberName(createdBy);
                boolean removingSelf = false;

                // A stored member matches when the leaving number contains its number as a
                // substring. For example, a leaving "+15551234" matches a stored "5551234".
                for (int i = 0; i < membersList.size(); i++) {
                    if (memberGoneCellNo.contains(membersList.get(i).getCellNo())) {
                        // When the leaving number is this device's, the whole group is deleted,
                        // because membership is local to this device. Only then does removingSelf
                        // make the list broadcast reload groups.
                        if (myCellNo.equalsIgnoreCase(memberGoneCellNo)) {
                            dataStore.deleteShadowGroup(groupId);
                            removingSelf = true;
                        } else {
                            dataStore.deleteGroupMember(groupId,
                                    memberGoneCellNo);
                        }
                    }
                }
                intent.putExtra("GroupId", groupGuid);
                ArrayList<Integer> cancelActions = new ArrayList<Integer>();
                cancelActions.add(32);
                String memberName = dataStore
                        .getMemberName(memberGoneCellNo);
                String msgText = "";
                String myPhoneNumber = dataStore.getMyPhoneNumber();
                // The message stays empty when the leaving member's name or the group name is
                // null. The notification is still posted with empty text.
                if (memberName != null && groupName != null) {
                    if (myPhoneNumber.equals(memberGoneCellNo)) {

                        // When this device left, the wording names the group creator. For example,
                        // creator "K" and group "Family" give "You’re no longer in K's Family
                        // group."
                        msgText = "You\u2019re no longer in " + creatorName + "'s " + groupName + " " + "group.";
                    } else {
                        msgText = memberName + " " + "left " + creatorName
                                + "'s " + groupName + " group.";
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("GroupId", groupGuid);
                Notif notif = new Notif();
                notif.setAction(ShadowMeGroups.class.getName());
                notif.setActionBroadcast(false);
                notif.setAutoCancel(true);
                notif.setComplete(false);
                notif.setContent(msgText);
                notif.setDeviceNotificationId(7001);
                notif.setHasActions(false);
                notif.setOngoing(false);
                notif.setPriority(false);
                notif.setTickerText(msgText);
                notif.setTimestamp(System.currentTimeMillis());
                notif.setTitle(context.getResources().getString(2131099874));
                notif.setExtraBundle(bundle);
                // The notification is saved as well as shown, and always with alerts, because
                // alertEnabled was set to true at the start of this method.
                com.zenrivio.priorityservices.notifications.NotificationHelper.postNotificationAndSave(context, notif,
                        NotificationActivity.class.getName(), alertEnabled);
                // The list broadcast names the removed number, so screens can drop just that row
                // when the group itself survives.
                Bundle updateIntentBundle = new Bundle();
                updateIntentBundle.putBoolean("GroupAddedOrDeleted",
                        removingSelf);
                updateIntentBundle.putLong("GroupId",
                        Long.parseLong(groupGuid));
                updateIntentBundle.putString("DeletedMember",
                        memberGoneCellNo);
                Intent updateBroadcast = new Intent(
                        context.getPackageName()
                                + ".UpdateListView");
                updateBroadcast.putExtras(updateIntentBundle);
                context.sendBroadcast(updateBroadcast);
                SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(context);
                // The number is appended to the comma-separated "SelectedNumbers" string in
                // default shared preferences. For example, "111," becomes "111,222,". A number is
                // appended again even when it is already in the list.
                String numbersToBeRemovedFromAppUsers = sharedPreferences.getString("SelectedNumbers", "");
                numbersToBeRemovedFromAppUsers += memberGoneCellNo
                        + ",";
                SharedPreferences.Editor pref = sharedPreferences
                        .edit();
                pref.putString("SelectedNumbers",
                        numbersToBeRemovedFromAppUsers).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMediaMessage(JSONObject payload) {
        FileLogger.logEvent(context, "ChatModule", "Media Response:::" + payload);
        // fileTransferId stays null when the sender is this device, and it is passed on as null to
        // sendMediaMessage below.
        String fileTransferId = null;
        try {
            long groupId = payload.getLong("GroupID");
            String mediaPath = payload.getString("MediaPath");
            String lat = payload.getString("Lat");
            String longi = payload.getString("Longi");
            String senderNumber = payload.getString("SenderNumber");
            String senderName = dataStore
                    .getMemberName(senderNumber);
            // A blank or missing local name, or one that only repeats the number, is replaced by
            // the payload's SenderName.
            if (senderName == null || senderName.trim().length() == 0
                    || senderName.equalsIgnoreCase(senderNumber)) {
                senderName = payload.getString("SenderName");
            }
            long timeStamp = payload.getLong("TimeStamp");
            // The sender's timestamp is converted by getClockSkew, and the converted value is used
            // for the stored chat row and the broadcast.
            long newTimeStamp = UtilityManager.getClockSkew(context, timeStamp);

            // Media from this device's own number is not stored again as a chat message or
            // location, but the download step below still runs.
            if (!senderNumber.equalsIgnoreCase(myCellNo)) {
                SessionData sessionData = new SessionData();
                sessionData.setPhoneNumber(senderNumber);
                sessionData.setToken(senderName);

                // Any path containing "mp3" is filed as audio. Every other path counts as generic
                // media.
                if (mediaPath.contains("mp3")) {
                    sessionData.setSessionId("Audio");
                } else {
                    sessionData.setSessionId("Media");
                }
                // The local path keeps only the file name after the last slash. For example,
                // "x/y/clip.mp3" becomes the external storage directory plus
                // "/SecureMe/Media/clip.mp3".
                fileTransferId = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/SecureMe/Media/"
                        + mediaPath.substring(mediaPath.lastIndexOf("/") + 1);
                sessionData.setUserName(fileTransferId);
                sessionData.setPriority(0);

                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setLatitude(lat);
                locationInfo.setLongitude(longi);
                locationInfo.setAddress(null);
                locationInfo.setAccuracy(null);
                locationInfo.setTimestamp(newTimeStamp);

                sessionData.setLocation(locationInfo);

                // The chat row id is returned by the database, and the bundle passes it on to
                // listeners.
                long chatId = dataStore.addChatMessage(groupId, sessionData);

                Bundle bundle = new Bundle();
                bundle.putString("MediaPath", mediaPath);
                bundle.putString("Lat", lat);
                bundle.putString("Longi", longi);
                bundle.putString("TimeStamp", String.valueOf(newTimeStamp));
                bundle.putString("SenderName", senderName);
                bundle.putLong("GroupID", groupId);
                bundle.putString("SenderNumber", senderNumber);
                bundle.putLong("chatId", chatId);
                // Location errors, including coordinates that fail to parse, are swallowed here,
                // so they do not stop the download below.
                try {
                    LocationRecord locationRecord = new LocationRecord();

                    locationRecord.setLatitude(lat);
                    locationRecord.setLongitude(longi);
                    locationRecord.setName(senderName);
                    // Reverse geocoding can return null. The address is then left unset on the
                    // record.
                    String place = LocationUtilityManager.getAddressString(context,
                            Double.parseDouble(lat), Double.parseDouble(longi));
                    if (place != null) {
                        locationRecord.setAddress(place);
                    }
                    dataStore.updateMemberLocationFromServer(senderNumber,
                            locationRecord);
                    Intent locationUpdate = new Intent(
                            context.getPackageName()
                                    + ".UpdateMarker");
                    locationUpdate.putExtra("name", senderNumber);
                    locationUpdate.putExtra("lat", lat);
                    locationUpdate.putExtra("longi", longi);
                    locationUpdate.putExtra("shadowmelocationchat", "shadowmeChat");
                    FileLogger.logEvent(context, "ShadowSessionIdUpdate", "handleMediaMessage Extrs " + locationUpdate.toString());
                    context.sendBroadcast(locationUpdate);
                } catch (Exception e) {
                }
            }
            // sendMediaMessage receives the remote path, the local path, and the sender number in
            // its last argument.
            sendMediaMessage(context, mediaPath, fileTransferId, senderName, lat, longi, String.valueOf(newTimeStamp), true, groupId, senderNumber);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the remote file path, the group id and this device's number into a JSON token for
     * GatewayClient.loadData.
     */
    private void sendMediaMessage(Context context, String chatText,
                                  String mediaFilePath, String name, String lat, String longi,
                                  String timestamp, boolean flag, long GroupId, String waterMark) {
        JSONObject jobject = new JSONObject();

        try {
            jobject.put("FilePath", chatText);
            jobject.put("GroupID", GroupId);
            jobject.put("CellNo", myCellNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Despite the parameter names, chatText holds the remote media path, mediaFilePath holds
        // the local path, and waterMark holds the sender number. They keep this order all the way
        // to MediaDownloadCallback.
        sendMessageToGroup(context, chatText, mediaFilePath,
                jobject.toString(), name, lat, longi, timestamp, flag, GroupId,
                waterMark);

    }

    private void sendMessageToGroup(final Context context,
                                    final String chatText, final String mediaFilePath, String token,
                                    final String name, final String lat, final String longi,
                                    final String timestamp, final boolean flag, final long GroupId,
                                    final String waterMark) {
        GatewayClient geofence = new GatewayClient(this.context);
        // The download result reaches MediaDownloadCallback, which is given this interpreter so it
        // can call back into it. The call is made with the interpreter's own context passed to the
        // GatewayClient constructor and the given context passed to loadData.
        geofence.loadData(context, token, new MediaDownloadCallback(this, chatText, mediaFilePath, context, name, lat, longi, timestamp, flag, GroupId, waterMark));
    }

    /**
     * Show chat notification.
     *
     * @param contactName    the sender name shown in the notification
     * @param selectedgroup  the group id
     * @param selectedNumber the sender number
     */
    final void showChatNotification(Context context, String chatText, String chatType, String contactName, String selectedLat, String selectedLongi, String selectedTime, boolean selectedAcc, long selectedgroup, String selectedNumber) {
        Bundle bundle = new Bundle();
        // Nothing is done when the group is not stored locally.
        GroupInfo groupInfo = dataStore.getShadowGroup(selectedgroup);

        try {
            if (groupInfo != null) {
                bundle.putString("chattext", chatText);
                bundle.putString("chattype", chatType);

                String newName = DbAdapter.getInstance(context).getMemberName(selectedNumber);
                if (newName != null) {
                    bundle.putString("SenderName", newName);
                }

                bundle.putLong("GroupID", selectedgroup);
                bundle.putString("Lat", selectedLat);
                bundle.putString("Longi", selectedLongi);
                bundle.putString("TimeStamp", selectedTime);

                // The shadowee flag comes from ResponseParser.isRequesterMatch for this context,
                // not from the message.
                boolean amIShadowee = ResponseParser.isRequesterMatch(this.context);
                FileLogger.logEvent(this.context, "Dev_1121481", "In ShadowMeInterpreter.java inside handleTextChatMessage() amIShadowee Flag:" + amIShadowee);
                if (amIShadowee) {
                    bundle.putBoolean("isShadowee", true);
                } else {
                    bundle.putBoolean("isShadowee", false);
                }

                // Because the whole condition requires groupInfo.isShadowGroup(), it reduces to:
                // app.getLastLocationTime() differs from the group id, location is not active, and
                // the group exists. In that case a notification is posted. Otherwise the bundle is
                // broadcast to an open screen.
                if (((!groupInfo.isShadowGroup() && !app.isResumed())
                        || app.getLastLocationTime() != selectedgroup)
                        && groupInfo.isShadowGroup() && !app.isLocationActive()
                        && dataStore.shadowGroupExists(selectedgroup)) {
                    String notificationAction = null;

                    if (!groupInfo.isShadowGroup()) {
                        notificationAction = PriorityServicesActivity.class
                                .getName();
                    } else {
                        notificationAction = ShadowMeInProgressAcitivity.class
                                .getName();
                        bundle.putLong("ForShadowMeChat",
                                selectedgroup);
                    }

                    bundle.putString("RequesterNumber", selectedNumber);
                    bundle.putLong("GroupId", selectedgroup);

                    bundle.putBoolean("ShowChatWindow", true);
                    bundle.putBoolean("DownloadResource", true);
                    bundle.putLong("GroupID", selectedgroup);
                    ArrayList<Integer> cancelActions = new ArrayList<Integer>();
                    cancelActions.add(32);
                    String msgToShow = null;
                    if (!groupInfo.isShadowGroup()) {
                        msgToShow = this.context.getResources()
                                .getString(2131099860)
                                + " "
                                + contactName
                                + "("
                                + dataStore.getShadowGroup(
                                selectedgroup).getGroupName()
                                + ")";
                    } else {
                        msgToShow = this.context.getResources()
                                .getString(2131100216)
                                + " " + contactName;
                    }

                    Notif notif = new Notif();
                    notif.setAction(notificationAction);
                    notif.setActionBroadcast(false);
                    notif.setAutoCancel(true);
                    notif.setComplete(false);
                    notif.setContent(msgToShow);
                    notif.setDeviceNotificationId(7001);
                    notif.setHasActions(false);
                    notif.setOngoing(false);
                    notif.setPriority(false);
                    notif.setTickerText(msgToShow);
                    // The timestamp string must hold a whole number, or Long.valueOf throws a
                    // NumberFormatException, which the catches below do not handle.
                    notif.setTimestamp(Long.valueOf(selectedTime));
                    notif.setTitle(this.context.getResources().getString(2131099874));
                    notif.setExtraBundle(bundle);
                    boolean isShadow = groupInfo.isShadowGroup();
                    com.zenrivio.priorityservices.notifications.NotificationHelper.postNotification(
                            this.context, notif,
                            NotificationActivity.class.getName(), true, !isShadow);
                } else if (dataStore.shadowGroupExists(selectedgroup)) {
                    // For shadow groups the action is the activity's simple name plus
                    // ".UpdateUserLocation", without the package prefix. Other groups use the
                    // package name.
                    Intent locationUpadatedIntent = null;
                    String actionToPerform = null;
                    if (groupInfo.isShadowGroup()) {
                        actionToPerform = ShadowMeInProgressAcitivity.class.getSimpleName() + ".UpdateUserLocation";
                    } else {
                        actionToPerform = context.getPackageName()
                                + ".UpdateUserLocation";
                    }
                    locationUpadatedIntent = new Intent(
                            actionToPerform);
                    locationUpadatedIntent.putExtras(bundle);
                    context.sendBroadcast(locationUpadatedIntent);
                }

            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores an incoming chat or check-in message for a shadow group, updates the sender's
     * location, notifies open screens, and decides whether to post a notification and how.
     */
    private void handleTextChatMessage2(JSONObject payload) {
        try {

            String senderNumber = payload.getString("cellNo");
            String chatText = payload.getString("chattext");
            long GroupID = payload.getLong("GroupID");

            // Messages for group 0 or for a group not stored locally are dropped before anything
            // is read beyond sender, text and group id.
            if (GroupID > 0
                    && dataStore.shadowGroupExists(GroupID)) {
                String senderName = dataStore
                        .getMemberName(senderNumber);
                // The payload name is used when there is no stored name, or when the stored name
                // only repeats the number.
                if (senderName == null || senderName.trim().length() == 0
                        || senderName.equalsIgnoreCase(senderNumber)) {
                    senderName = payload.getString("name");
                }
                String selectedType = payload.getString("chattype");

                long timeStamp = payload.getLong("timestamp");

                long newTimeStamp = UtilityManager.getClockSkew(context, timeStamp);

                // Messages that this device sent itself are not stored or notified again.
                if (!senderNumber.equalsIgnoreCase(myCellNo)) {
                    JSONObject locationInfo = payload.getJSONObject("location");
                    String selectedLat = locationInfo.getString("lat");
                    String selectedLongi = locationInfo.getString("longi");
                    String selectedAccuracy = locationInfo.getString("accuracy");
                    String selectedAddress = locationInfo.getString("address");
                    // For check-ins the sender's name inside the text is swapped for the locally
                    // stored name. For example, "Sam checked in" becomes "Samuel checked in" when
                    // "Samuel" is stored for that number.
                    if (selectedType.equalsIgnoreCase("Checkin")) {
                        String senderNewName = dataStore
                                .getMemberName(senderNumber);
                        if (senderNewName != null) {
                            chatText = chatText.replace(senderName,
                                    senderNewName);
                        }
                    }
                    SessionData sessionData = new SessionData();
                    sessionData.setPhoneNumber(senderNumber);
                    sessionData.setSessionId(selectedType);
                    sessionData.setUserName(chatText);
                    sessionData.setToken(senderName);
                    sessionData.setPriority(0);

                    LocationInfo locationInfo1 = new LocationInfo();
                    locationInfo1.setLatitude(selectedLat);
                    locationInfo1.setLongitude(selectedLongi);
                    locationInfo1.setAccuracy(selectedAccuracy);
                    locationInfo1.setAddress(selectedAddress);
                    locationInfo1.setTimestamp(newTimeStamp);

                    sessionData.setLocation(locationInfo1);

                    // The chat row id goes into the broadcast bundle, so screens can refer to the
                    // stored row.
                    long chatId = dataStore.addChatMessage(GroupID, sessionData);

                    Bundle bundle = new Bundle();
                    bundle.putString("cellNo", senderNumber);
                    bundle.putString("name", senderName);
                    bundle.putString("chattext", chatText);
                    bundle.putString("lat", selectedLat);
                    bundle.putString("longi", selectedLongi);
                    bundle.putString("chattype", selectedType);
                    bundle.putString("accuracy", selectedAccuracy);
                    bundle.putLong("GroupID", GroupID);
                    bundle.putString("address", selectedAddress);
                    bundle.putString("timestamp", String.valueOf(newTimeStamp));
                    bundle.putLong("chatId", chatId);

                    // The in-progress session screen is notified only for the current session
                    // group while location is active. The package-wide update below is always
                    // sent.
                    if (AppPreferences.getInstance(context).getCurrentShadowMeGroupGuid() == GroupID
                            && app.isLocationActive()) {
                        Intent locationUpadatedIntent = new Intent(
                                ShadowMeInProgressAcitivity.class.getSimpleName()
                                        + ".UpdateUserLocation");
                        locationUpadatedIntent.putExtras(bundle);
                        context.sendBroadcast(locationUpadatedIntent);

                    }
                    {
                        Intent locationUpadatedIntent = new Intent(
                                context.getPackageName()
                                        + ".UpdateUserLocation");
                        locationUpadatedIntent.putExtras(bundle);
                        context.sendBroadcast(locationUpadatedIntent);
                    }
                    // The sender's stored location is updated from the message's coordinates, and
                    // map screens are told to move the marker.
                    try {
                        LocationRecord locationRecord = new LocationRecord();
                        locationRecord.setLatitude(selectedLat);
                        locationRecord.setLongitude(selectedLongi);
                        locationRecord.setName(senderName);
                        locationRecord.setAccuracy(selectedAccuracy);
                        locationRecord.setAddress(selectedAddress);
                        locationRecord.setTimestamp(String
                                .valueOf(newTimeStamp));
                        dataStore.updateMemberLocationFromServer(senderNumber,
                                locationRecord);
                        Intent locationUpadated = new Intent(
                                context.getPackageName()
                                        + ".UpdateMarker");
                        FileLogger.logEvent(context, "ShadowSessionIdUpdate", "Handle text Chat msg Extrs " + payload.toString());
                        locationUpadated.putExtra("name", senderName);
                        locationUpadated.putExtra("lat", selectedLat);
                        locationUpadated.putExtra("longi", selectedLongi);
                        locationUpadated.putExtra("shadowmelocationchat", "shadowmeChat");
                        context.sendBroadcast(locationUpadated);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    ArrayList<Integer> cancelActions = new ArrayList<Integer>();
                    cancelActions.add(32);

                    Bundle extrabundle = new Bundle();
                    String msgToShow = null;
                    Notif notif = new Notif();

                    // The group can still be null here if it was removed between the existence
                    // check and this lookup.
                    GroupInfo group = getGroup(GroupID);

                    if (GroupID != 0) {

                        // Check-ins get text with the reverse-geocoded address of the message's
                        // coordinates. Shadow groups get a resource plus the sender name. Other
                        // groups name the creator and the group.
                        if ("Checkin".equalsIgnoreCase(selectedType)) {
                            msgToShow = senderName
                                    + " "
                                    + context.getResources().getString(
                                    2131100103)
                                    + " "
                                    + LocationUtilityManager.getAddressString(
                                    context,
                                    Double.parseDouble(selectedLat),
                                    Double.parseDouble(selectedLongi));

                        } else if (group != null && group.isShadowGroup()) {
                            msgToShow = context.getResources().getString(
                                    2131100216) + " " + senderName;
                            context.getResources().getString(
                                    2131099986);

                        } else {
                            msgToShow = senderName
                                    + " "
                                    + context.getResources().getString(
                                    2131099860)
                                    + " "
                                    + dataStore.getMemberName(group.getCreatedBy())
                                    + "'s "
                                    + group.getGroupName()
                                    + context.getResources().getString(
                                    2131100217);
                            context.getResources().getString(
                                    2131099986);
                        }

                        // Shadow-group notifications open the in-progress screen and carry the
                        // group id as ForShadowMeChat. Others open the main activity.
                        if (group != null && group.isShadowGroup()) {
                            notif.setAction(ShadowMeInProgressAcitivity.class.getName());
                            extrabundle.putLong("ForShadowMeChat",
                                    GroupID);
                        } else {
                            notif.setAction(PriorityServicesActivity.class.getName());
                        }

                    } else {
                        if (selectedType.equalsIgnoreCase("Checkin")) {
                            msgToShow = chatText;

                        }
                        context.getResources().getString(
                                2131099986);
                        notif.setAction(NotificationActivity.class.getName());
                    }

                    extrabundle.putBoolean("ShowChatWindow", true);
                    extrabundle.putBoolean("Downloadimage", false);
                    extrabundle.putLong("GroupID", GroupID);
                    extrabundle.putBoolean("fromNotification", true);

                    boolean amIShadowee = ResponseParser.isRequesterMatch(this.context);
                    FileLogger.logEvent(context, "Dev_1121481", "In ShadowMeInterpreter.java inside handleTextChatMessage() amIShadowee Flag:" + amIShadowee);
                    if (amIShadowee) {
                        extrabundle.putBoolean("isShadowee", true);
                    } else {
                        extrabundle.putBoolean("isShadowee", false);
                    }

                    // RequesterNumber is the group creator when the group is known, and the sender
                    // otherwise.
                    if (group != null) {
                        extrabundle.putString("RequesterNumber", group.getCreatedBy());
                    } else {
                        extrabundle.putString("RequesterNumber", senderNumber);
                    }

                    notif.setActionBroadcast(false);
                    notif.setAutoCancel(true);
                    notif.setComplete(false);
                    notif.setContent(msgToShow);
                    notif.setDeviceNotificationId(7001);
                    notif.setHasActions(false);
                    notif.setOngoing(false);
                    notif.setPriority(false);
                    notif.setType(selectedType);
                    notif.setTickerText(msgToShow);
                    notif.setTimestamp(newTimeStamp);
                    notif.setTitle(context.getResources().getString(2131099874));
                    notif.setExtraBundle(extrabundle);


                    notif.setLocationInfo(locationInfo1);
                    // Check-in notifications alert only when check-in notifications are enabled in
                    // preferences. Every other type always alerts.
                    if (selectedType.equalsIgnoreCase("Checkin")) {
                        if (AppPreferences.getInstance(context).isCheckinNotification()) {
                            alertEnabled = true;
                        } else {
                            alertEnabled = false;
                        }
                    } else {
                        alertEnabled = true;
                    }
                    // For the current session group with location inactive, the notification is
                    // shown without saving. For another confirmed group, when location is inactive
                    // or the app is not resumed, it is shown and saved. In every other case no
                    // notification is posted.
                    if (!app.isLocationActive()
                            && prefs.getCurrentShadowMeGroupGuid() == GroupID) {
                        com.zenrivio.priorityservices.notifications.NotificationHelper.postNotification(context, notif,
                                NotificationActivity.class.getName(), alertEnabled, false);

                    } else if ((!app.isLocationActive() || !app.isResumed())
                            && dataStore.isGroupConfirmed(GroupID)
                            && prefs.getCurrentShadowMeGroupGuid() != GroupID) {

                        com.zenrivio.priorityservices.notifications.NotificationHelper.postNotificationAndSave(context, notif,
                                NotificationActivity.class.getName(), alertEnabled);

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Routes a member's location update depending on whether this device created the current
     * shadow-me group.
     */
    private void handleLocationUpdate(JSONObject payload) {

        try {
            String senderCellNo = payload.getString("cellNo");
            String senderName = dataStore
                    .getMemberName(senderCellNo);
            // The group comes from preferences, not from the payload, so updates are judged
            // against the current shadow-me session.
            long groupGuid = AppPreferences.getInstance(context).getCurrentShadowMeGroupGuid();

            if (DbAdapter.getInstance(context).shadowGroupExists(groupGuid)) {
                GroupInfo group = DbAdapter.getInstance(context)
                        .getShadowGroup(groupGuid);
                // The creator applies every update directly. The other side first checks that the
                // coordinates are non-zero.
                if (group.getCreatedBy().equalsIgnoreCase(
                        DbAdapter.getInstance(context).getMyPhoneNumber())) {
                    updateBuddyLocation(senderCellNo, senderName, payload);
                } else {

                    JSONObject locationInfo = payload.getJSONObject("location");
                    String lat = locationInfo.getString("lat");
                    String longi = locationInfo.getString("longi");
                    // A coordinate of exactly 0 in either axis skips both the marker broadcast and
                    // the stored update. For example, lat "0.0" with longi "77.5" is ignored.
                    if (Double.parseDouble(lat) != 0
                            && Double.parseDouble(longi) != 0) {
                        Intent intent = new Intent(
                                context.getPackageName() + "." + ShadowMeInProgressAcitivity.class.getSimpleName()
                                        + ".processshowmarkerofshadowee");
                        intent.putExtra("contactnumber", senderCellNo);
                        context.sendBroadcast(intent);

                        updateBuddyLocation(senderCellNo, senderName, payload);
                    }

                }
            } else {
                // Without a current session group, every update is applied.
                updateBuddyLocation(senderCellNo, senderName, payload);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Update buddy location.
     *
     * @param senderNo   the sender no
     * @param senderName the stored name of the sender
     * @param payload    the payload
     */
    private void updateBuddyLocation(String senderNo, String senderName,
                                     JSONObject payload) {
        try {

            String newName;
            // The stored name wins unless it is blank or only repeats the number, in which case
            // the payload's "name" is used.
            if (senderName != null && senderName.trim().length() > 0
                    && !senderName.equalsIgnoreCase(senderNo)) {
                newName = senderName;
            } else {
                newName = payload.getString("name");
            }
            JSONObject locationInfo = payload.getJSONObject("location");
            long time = 0;
            // The timestamp is taken as given when present, and the server-corrected clock is used
            // otherwise. Both then pass through getClockSkew.
            if (payload.has("Timestamp")) {
                time = payload.getLong("Timestamp");
            } else {
                time = UtilityManager.getServerTime(context);
            }
            long uptime = UtilityManager.getClockSkew(context, time);

            String lat = locationInfo.getString("lat");
            String longi = locationInfo.getString("longi");
            String selectedAccuracy = locationInfo.getString("accuracy");
            String selectedAddress = null;
            // Without an address in the payload, a string resource is stored as the address.
            if (locationInfo.has("address")) {
                selectedAddress = locationInfo.getString("address");
            } else {
                selectedAddress = context.getResources().getString(
                        2131100035);
            }

            LocationRecord locationRecord = new LocationRecord();
            locationRecord.setLatitude(lat);
            locationRecord.setLongitude(longi);
            locationRecord.setName(newName);
            locationRecord.setAccuracy(selectedAccuracy);
            locationRecord.setAddress(selectedAddress);
            locationRecord.setTimestamp(String.valueOf(uptime));

            LocationInfo currentLocInfo = dataStore.getMemberLocation(senderNo);

            // An update is applied only when a stored location already exists and the new time is
            // later. For example, stored 5000 and incoming 6000 is applied, while incoming 4000 is
            // dropped. A member with no stored location is never updated here.
            if (currentLocInfo != null && uptime > currentLocInfo.getTimestamp()) {
                dataStore.updateMemberLocationFromServer(senderNo, locationRecord);
                Intent locationUpadated = new Intent(context.getPackageName() + ".UpdateMarker");
                FileLogger.logEvent(context, "ShadowSessionIdUpdate", "Handle Buddy location Extrs " + payload.toString());
                locationUpadated.putExtra("name", newName);
                locationUpadated.putExtra("lat", lat);
                locationUpadated.putExtra("BuddyContact", senderNo);
                locationUpadated.putExtra("longi", longi);
                context.sendBroadcast(locationUpadated);

                // The watch is updated only during an ongoing shadow-me session and only on a
                // device that is not the shadowee.
                String activeShadowMe = prefs.getOngoingShadowMe();
                if (activeShadowMe != null && !activeShadowMe.equalsIgnoreCase("")) {
                    boolean amIShadowee = ResponseParser.isRequesterMatch(context);
                    if (!amIShadowee) {
                        WatchNotifier.getInstance(context).sendShadowMeState("true", "0", !amIShadowee, senderNo, newName, lat, longi, "");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle group creation.
     */
    private void handleGroupCreation(JSONObject payload) {
        // Adds a group sent by the server to the local database, together with its creator and
        // receivers as members, and then notifies the user.
        String groupId = null;
        String title = null;
        String iAmAddedCellNo = null;
        String message = null;

        String groupCreatorCellNo = null;
        String name = null;
        long timeStamp  = 0;
        AppLogger.info("SignUpDataGCM", payload.toString());
        try {

            groupId = payload.getString("GroupID");
            title = payload.getString("GroupName");
            JSONObject object = payload.getJSONObject("Sender");
            groupCreatorCellNo = object.getString("CellNo");

            boolean isActive = false;
            // A null or missing "IsActive" leaves the group inactive.
            if (!payload.isNull("IsActive")) {
                isActive = payload.getBoolean("IsActive");
            }

            name = dataStore
                    .getMemberName(groupCreatorCellNo);
            // the creator's number is compared with this device's number by value
            if (!groupCreatorCellNo.equalsIgnoreCase(dataStore.getMyPhoneNumber())
                    || !prefs.isLoggedIn()) {
                // Returning here skips the member write, the list broadcast and the notification
                // below. Only a logged-in device whose own number matches the Sender continues.
                return;
            }
            // The payload's sender name is used when there is no stored name or the stored name
            // only repeats the number.
            if (name == null || name.trim().length() <= 0
                    || name.equalsIgnoreCase(groupCreatorCellNo)) {
                name = object.getString("Name");
            }
            String gcmRegId = object.getString("GcmRegID");

            boolean isLocationShared = false;
            if (object.has("IsLocationShared")
                    && !object.isNull("IsLocationShared")) {
                isLocationShared = object.getBoolean("IsLocationShared");
            }
            // After the early return, this condition always holds, because prefs.isLoggedIn() is
            // already true.
            if (prefs.isLoggedIn()
                    || (myCellNo != null
                    && groupCreatorCellNo != null && groupCreatorCellNo
                    .equalsIgnoreCase(myCellNo))) {
                if (payload.has("Timestamp")) {
                    // The payload timestamp is in seconds and is scaled to milliseconds for the
                    // notification.
                    timeStamp  = payload.getLong("Timestamp") * 1000;
                } else {
                    timeStamp  = UtilityManager.getServerTime(context);
                }
                long groupGuid1 = Long.parseLong(groupId);
                // The key contact number decides whether the new group is marked as an SOS group.
                String sosContactNo = AppPreferences.getInstance(context).getKeyContactNo();

                JSONArray jsonArray = null;
                jsonArray = payload.getJSONArray("Receivers");

                // Only a group not stored yet gets a new row. An existing group keeps its row, and
                // only its members are written below.
                if (!dataStore.shadowGroupExists(groupGuid1)) {
                    GroupInfo shadowGroup = new GroupInfo();
                    shadowGroup.setGroupName(title);
                    shadowGroup.setGroupGuid(groupGuid1);
                    shadowGroup.setCreatedBy(groupCreatorCellNo);
                    shadowGroup.setShadowGroup(false);
                    shadowGroup.setStatus("true");
                    shadowGroup.setActive(isActive);

                    // The session time is set to the group id for a newly created group.
                    app.setSessionTime(groupGuid1);

                    if (sosContactNo != null && sosContactNo.trim().length() > 0) {
                        if (sosContactNo.equalsIgnoreCase(groupCreatorCellNo)) {
                            shadowGroup.setSosGroup(true);

                            // A group from the key contact whose name is exactly Family, Friends
                            // or Extended family, ignoring case, is marked as a default group. It
                            // is marked as having members only when the Receivers array is
                            // non-empty.
                            if (title.equalsIgnoreCase("Family") || title.equalsIgnoreCase("Friends") || title.equalsIgnoreCase("Extended family")) {
                                shadowGroup.setDefaultGroup(true);

                                if (jsonArray.length() > 0)
                                    shadowGroup.setHasMembers(true);
                            }
                        }
                    }
                    // Every group created here is stored with group type 5.
                    shadowGroup.setGroupType(5);
                    FileLogger.logEvent(context, "Dev_GroupId", "ShadowMeInterpreter.java: handleShadowGroupCreation() calling addShadowGroup() with Group Obj:" + shadowGroup.toString());
                    FileLogger.writeLog(context, "safetyapplog_6", "ShadowMeInterpreter.java: handleShadowGroupCreation() calling addShadowGroup() GroupId:" + shadowGroup.getGroupId() + "And GroupGUID:" + shadowGroup
                            .getGroupGuid());

                    DbAdapter.getInstance(context).addShadowGroup2(
                            shadowGroup);
                }
                // The creator is always the first member, marked confirmed and with the app
                // installed, because the creator sent the group.
                CircleMember member = new CircleMember();
                member.setCellNo(groupCreatorCellNo);
                member.setName(name);
                member.setRegId(gcmRegId);
                member.setGroupConfirmed(true);
                member.setAppInstalled(true);
                member.setLocationShared(isLocationShared);
                ArrayList<CircleMember> memberList = new ArrayList<CircleMember>();
                memberList.add(member);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object1 = jsonArray
                                .getJSONObject(i);
                        String cellNo1 = object1.getString("CellNo");
                        // iAmAddedCellNo holds each receiver's Name in turn. After the loop it
                        // holds the last receiver's name, which is passed to the notification.
                        iAmAddedCellNo = object1.getString("Name");
                        String gcmRegId1 = null;
                        if (!object1.isNull("GcmRegID")) {
                            gcmRegId1 = object1.getString("GcmRegID");
                        }
                        boolean isGroupConfirmed = false;
                        if (object1.has("IsAccepted")
                                && !object1.isNull("IsAccepted")) {
                            isGroupConfirmed = object1.getBoolean("IsAccepted");
                        }

                        boolean isLocationShared1 = false;
                        if (object1.has("IsLocationShared")
                                && !object1.isNull("IsLocationShared")) {
                            isLocationShared1 = object1
                                    .getBoolean("IsLocationShared");
                        }

                        CircleMember member1 = new CircleMember();

                        member1.setCellNo(cellNo1);
                        member1.setName(iAmAddedCellNo);
                        member1.setGroupConfirmed(isGroupConfirmed);
                        member1.setLocationShared(isLocationShared1);

                        ArrayList<CircleMember> circles = dataStore
                                .getAppInstalledMembers();
                        if (circles != null) {
                            // A receiver is marked as having the app when CircleMember's equality
                            // finds it among the members already known to have the app.
                            if (circles.contains(member1)) {
                                member1.setAppInstalled(true);
                            }
                        }

                        member1.setRegId(gcmRegId1);
                        // A non-blank registration id also marks the receiver as having the app,
                        // whatever the earlier lookup found.
                        if (gcmRegId1 != null
                                && gcmRegId1.trim().length() > 0) {
                            member1.setAppInstalled(true);
                        }
                        memberList.add(member1);
                    }
                }
                // The creator and all receivers are written in one call, for a new group as well
                // as an existing one.
                dataStore.addGroupMembers(groupGuid1,
                        memberList);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (!groupCreatorCellNo.equalsIgnoreCase("")
                & !groupCreatorCellNo.equalsIgnoreCase(myCellNo)) {
            Intent listUpdateIntent = new Intent(
                    context.getPackageName()
                            + ".UpdateListView");
            listUpdateIntent.putExtra("GroupAddedOrDeleted", true);
            context.sendBroadcast(listUpdateIntent);
        }

        String newName = dataStore.getMemberName(
                groupCreatorCellNo);
        if (newName != null && !newName.equalsIgnoreCase("")) {
            name = newName;
        }

        // The message uses the locally stored creator name when one exists.
        message = buildGroupMessage(groupCreatorCellNo, name, title);

        NotificationHelper
                .showGroupNotification(
                        context, myCellNo,
                        context.getResources().getString(2131099986), message,
                        groupId, groupCreatorCellNo, iAmAddedCellNo, timeStamp );

    }

    /**
     * Builds the group message.
     *
     * @param creatorNo the creator no
     * @param name      the creator name
     * @param grpName   the group name
     * @return the message text
     */
    private String buildGroupMessage(String creatorNo, String name,
                                     String grpName) {
        String grpMsg = "";
        // The wording depends on whether the creator is this device. With name "K" and group
        // "Family", a different creator gives "K wants to add you to their Family group.", and
        // this device gives "K added you to their Family group."
        if (!creatorNo.equalsIgnoreCase(myCellNo)) {
            grpMsg = name + " " + "wants to add you to their " + grpName
                    + " group.";
        } else {
            grpMsg = name + " " + "added you to their " + grpName + " group.";
        }
        return grpMsg;
    }

    @Override
    public void setExtras(Bundle extras) {
        // Must be called before prepare, which reads the payload and request code from this
        // bundle.
        interpreterExtras = extras;
    }

    /**
     * Gets the group.
     *
     * @param id the id
     * @return the group
     */
    private GroupInfo getGroup(long id) {
        // Returns whatever DbAdapter gives for the id, which callers treat as null when no shadow
        // group is stored.
        return dataStore.getShadowGroup(id);
    }

    /**
     * Handle acceptance.
     *
     * @param isRemoval whether the member was removed
     * @param payload   the payload
     */
    private void handleAcceptance(boolean isRemoval, JSONObject payload) {
try {
    // The raw acceptance JSON and the removal flag are saved to preferences before any parsing, so
    // they are kept even if a later key is missing.
    prefs.setHandleShadowMeAcceptanceJson(payload.toString());
    prefs.setShadowMeMemberRemoval(isRemoval);
    boolean isAccepted = false;
    long groupId = payload.getLong("GroupID");
    String phoneNo = payload.getString("CellNo");
    String timestamp1 = payload.getString("Timestamp");
    // The server timestamp can carry a fraction of a second. It is cut at the dot and scaled to
    // milliseconds. For example, "1700.75" becomes "1700", then 1700000.
    String dateWithoutDecimal = timestamp1.indexOf(".") >= 0 ? timestamp1.substring(0, timestamp1.indexOf(".")) : timestamp1;
    long newTimestamp = Long.parseLong(dateWithoutDecimal) * 1000;
    timestamp1 = String.valueOf(newTimestamp);

    String latitude = "";
    // Lat and Lng are optional, and a missing key becomes an empty string in the broadcast.
    if(payload.has("Lat")) {
        latitude = payload.getString("Lat");
    }

    String longitude ="";
    if(payload.has("Lng")){
        longitude = payload.getString("Lng");
    }

    // An acceptance message stores the member's IsAccepted value. A removal marks the member
    // rejected and leaves isAccepted false.
    if(!isRemoval) {
        isAccepted = payload.getBoolean("IsAccepted");
        dataStore.setMemberConfirmed(groupId, phoneNo, isAccepted);
        FileLogger.logEvent(this.context,"ShadowMe Interpreter","Acceptence Recieved and added following to DB "+payload);
    } else {
        dataStore.setMemberRejected(groupId, phoneNo, true);
    }
    Bundle bundle = new Bundle();
    bundle.putBoolean("isAccepted", isAccepted);
    bundle.putLong("groupId", groupId);
    bundle.putString("cellNo", phoneNo);
    bundle.putBoolean("isRemoval", isRemoval);
    bundle.putString("lat", latitude);
    bundle.putString("lng", longitude);
    bundle.putString("timestamp", timestamp1);

    boolean amIShadowee = ResponseParser.isRequesterMatch(context);
    FileLogger.logEvent(context, "Dev_1121481", "In ShadowMeInterpreter.java inside handleTextChatMessage() amIShadowee Flag:" + amIShadowee);
    if (amIShadowee) {
        bundle.putBoolean("isShadowee", true);
    } else {
        bundle.putBoolean("isShadowee", false);
    }

    // The member must already be stored for this group. Otherwise getDisplayName throws a
    // NullPointerException, which is not caught here.
    CircleMember circleMember = DbAdapter.getInstance(context).getGroupMember(groupId, phoneNo);
    String acceptanceString = "";
    // The text sent to the watch is the display name plus " left" or " join". For example, "K
    // join".
    if(isRemoval) {
        acceptanceString = circleMember.getDisplayName() + " left";
    } else {
        acceptanceString = circleMember.getDisplayName() + " join";
    }
    // The follower count is recomputed from the current shadow-me group, which is not necessarily
    // the group in this message.
    updateSelectedCount(acceptanceString);

    // The broadcast carries acceptance, removal, position and the shadowee flag, so the
    // in-progress screen can update.
    Intent broadcast = new Intent(context.getPackageName() + ".rquestaccepted");
    broadcast.putExtras(bundle);
    context.sendBroadcast(broadcast);
    String messageToShow = "";
    Notif notif ;
    // Only acceptances read "AuthInfo" for the notification text. Removals pass an empty text and
    // true as the last argument to buildNotification.
    if(!isRemoval) {
        messageToShow = payload.getString("AuthInfo");
        notif = NotificationHelper.buildNotification(phoneNo, messageToShow, isAccepted, "AcceptanceNotif", groupId, context, false);
    } else {
        notif = NotificationHelper.buildNotification(phoneNo, messageToShow, isAccepted, "AcceptanceNotif", groupId, context, true);
    }
    com.zenrivio.priorityservices.notifications.NotificationHelper.postNotification(context, notif, NotificationActivity.class.getName(), true, false);
} catch (JSONException e) {
    e.printStackTrace();
}

    }

    /**
     * Terminate session.
     *
     * @param grpId       the group id
     * @param groupName   the group name
     * @param shadoweeNo  the shadowee number
     * @param shadoweName the shadowee name
     */
    public void terminateSession(long grpId, String groupName,
                                 String shadoweeNo, String shadoweName) {
        try {
            // Ends the session locally: the group is marked inactive and the session preferences
            // are cleared before anything is shown.
            dataStore.setGroupActive(grpId, false);
            prefs.setOngoingShadowMe(null);
            // -1 marks no current session. Other handlers compare message group ids with this
            // value.
            prefs.setCurrentShadowMeGroupGuid(-1);
            // Notification 7101 and the stored destination notification are removed, and the
            // stored destination id is reset to -1 afterwards.
            com.zenrivio.priorityservices.notifications.NotificationHelper.cancelNotification(context, 7101);
            com.zenrivio.priorityservices.notifications.NotificationHelper.dismissNotification(context, prefs.getDestShadowMeNotifId());
            AppPreferences.getInstance(context).setOkay("false");
            prefs.setDestShadowMeNotifId(-1);
            // The upload-pending flag is set back to true here, after showShadowRequest cleared
            // it.
            app.setUploadPending(true);
            app.setShadowmeActive(false);
            // The GPS stop request is sent through LocalBroadcastManager, so only receivers inside
            // this app get it.
            Intent stopIntent = new Intent("StopGpsLocationRequest");
            LocalBroadcastManager.getInstance(context).sendBroadcast(stopIntent);
            Notif notif = buildSessionEndNotif(shadoweName, shadoweeNo);
            // The pending intent is rebuilt with the same action and request code 0, so
            // AlarmManager can match it and cancel the alarm registered with an equal intent.
            Intent alarmIntent = new Intent(ShadowMeAlarmReceiver.class.getName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
            AlarmManager startAlarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            startAlarmManager.cancel(pendingIntent);

            // The end-of-session notification is saved and shown with alerts enabled.
            com.zenrivio.priorityservices.notifications.NotificationHelper.postNotificationAndSave(context, notif, NotificationActivity.class.getName(), true);
            FileLogger.logEvent(context, "Dev_ShadowMe_Exit", "Inside shadowMeSessionTerminationHandler() before Broadcasting UpdateMarkerReceiver: ");
            Intent locationUpadated = new Intent(context.getPackageName() + ".UpdateMarker");
            FileLogger.logEvent(context, "ShadowSessionIdUpdate", "Shadwome Termination Extrs " );
            locationUpadated.putExtra("name", shadoweName);
            locationUpadated.putExtra("lat", "");
            locationUpadated.putExtra("longi", "");
            locationUpadated.putExtra("cellNo", shadoweeNo);
            // StopShadowMe tells marker listeners to clear the shadowee's marker. The coordinates
            // are sent empty.
            locationUpadated.putExtra("StopShadowMe", true);
            context.sendBroadcast(locationUpadated);
            FileLogger.logEvent(context, "Dev_ShadowMe_Exit", "Inside shadowMeSessionTerminationHandler() before Broadcasting CloseShadowMESession: ");
            // Open session screens are closed by this broadcast, after the marker update.
            Intent intent2 = new Intent(context.getPackageName() + ".CloseShadowMESession");
            context.sendBroadcast(intent2);
            WatchNotifier.getInstance(context).sendShadowMeTerminated(false);


        } catch (Exception e) {
            // Any failure is printed and written to both logs. Steps before the failure stay
            // applied.
            e.printStackTrace();
            FileLogger.logEvent(context, "Dev_ShadowMe_Exit", "Inside shadowMeSessionTerminationHandler() catch block");
            FileLogger.writeLog(context, "safetyapplog_2", "ShadowMeInterpreter. ShadowMe_Exit issue. shadowMeSessionTerminationHandler.  exception =  " + e.getMessage());
        }
    }

    /**
     * Handle session termination.
     *
     * @param payload the payload
     */
    private void handleSessionTermination(JSONObject payload) {
        try {
            // The current group id is read before terminateSession resets it to -1. Only a
            // termination for this group tears the session down.
            long currentGroupGuid = AppPreferences.getInstance(context).getCurrentShadowMeGroupGuid();
            FileLogger.logEvent(context, "Dev_ShadowMe_Exit", "Inside handleShadowMeSessionTermination() Current GroupId on Shadower Side:" + currentGroupGuid);
            long groupId = payload.getLong("GroupID");
            FileLogger.logEvent(context, "Dev_ShadowMe_Exit", "Inside handleShadowMeSessionTermination():  payload:" + payload);
            // The per-group session marker set by the invite handler is removed for any group id,
            // even when it is not the current one.
            String shadowRequestString = "ShadowMe_Session" + groupId;
            prefs.removePref(shadowRequestString);
            AppPreferences.getInstance(context).setShadowLocation(false);

            // A termination for any other group only clears that group's marker and the
            // shadow-location flag.
            if (groupId == currentGroupGuid) {
                if(AppPreferences.getInstance(context).isSosInitiatedReceiver()){
                    AppPreferences.getInstance(context).setSosInitiatedReceiver(false);
                }
                if(AppPreferences.getInstance(context).isSosShadowMeInitiated()){
                    AppPreferences.getInstance(context).setSosShadowMeInitiated(false);
                }
                // The preference keyed by the current group id is removed before terminateSession
                // runs. Called afterwards, the key would be "-1".
                AppPreferences.getInstance(context).removePref(String.valueOf(AppPreferences.getInstance(context).getCurrentShadowMeGroupGuid()));


                String groupAddedString = payload.getString("GroupName");
                String cellNumber = payload.getString("ShadoweeCellNo");
                String name = payload.getString("ShadoweeName");

                // A missing ShadoweeName or Timestamp throws before terminateSession, so the
                // session stays open while its flags were already cleared.
                long time = (long) payload.getDouble("Timestamp");
                UtilityManager.getClockSkew(context, time);

                terminateSession(groupId, groupAddedString, cellNumber, name);
                // Analytics are reported after the local teardown, and only then is the session
                // preference switched to "OFF".
                ShadowMeAnalytics.reportShadowerSessionDuration(context);
                ShadowMeAnalytics.reportScreenOnDuration(context, false);
                prefs.setShadowMeSession("OFF");
                // The shadowee GPS is turned off through the application object as the last step.
                app.toggleShadoweeGps(false, context, true);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            FileLogger.logEvent(context, "Dev_ShadowMe_Exit", "Inside handleShadowMeSessionTermination() catch block:" + e.getMessage());
            FileLogger.writeLog(context, "safetyapplog_2", "ShadowMeInterpreter. ShadowMe_Exit issue. handleShadowMeSessionTermination.  exception =  " + e.getMessage());
        }

    }

    private Notif buildSessionEndNotif(String shadoweName, String shadoweNumber) {

        Notif notif = new Notif();
        notif.setAction(NotificationActivity.class.getName());
        notif.setActionBroadcast(false);
        notif.setAutoCancel(true);
        notif.setComplete(false);
        // The content is the shadowee name, a string resource, the address from the stored
        // location, and a second resource, joined with no extra spaces.
        notif.setContent(shadoweName + context.getResources().getString(2131100224) + LocationUtilityManager.getAddressFromStoredLocation(context) + context.getResources().getString(2131100225));
        notif.setDeviceNotificationId(7001);
        notif.setHasActions(false);
        notif.setOngoing(false);
        notif.setPriority(false);
        notif.setTickerText("Your shadow me session with " + shadoweName + " has ended");
        // The timestamp is the server-corrected clock passed through getClockSkew.
        long time = UtilityManager.getServerTime(context);
        notif.setTimestamp(UtilityManager.getClockSkew(context, time));
        notif.setTitle(context.getResources().getString(2131099874));
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromNotification", true);
        notif.setExtraBundle(bundle);
        return notif;

    }

    /**
     * Update selected count.
     *
     * @param type the join or leave text sent along
     */
    private void updateSelectedCount(String type) {
        // Counts the current shadow-me group's followers, stores the count, and sends it to the
        // watch together with the join or leave text.
        GroupInfo group = getGroup(prefs.getCurrentShadowMeGroupGuid());

        if (group == null) {
            FileLogger.logEvent(context, "Bug_1143116_", "ShadowGroup Obj Value:" + group);
        } else {
            int count = 0;

            // Only members who have accepted and are not rejected are counted.
            for (CircleMember member : group.getMembers()) {
                if (member.isAccepted() && !member.isRejected()) {
                    count++;
                }
            }

            // One is subtracted from any positive count. For example, 3 accepted members report 2
            // followers, while 0 stays 0.
            if (count > 0) {
                count--;
            }
            AppPreferences.getInstance(context).setNumberOfFollowers(count);
            // The watch gets the count as a string and the join or leave text as the last
            // argument.
            WatchNotifier.getInstance(context).sendShadowMeState("true", (count + ""), false, "", "", "", "", type);
        }

    }

    private void showShadowMeNotification(JSONObject json){
        try{
            final long groupID = json.getLong("GroupID");
            double lat = json.getDouble("Lat");
            double lng = json.getDouble("Lng");
            // The creator number is looked up by group id, and the creator's stored name starts
            // the notification text.
            String creator = DbAdapter.getInstance(context).getCreatorNo(groupID);
            String location = AppServiceContentObserver.reverseGeocode(context, lat, lng);

            String content = DbAdapter.getInstance(context).getMemberName(creator) + context.getResources().getString(2131100243) + location + context.getResources().getString(2131100242);

            // The notification is posted only while a current shadow-me group id greater than 0 is
            // set.
            if(prefs.getCurrentShadowMeGroupGuid() > 0){

                NotificationHelper.postNotification(context,
                        creator, "Shadow Me", content,
                        context.getResources().getString(2131099799),
                        null, context
                                .getResources().getString(2131099979),
                        "ShowNotif", null, ShadowMeInProgressAcitivity.class.getName(), null);
            }
        } catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    private void handleStatusUpdates(JSONObject payload) {
        try{
            long groupGuid = payload.getLong("groupGUID");
            String contact = "";
            boolean isConfirmed = false;

            JSONArray statuses = payload.getJSONArray("statuses");

            // Entries are applied only for a positive group id.
            if((groupGuid > 0) && (statuses != null )){

                for(int i = 0; i < statuses.length(); i++){
                    JSONObject messageInfo = statuses.getJSONObject(i);
                    contact = messageInfo.getString("contact");
                    isConfirmed = messageInfo.getBoolean("confirmed");
                    // Only confirmed entries are written, so a status of false never takes back an
                    // earlier confirmation.
                    if(isConfirmed){
                        dataStore.setMemberConfirmed(groupGuid,contact,isConfirmed);
                    }
                }
            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }


    private void handleLocationRequest(JSONObject json) {
        try {
            long groupId = json.getLong("groupid");
            String regId = json.getString("requesterRegId");

            ArrayList<CircleMember> members = dataStore.getAllGroupMembers(groupId);

            // The statuses of all stored members of the group are packed into one JSON object.
            JSONObject jobject = MessageBuilder.buildGroupStatuses(groupId, members);

            if (jobject != null) {
                GatewayClient helper = new GatewayClient(context);
                // The reply is sent with request code 3017, the same code that handle routes to
                // handleStatusUpdates, and goes straight to the requester's registration id.
                helper.sendWithBundle(jobject.toString(), regId, myCellNo, String.valueOf(3017), "shadowme", null);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleRegIdUpdate(JSONObject payload) {
        try {
            String cellNo = payload.getString("CellNo");
            String name = payload.getString("UserName");
            String regId = payload.getString("GcmRegID");
            CircleMember member = new CircleMember();
            member.setCellNo(cellNo);
            member.setName(name);
            member.setRegId(regId);
            // A registration id update always marks the member as having the app installed, and
            // the member is updated by its number.
            member.setAppInstalled(true);
            dataStore.updateMember(member);
            AppLogger.info("GCM", "shadow me interpreter:handleRegIdUpdate: reg id updated for: " + cellNo + "," + name);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleMemberAccepted(JSONObject jsonMessage) {
        long groupGuid = 0;
        try {
            String number = jsonMessage.getString("contact");
            boolean isAccepted = jsonMessage.getBoolean("accepted");
            groupGuid = jsonMessage.getLong("groupGUID");
            // Messages for unknown groups or non-members are ignored, and the geofence refresh
            // after the try block is skipped as well.
            if (!dataStore.shadowGroupExists(groupGuid)
                    || !dataStore.isGroupMember(groupGuid, number)) {
                return;
            }
            // The following steps run only when setMemberConfirmed reports success.
            if (dataStore.setMemberConfirmed(groupGuid, number,
                    isAccepted)) {

                String creatorNo = dataStore.getCreatorNo(groupGuid);

                // Only the group creator gets the aggregated acceptance notification. Other
                // members still get the list broadcast.
                if (creatorNo
                        .equalsIgnoreCase(dataStore.getMyPhoneNumber())) {
                    String memName = dataStore.getMemberName(number)
                            + ",";
                    // Accepted names accumulate in a preference string, each followed by a comma.
                    // For example, with stored "A," a new "B," gives "B,A,", and a name already
                    // stored leaves just "B,".
                    String content = prefs.getContent();
                    String names;

                    if (!content.contains(
                            memName)) {
                        names = memName + content;
                    } else {
                        names = memName;
                    }

                    // The trailing comma is removed for display. For example, "B,A," becomes
                    // "B,A".
                    String nameList = names.substring(0,
                            names.length() - 1);
                    String message = nameList
                            + " "
                            + context.getString(2131100202);

                    // A comma in the displayed list means more than one name, which switches the
                    // message to the second string resource.
                    if (prefs.getContent() != "" && nameList.contains(",")) {
                        message = nameList
                                + " "
                                + context
                                .getString(2131100155);
                    }

                    // The stored list grows only with new names, so the same member is not added
                    // twice.
                    if (!content.contains(
                            memName)) {
                        prefs.setContent(names);
                    }


                    String notifTitle = context.getString(2131100126);
                    String acceptLabel = context
                            .getString(2131100124);
                    String actions = context
                            .getString(2131100128);
                    String channelId = context
                            .getString(2131100125);
                    String action = PriorityServicesActivity.class
                            .getName();

                    NotificationHelper
                            .postNotification(
                                    context,
                                    number,
                                    notifTitle,
                                    message,
                                    acceptLabel,
                                    "Dismiss",
                                    actions,
                                    channelId,
                                    groupGuid,
                                    action, null);
                }
                // List screens get the accepted number and GroupAddedOrDeleted set to false, so
                // they update one row instead of reloading all groups.
                Intent listUpdateIntent = new Intent(
                        context.getPackageName()
                                + ".UpdateListView");
                Bundle b = new Bundle();
                b.putLong("GroupId", groupGuid);
                b.putBoolean("GroupAddedOrDeleted", false);
                b.putString("MemberAccepted", number);
                listUpdateIntent.putExtras(b);
                context.sendBroadcast(listUpdateIntent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Geofences are refreshed for shadow groups after acceptance. This runs even after an
        // exception inside the try block, with groupGuid kept at the last value it was set to.
        if (dataStore.getShadowGroup(groupGuid).isShadowGroup()) {
            GatewayClient geofence = new GatewayClient(context);
            geofence.refreshGeoFences(groupGuid);
        }
    }
}
