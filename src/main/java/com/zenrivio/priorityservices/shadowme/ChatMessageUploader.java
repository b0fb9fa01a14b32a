/*
 * Creates media and audio chat entries for ShadowMe groups and hands their delivery to background
 * work. The static create methods read the current location and build a ShadowMeItem for the
 * caller to display. They also start a ChatMessageSendTask to store the chat record, then call
 * sendMediaMetadata, which wraps a JSON description of the file and sender in a QueuedRequest
 * added to the shared RequestQueue. Recipients are the group's member numbers, or the group
 * creator when there are none. queueChatMessage and queueMessageWithDetails start the two send
 * tasks for plain messages.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Environment;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.ImageStore;
import com.zenrivio.lib.location2.LocationProvider;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.upload.QueuedRequest;
import com.zenrivio.lib.request.RequestQueue;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.ShadowMeItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds ShadowMe chat messages and queues them, together with media uploads, for sending
 */
public class ChatMessageUploader {
    AppPreferences settings = null;

    DbAdapter dataStore = null;

    Context context = null;

    public ChatMessageUploader(Context context) {
        settings = AppPreferences.getInstance(context);
        dataStore = DbAdapter.getInstance(context);
        this.context = context;
    }

    /**
     * Only starts the task and returns, so the chat record may not be stored yet when the caller
     * continues.
     */
    public static void queueChatMessage(String message, Context context, String PhoneNumber, String UserName, long groupid, String chatType) {
        new ChatMessageSendTask(context, PhoneNumber, UserName, groupid, chatType, message).execute();
    }

