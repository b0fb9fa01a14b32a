/*
 * Lets the user choose which kinds of nearby places to show: members, police, hospitals and
 * landmarks. The four checkboxes are restored from a semicolon-delimited string in preferences.
 * Save writes the new string back and returns it under "MultipleSelectionString" with RESULT_OK.
 * Cancel returns RESULT_CANCELED and leaves preferences unchanged.
 */
package com.zenrivio.priorityservices.shadowme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;

public class FindPlacesActivity extends FragmentActivity implements View.OnClickListener {

    private Button saveButton = null;
    private Button cancelButton = null;
    /**
     * Built only when save is pressed, and the activity finishes right after, so it never
     * accumulates across two saves.
     */
    private String selectedPlaces = "";
    private CheckBox membersCheck = null;
    private CheckBox policeCheck = null;
    private CheckBox hospitalCheck = null;
    private CheckBox landmarksCheck = null;
    private AppPreferences prefs = null;
    private String savedPlaces = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, because window features cannot be changed after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.find_near);
        saveButton = (Button) findViewById(R.id.done_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        membersCheck = (CheckBox) findViewById(R.id.contacts_check);
        policeCheck = (CheckBox) findViewById(R.id.police_check);
        hospitalCheck = (CheckBox) findViewById(R.id.hospitals_check);
        landmarksCheck = (CheckBox) findViewById(R.id.landmarks_check);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The checkboxes share this listener, but onClick ignores them, so each box keeps its own
        // checked state until save.
        membersCheck.setOnClickListener(this);
        policeCheck.setOnClickListener(this);
        hospitalCheck.setOnClickListener(this);
        landmarksCheck.setOnClickListener(this);
        prefs = AppPreferences.getInstance(this);

        savedPlaces = prefs.getShadowMeNearBy();
        // For example, "members;police;" splits to ["members","police"]. Each saved entry
        // restores its checked box.
        String[] places = savedPlaces.split(";");
        // An empty saved string splits to a single empty entry that matches no box, so all boxes
        // stay unchecked. Unknown entries are ignored.
        for (String place : places) {
            if (place.equals("members")) {
                membersCheck.setChecked(true);
            } else if (place.equals("police")) {
                policeCheck.setChecked(true);
            } else if (place.equals("hospital")) {
                hospitalCheck.setChecked(true);
            } else if (place.equals("landmarks")) {
                landmarksCheck.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Entries are appended in a fixed order, each ending in ";". For example, police and
            // landmarks checked give "police;landmarks;".
            if (membersCheck.isChecked()) {
                selectedPlaces = selectedPlaces + "members;";
            }
            if (policeCheck.isChecked()) {
                selectedPlaces = selectedPlaces + "police;";
            }
            if (hospitalCheck.isChecked()) {
                selectedPlaces = selectedPlaces + "hospital;";
            }
            if (landmarksCheck.isChecked()) {
                selectedPlaces = selectedPlaces + "landmarks;";
            }

            // Saved before returning so the next opening restores these boxes.
            prefs.setShadowMeNearBy(selectedPlaces);

            Intent intent = new Intent();
             intent.putExtra("MultipleSelectionString", selectedPlaces);
            this.setResult(Activity.RESULT_OK, intent);

            finish();
        } else if (v == cancelButton) {
            Intent resultIntent = new Intent();
            // selectedPlaces is still "" here, since it is only filled on save, so cancel always
            // returns an empty string.
            resultIntent.putExtra("MultipleSelectionString", selectedPlaces);
            this.setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();
        }
    }
}
