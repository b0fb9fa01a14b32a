package com.zenrivio.priorityservices;

import static com.zenrivio.lib.TestState.fix;
import static com.zenrivio.lib.TestState.register;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J4: a priority call from the contact list, to a user of the app (push 5001, then the call) or not (the call). */
@RunWith(RobolectricTestRunner.class)
public class PlacePriorityCallJobTest {

    private static final String B = "919800000002", C = "919800000003";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestState.start(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.WRITE_CONTACTS);
        TestState.CONTACTS.add(new String[] { "Bala", B });
        TestState.CONTACTS.add(new String[] { "Chitra", C });
        TestState.signUp(context, server, "919800000001", "Asha", new CircleMember("Bala", B));
        // B signs up on B's own phone
        register(server, B, "Bala");
        // the sign-up's contact export learns which contacts use the app
        ContactSyncTask.syncContacts(context, "919800000001", true);
        waitFor(() -> DbAdapter.getInstance(context).isAppInstalled(B));
        fix(context, 12.97, 77.59);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The options screen for a contact as the list's row opens it, its message typed and sent. */
    private Intent send(Intent options, String message) {
        PriorityCallOptions screen = Robolectric.buildActivity(PriorityCallOptions.class, options).setup().get();
        assertTrue(asksToCall(screen));
        ((EditText) screen.findViewById(R.id.priority_call_options_message_input)).setText(message);
        screen.findViewById(R.id.priority_call_options_send_button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The screen opened the permission request, asking for the phone permission that dialing needs with the rest. */
    private static boolean asksToCall(Activity screen) {
        shadowOf(screen).getNextStartedActivity();
        return Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE);
    }

    @Test
    public void aCallToAnAppUserReachesTheirQueueThenTheDialer() throws Exception {
        ContactsList list = Robolectric.buildActivity(ContactsList.class).setup().get();
        ListView rows = list.findViewById(R.id.contacts_list_view);
        waitFor(() -> rows.getAdapter() != null);
        assertTrue(asksToCall(list));
        // Chitra gets the app after the list's first sync: a refresh shows her as an app user once the answer is in
        register(server, C, "Chitra");
        ContactsAdapter2 shown = list.contactsAdapter;
        synchronized (server) {
            // the phone book is drawn again while the stand-in is yet to answer
            list.findViewById(R.id.contacts_refresh).performClick();
            waitFor(() -> list.contactsAdapter != shown);
        }
        waitFor(() -> ((CircleMember) list.contactsAdapter.getItem(1)).isAppInstalled());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.contact_delete).performClick();
        Intent processing = send(shadowOf(list).getNextStartedActivity(), "Call me back");
        PriorityCallProcessingActivity screen = Robolectric.buildActivity(PriorityCallProcessingActivity.class,
                processing).setup().get();

        waitFor(() -> TestState.lastPush(server, B, "5001") != null);
        JSONObject push = TestState.lastPush(server, B, "5001");
        assertEquals("prioritycall", push.getString("RequestType"));
        JSONObject payload = new JSONObject(push.getString("Message")).getJSONObject("payload");
        assertEquals("919800000001", payload.getString("callernumber"));
        assertEquals("Call me back", payload.getString("message"));
        assertEquals("12.97", payload.getJSONObject("location").getString("lat"));
        try (Cursor row = SQLiteDatabase.openDatabase(context.getDatabasePath("securemedatabase.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY).rawQuery("SELECT prcallfrequency FROM memberinfo WHERE membercontact = ?",
                new String[] { B })) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
        }
        // the screen waits for the push to reach B, then dials
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+" + B, dial.getDataString());
    }

    @Test
    public void theProcessingScreenDialsSomeoneWithoutTheAppAndClosesOnAWrongToken() throws Exception {
        Intent options = new Intent(context, PriorityCallOptions.class).putExtra("callername", "Chitra")
                .putExtra("callernumber", C).putExtra("sendlocation", true);
        Intent processing = send(options, "");
        ActivityController<PriorityCallProcessingActivity> call = Robolectric.buildActivity(
                PriorityCallProcessingActivity.class, processing).setup();
        Intent dial = shadowOf(call.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+" + C, dial.getDataString());

        processing.putExtra("vertoken", "not-the-token");
        PriorityCallProcessingActivity refused = Robolectric.buildActivity(PriorityCallProcessingActivity.class,
                processing).setup().get();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }
}
