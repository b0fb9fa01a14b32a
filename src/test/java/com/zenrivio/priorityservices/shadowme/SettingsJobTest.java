package com.zenrivio.priorityservices.shadowme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.sos.SOSRequestActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: settings. A signed-up user who had turned location sharing off turns it on and app reminders off, sets
 * the primary contact from its card, and reopens the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void switchesAreKeptAndSharingIsSentForEveryCircle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn server = BackendStandIn.start();
        try {
            TestState.reset();
            TestState.signUp(app, server, "15551230001", "Ann", new CircleMember("Bob", "15551230002"));
            AppPreferences.getInstance(app).setLocShared(false);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
            SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            screen.findViewById(R.id.toggle_location).performClick();
            screen.findViewById(R.id.emergency_mode).performClick();
            for (int i = 0; i < 50 && server.lastBody("SetIsLocationSharedGlobally") == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            JSONObject sent = new JSONObject(server.lastBody("SetIsLocationSharedGlobally")).getJSONObject("Payload");
            JSONArray flags = sent.getJSONArray("IsLocationShared");
            assertEquals("15551230001", sent.getString("CellNo"));
            assertEquals(3, flags.length());
            for (int i = 0; i < flags.length(); i++) {
                assertTrue(flags.getJSONObject(i).getBoolean("Flag"));
            }

            screen.findViewById(R.id.add_image).performClick();
            assertEquals(SOSRequestActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            AppPreferences.getInstance(app).setSosPrimaryContactNumber("15551230002");

            SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertTrue(((CompoundButton) reopened.findViewById(R.id.toggle_location)).isChecked());
            assertFalse(((CompoundButton) reopened.findViewById(R.id.emergency_mode)).isChecked());
            assertFalse(AppPreferences.getInstance(app).isAppReminders());
            assertEquals(View.VISIBLE, reopened.findViewById(R.id.unshare_main_layout).getVisibility());
            assertEquals("Bob", ((TextView) reopened.findViewById(R.id.shared_contact_name)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
