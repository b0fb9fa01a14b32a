package com.zenrivio.priorityservices.shadowme;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one member list row so that they can be accessed
 * immediately when setting values.
 */
public class CompactViewHolder {
    public TextView titleText;
    public ImageView avatarIcon;
    public ImageView statusIcon;
    /**
     * Only invite rows set this; member rows leave it null.
     */
    public ImageView badgeIcon;
}
