/*
 * Handles the "<activity simple name>.UpdateUserLocation" broadcast for the in-progress screen,
 * working on the activity given at construction. It acts only on updates that carry no media path
 * and belong to the current session group. When the chat list is hidden, it flags a pending
 * location and swaps the indicator icon. When the chat list is shown, it reloads and redraws the
 * chat history.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenrivio.priorityservices.R;

/**
 * This receiver class is responsible for handling location update.
 */
class LocationUpdateReceiver extends BroadcastReceiver {

    final ShadowMeInProgressAcitivity activity;
    
	LocationUpdateReceiver(ShadowMeInProgressAcitivity shadowMeInProgressAcitivity) {
        this.activity = shadowMeInProgressAcitivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equalsIgnoreCase(
        		ShadowMeInProgressAcitivity.class.getSimpleName() + ".UpdateUserLocation")) {
            Bundle b = intent.getExtras();
            String mediaPath = null;
            if (b != null) {
                mediaPath = b.getString("MediaPath");
            }
            // A missing extras bundle gives group 0, which matches only when the stored current
            // group is also 0.
            long groupId = b != null ? b.getLong("GroupID") : 0L;
            // Broadcasts that carry a media path are ignored here.
            if (mediaPath == null) {
	            if (activity.chatList.getVisibility() == View.GONE) {
	                if (groupId == activity.prefs.getCurrentShadowMeGroupGuid()) {
	                	activity.locationPending = true;
	                }
	            }
	
	            // Show new tile on server message
	            if (groupId == activity.prefs.getCurrentShadowMeGroupGuid()) {
	                if (activity.chatList.getVisibility() == View.GONE) {
	                    ImageView indicator = (ImageView) activity.findViewById(R.id.indicator);
	                    indicator.setImageResource(R.drawable.location_vector);
	                } else {
	                	activity.showChatHistory(groupId);
	                	activity.chatAdapter.notifyDataSetChanged();
	                }
	            }
            }
        }
    }
}
