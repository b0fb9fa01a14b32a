/*
 * Shows a check-in screen: it applies the app theme and layout, hides the action bar icon, turns
 * on up navigation, and gives the check-in button an AutoCheckinClickListener that holds this
 * activity.
 */
package com.zenrivio.priorityservices.places;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;

import com.zenrivio.priorityservices.R;

public class AutoCheckinActivity extends AppCompatActivity {

    private Button checkinButton;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_auto_checkin);
        // A transparent drawable hides the action bar icon, while the next two lines keep the up
        // arrow shown.
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        checkinButton = (Button) findViewById(R.id.btncheckinnow);
        extras = getIntent().getExtras();
        checkinButton.setOnClickListener(new AutoCheckinClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow arrives as android.R.id.home and just closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
