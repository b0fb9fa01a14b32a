/*
 * Sends one ShadowMe group message in the background, following the same steps as
 * ChatMessageSendTask. It reads the location, builds the JSON payload with an optional location
 * object, stores a SessionData record and pushes Text and Checkin messages through WebManager. The
 * push goes to the group's member contacts CSV, read from the database, with no fallback to the
 * creator. Nothing is pushed when that list is null or blank, though the message is still stored.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.datastore.SessionData;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationProvider;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.network.WebManager;
import org.json.JSONException;
import org.json.JSONObject;

final class GroupMessageSendTask extends AsyncTask<Void, Object, Void> {
    final Context context;

    final String phoneNumber;

    final String senderName;

    final String targetNumber;

    /**
     * Compared case-insensitively against Media, Audio and Checkin; anything else is treated as
     * Text.
     */
    final String chatType;

    final String messageText;

    final long groupId;

    GroupMessageSendTask(Context context, String phoneNumber, String senderName, String targetNumber, String chatType, String messageText, long groupId) {
        this.context = context;

        this.phoneNumber = phoneNumber;
        this.senderName = senderName;
        this.targetNumber = targetNumber;
        this.chatType = chatType;
        this.messageText = messageText;
        this.groupId = groupId;
    }

    @Override
    protected Void doInBackground(Void... aParams) {
        try {
            DbAdapter dbAdapter = DbAdapter.getInstance(context);
            String cellNo = phoneNumber.replace("+", "");
            String uName = senderName;

            Double geoLati, geoLongi;
            LocationProvider mLocationProvider = LocationUtilityManager
                    .getLocationWithFallback(context, "gps");

            Location location = null;
            if (mLocationProvider != null)
                location = mLocationProvider.getLocation();
            // With no fix, accuracy stays -1, the address stays empty and both coordinates are
            // -10000.
            float l_raddress = -1;
            String notifyText = "";
            if (location == null) {
                geoLati = -10000d;
                geoLongi = -10000d;
            } else {
                geoLati = location.getLatitude();
                geoLongi = location.getLongitude();
                l_raddress = location.getAccuracy();
                notifyText = LocationUtilityManager.getAddressString(context, geoLati, geoLongi);
            }
            String recipents = targetNumber;

            final JSONObject msgHolder = new JSONObject();
            msgHolder.put("cellNo", cellNo);
            msgHolder.put("name", uName);
            if (chatType.equalsIgnoreCase("Media"))
                msgHolder.put("chattype", "Media");
            else if (chatType.equalsIgnoreCase("Audio"))
                msgHolder.put("chattype", "Audio");
            else if (chatType.equalsIgnoreCase("Checkin"))
                msgHolder.put("chattype", "Checkin");
            else
                msgHolder.put("chattype", "Text");
            msgHolder.put("chattext", messageText);
            msgHolder.put("GroupID", groupId);
            JSONObject msgHolder1 = new JSONObject();
            String lati = "-10000";
            String longi = "-10000";
            String radius = "";
            String address = "";
            AppPreferences settingsManager = AppPreferences.getInstance(context);
            // && binds tighter than ||, so a Checkin always carries its coordinates, while other
            // types need both the group and the user to allow sharing.
            if ((dbAdapter.isLocationSharingAllowed(this.groupId))
                    && (settingsManager.isLocShared()) || chatType.equalsIgnoreCase("Checkin")) {
                lati = String.valueOf(geoLati);
                longi = String.valueOf(geoLongi);
                radius = String.valueOf(l_raddress) + " meters";
                // The payload's address is always "Unknown"; the geocoded text only goes into the
                // local LocationInfo.
                address = String.valueOf("Unknown");
            }
            msgHolder1.put("lat", lati);

            msgHolder1.put("longi", longi);
            msgHolder1.put("accuracy", radius);
            msgHolder1.put("address", address);
            msgHolder.put("timestamp", UtilityManager.getServerTime(context));
            msgHolder.put("location", msgHolder1);
            SessionData data = new SessionData();
            data.setPhoneNumber(cellNo);
            if (chatType.equalsIgnoreCase("Media"))
                data.setSessionId("Media");
            else if (chatType.equalsIgnoreCase("Audio"))
                data.setSessionId("Audio");
            else if (chatType.equalsIgnoreCase("Checkin"))
                data.setSessionId("Checkin");
            else
                data.setSessionId("Text");
            // Message text is kept in the user-name field and the type in the session id, which
            // the send check below reads back.
            data.setUserName(messageText);
            data.setPriority(0);
            LocationInfo info = new LocationInfo();
            // The local record keeps the raw coordinates even when the payload hides them.
            info.setLatitude(String.valueOf(geoLati));
            info.setLongitude(String.valueOf(geoLongi));
            info.setAccuracy(String.valueOf(l_raddress));
            info.setAddress(notifyText);
            info.setTimestamp(System.currentTimeMillis());
            data.setLocation(info);
            // The contacts list is read before storing, and storing happens whether or not the
            // list is empty.
            String memberNumbers = dbAdapter.getMemberContactsCsv(groupId);
            dbAdapter.addChatMessage(this.groupId, data);
            if (memberNumbers != null && memberNumbers.trim().length() > 0
                    && ((data.getSessionId().equalsIgnoreCase("Text")) || (data.getSessionId().equalsIgnoreCase("Checkin")))) {
                WebManager uploader = new WebManager(context);
                String messageToSend = msgHolder.toString();
                // Message id 3003 and service "shadowme" tag the push; the sender id is the
                // stripped number plus "shadowme3003".
                uploader.pushMessageToContacts(memberNumbers, messageToSend,
                        String.valueOf(3003), //MessageID
                        "shadowme",  //service
                        cellNo + "shadowme3003", //From
                        null);
            }
        } catch (JSONException e) {
            // All put calls precede addChatMessage, so a JSONException means nothing is stored or
            // pushed.
            e.printStackTrace();
        }
        return null;
    }
}