    /**
     * An empty originalFilePath means the image is the bitmap in the Intent's "data" extra;
     * otherwise the image is saved from the file at that path.
     */
    public static ArrayList<ShadowMeItem> createMediaMessages(Intent resultDetails, Context context, String PhoneNumber, String originalFilePath, String UserName, long groupID) {
        ArrayList<ShadowMeItem> items = new ArrayList<ShadowMeItem>();
        Bitmap b = null;
        //get your image bitmap by this
        File f = new File(originalFilePath);
        // The "data" extra is read whether or not a file path was given, so resultDetails must
        // carry extras.
        b = (Bitmap) resultDetails.getExtras().get("data");
        DbAdapter dbAdapter = DbAdapter.getInstance(context);
        String fName;
        // Stored name is groupId_phone_suffix: for group 7 and phone 555, an empty path gives
        // "7_555_<millis>.png", and a path ending in photo.jpg gives "7_555_photo.jpg".
        if (originalFilePath.equalsIgnoreCase("")) {
            fName = groupID + "_" + PhoneNumber + "_" + System.currentTimeMillis() + ".png";
        } else {
            fName = groupID + "_" + PhoneNumber + "_" + f.getName();
        }
        // This destination under external storage's SecureMe/Media is the path the item, the chat
        // record and the upload all refer to.
        String originalFileDownloadPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/SecureMe/Media/" + fName;

        ImageStore store = new ImageStore();
        Bitmap fromCameraBitmap = null;
        // Save bitmap
        if (originalFilePath.equalsIgnoreCase("")) {
            fromCameraBitmap = store.save(originalFilePath, originalFileDownloadPath, b);
            // After a camera bitmap is saved, originalFilePath becomes a bare millisecond-based
            // name, which the orientation step below is given.
            originalFilePath = System.currentTimeMillis() + ".png";
        } else {
            fromCameraBitmap = store.save(originalFilePath, originalFileDownloadPath, null);
        }

        // Below code is related to correct the orientation for the images
        if (fromCameraBitmap == null) {
            Matrix rotationMatrix = getExifRotationMatrix(originalFilePath);
            Bitmap bitmap = BitmapFactory.decodeFile(originalFilePath);
            if (bitmap != null) {
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), rotationMatrix, true);
            }
        }
        ShadowMeItem item = new ShadowMeItem();
        item.setPath(originalFileDownloadPath);
        item.setType("Media");
        // Caption joins the localized "media received" string with the current time.
        String caption = context.getString(R.string.sm_media_received) + " " + UtilityManager.getCurrentTime();
        item.setCaption(caption);
        // Last known GPS location, -10000 when not available
        Double geoLati, geoLongi;
        LocationProvider mLocationProvider = LocationUtilityManager.getLocationWithFallback(context, "gps");
        Location location = null;
        if (mLocationProvider != null) {
            location = mLocationProvider.getLocation();
        }
        if (location == null) {
            geoLati = -10000d;
            geoLongi = -10000d;
        } else {
            geoLati = Double.valueOf(location.getLatitude());
            geoLongi = Double.valueOf(location.getLongitude());
            if (geoLati != null || geoLongi != null) {
                geoLati = location.getLatitude();
                geoLongi = location.getLongitude();
            } else {
                geoLati = -10000d;
                geoLongi = -10000d;
            }
        }
        item.setLatitude(geoLati);
        item.setLongitude(geoLongi);
        item.setContact(PhoneNumber);
        items.add(item);
        //store the image item in the database
        queueChatMessage(originalFileDownloadPath, context, PhoneNumber, UserName, groupID, "Media");
        AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "Upload To Server", "Chat");

        // Only a leading '+' triggers stripping, but replace then removes every '+' in the number.
        String number = null;
        if (PhoneNumber.startsWith("+")) {
            number = PhoneNumber.replace("+", "");
        } else {
            number = PhoneNumber;
        }
        // Server time, not device time, stamps the metadata.
        long milliDate = com.zenrivio.lib.location2.UtilityManager.getServerTime(context);
        String recipients = dbAdapter.getMemberNumbersCsv(groupID);
        if (recipients == null || recipients.trim().length() <= 0)
            recipients = dbAdapter.getCreatorNo(groupID);
        // The coordinates passed here may still be replaced by -10000 inside sendMediaMetadata.
        sendMediaMetadata(context, fName, geoLati, geoLongi, recipients, String.valueOf(milliDate), number,
                    UserName, groupID, originalFileDownloadPath);
        return items;
    }

    // I am the method which will return the matrix to rotate the image
    public static Matrix getExifRotationMatrix(String imagePath) {
        int orientation = 0;
        try {
            ExifInterface oExif = new ExifInterface(imagePath);
            orientation = oExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

        } catch (IOException e) {
            e.printStackTrace();
        }

        int exifRotation = UtilityManager.getExifRotation(orientation);

        Matrix matrix = new Matrix();
        matrix.postRotate(exifRotation);
        return matrix;
    }

    /**
     * Builds the metadata JSON and adds a QueuedRequest carrying it and filePath to the shared
     * RequestQueue; nothing is sent directly from here.
     */
    public static void sendMediaMetadata(final Context context, final String fileName, double geoLati, double geoLongi,
                                         String recipients, String timeStamp, String phoneNumber, String userName, long groupId, String filePath) {
        JSONObject msgHolder = new JSONObject();
        DbAdapter dbInstance = DbAdapter.getInstance(context);
        try {
            AppPreferences settingsManager = AppPreferences.getInstance(context);
            long grpId = groupId;
            // There is no Checkin exception here: coordinates become -10000 whenever either the
            // group or the user disallows sharing.
            if (!(dbInstance.isLocationSharingAllowed(grpId))
                    || !(settingsManager.isLocShared())) {
                geoLati = -10000;
                geoLongi = -10000;
            }
            msgHolder.put("FileName", fileName);
            msgHolder.put("Recipients", recipients);
            msgHolder.put("GroupID", groupId);
            msgHolder.put("SenderNumber", phoneNumber);
            msgHolder.put("Lat", geoLati);
            msgHolder.put("Longi", geoLongi);
            // timeStamp must parse as a long, which callers ensure with String.valueOf of server
            // millis; a NumberFormatException is not caught here.
            msgHolder.put("TimeStamp", Long.parseLong(timeStamp));

            msgHolder.put("SenderName", userName);
            String messageToSend = msgHolder.toString();
            final QueuedRequest uplaodRequestToSend = new QueuedRequest(context,
                    messageToSend, filePath, null, null);
            RequestQueue.getInstance(context).add(context, uplaodRequestToSend);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The file name of path goes into the metadata, and path itself becomes the chat record's
     * text, while Value is the path set on the item and given to the upload request.
     */
    public static ArrayList<ShadowMeItem> createAudioMessages(String path, Context context, String PhoneNumber,
                                                              String UserName, long groupID, String Value) {
        File f = new File(path);
        String fName = f.getName();
        DbAdapter dbAdapter = DbAdapter.getInstance(context);
        ArrayList<ShadowMeItem> items = new ArrayList<ShadowMeItem>();
        String memberNumbers = dbAdapter.getMemberNumbersCsv(groupID);
        String recipients;


        // Same fallback as elsewhere: member numbers, or the creator's number when none are
        // stored.
        if (memberNumbers != null && memberNumbers.trim().length() > 0)
            recipients = memberNumbers;
        else
            recipients = dbAdapter.getCreatorNo(groupID);

        long millis = com.zenrivio.lib.location2.UtilityManager.getServerTime(context);
        ShadowMeItem item = null;
        // Last known GPS location, -10000 when not available
        Double geoLati, geoLongi;
        LocationProvider mLocationProvider = LocationUtilityManager.getLocationWithFallback(context, "gps");
        Location location = null;
        if (mLocationProvider != null) {
            location = mLocationProvider.getLocation();
        }
        if (location == null) {
            geoLati = -10000d;
            geoLongi = -10000d;
        } else {
            geoLati = Double.valueOf(location.getLatitude());
            geoLongi = Double.valueOf(location.getLongitude());
            if (geoLati != null || geoLongi != null) {
                geoLati = location.getLatitude();
                geoLongi = location.getLongitude();
            } else {
                geoLati = -10000d;
                geoLongi = -10000d;
            }
        }
        // Upload the audio message
        queueChatMessage(path, context, PhoneNumber, UserName, groupID, "Audio");
        AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "Upload To Server", "Chat");
        item = new ShadowMeItem();
        item.setLatitude(geoLati);
        item.setLongitude(geoLongi);
        item.setContact(PhoneNumber);
        item.setType("Audio");
        item.setPath(Value);
        String caption = context.getString(R.string.sm_media_received) + " " + UtilityManager.getCurrentTime();
        item.setCaption(caption);
        items.add(item);
        sendMediaMetadata(context, fName, geoLati, geoLongi, recipients, String.valueOf(millis), PhoneNumber,
                UserName, groupID, Value);
        return items;
    }

    /**
     * Unlike queueChatMessage, the GroupMessageSendTask pushes to the group's member contacts CSV
     * and has no creator fallback.
     */
    public static void queueMessageWithDetails(String message, Context context, String PhoneNumber, String UserName, long groupid, String chatType, String time) {
        new GroupMessageSendTask(context, PhoneNumber, UserName, time, chatType, message, groupid).execute();
    }
}
