/*
 * Copies a check box's state into the call options' sendLocation flag, so the flag is true exactly
 * while the box is checked.
 */
package com.zenrivio.priorityservices;

import android.widget.CompoundButton;

class OptionsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PriorityCallOptions options;

    OptionsCheckListener(PriorityCallOptions callOptions) {
        this.options = callOptions;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.options.sendLocation = true;
        } else {
            this.options.sendLocation = false;
        }
    }
}
