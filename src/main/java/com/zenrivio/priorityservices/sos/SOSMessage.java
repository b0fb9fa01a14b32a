package com.zenrivio.priorityservices.sos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;

/**
 * Shown once the SOS primary contact is chosen: tells what an SOS will send to that contact.
 * Done closes it.
 */
public class SOSMessage extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_message);
        String number = AppPreferences.getInstance(this).getSosPrimaryContactNumber();
        String name = DbAdapter.getInstance(this).getMemberName(number);
        ((TextView) findViewById(R.id.sos_message_text)).setText(getString(R.string.sos_message_text, name != null ? name : number));
        findViewById(R.id.sos_message_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
