/*
 * Holds a contact row's icon, name and radio views so a recycled row skips the lookups.
 */
package com.zenrivio.priorityservices;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class ContactViewHolder {
    ImageView icon;
    TextView name;
    RadioButton radioButton;
}
