package com.zenrivio.priorityservices.shadowme;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one list row so that they can be accessed
 * immediately when setting values.
 */
public class ShadowMeViewHolder {
    /**
     * Views that the inflated row lacks stay null, so check before use.
     */
    public TextView titleText;
    public TextView subtitleText;
    public ImageView avatarIcon;
    public ImageView statusIcon;
    public ImageView actionIcon;
    public ImageView badgeIcon;
}
