/*
 * Receives the downloaded media bytes for one chat message, saves them to storage and asks the
 * interpreter to show a chat notification. The saved path and a content label go with the message
 * details captured in the constructor, so onDownloaded needs nothing else.
 */
package com.zenrivio.priorityservices.gcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.network.DownloadCallback;

class MediaDownloadCallback implements DownloadCallback {
    final String fileName,key;
    final Context context;
    final String senderNumber,senderName,messageId,message;
    final boolean shared;
    final long timestamp;
    final String extra;
    final ShadowMeInterpreter handler;
    MediaDownloadCallback(ShadowMeInterpreter handler,String file, String exKey, Context _context,String senderNumber, String senderName, String messageId,
                                 String message,boolean isLocationShared,long _timestamp,String extra){
        this.handler=handler;
        this.fileName = file;
        this.key = exKey;
        this.context = _context;
        this.senderNumber = senderNumber;
        this.senderName =  senderName;
        this.messageId = messageId;
        this.message = message;
        shared = isLocationShared;
        timestamp = _timestamp;
        this.extra = extra;
    }
    @Override
    public void onDownloaded(byte bytes[]) {
        // The bytes are read as text to spot a failed download: a body of exactly "NETWORK_ERROR"
        // means nothing is saved and no notification is shown.
        if (!new String(bytes).equals("NETWORK_ERROR")) {
            String path = null, content = null;
            // Anything that is not an audio/video file is treated as an image
            if (!fileName.contains("3gp") && !fileName.contains("mp3") && !fileName.contains("mp4")) {
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                path = UtilityManager.saveBitmap(bmp, key);
                content = "Media";
            } else {
                // Audio and video bytes are written unchanged under the key, and both are labelled
                // "Audio", including mp4 names.
                path = UtilityManager.saveBytes(bytes, key);
                content = "Audio";
            }
            handler.showChatNotification(context, path, content, senderNumber, senderName, messageId,message, shared, timestamp,extra);
        }
    }
}
