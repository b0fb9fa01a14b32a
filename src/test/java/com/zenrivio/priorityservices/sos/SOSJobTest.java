package com.zenrivio.priorityservices.sos;

import static com.zenrivio.lib.TestState.fix;
import static com.zenrivio.lib.TestState.lastPush;
import static com.zenrivio.lib.TestState.register;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SOSJobTest {

    static final String ANN = "919800000001", BOB = "919800000002";
    BackendStandIn server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signUp() throws Exception {
        server = TestState.start(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        // Bob has the app
        register(server, BOB, "Bob");
        TestState.signUp(app, server, ANN, "Ann", new CircleMember("Bob", BOB));
        AppPreferences.getInstance(app).setServiceHost(server.baseUrl());
        fix(app, 12.97, 77.59);
        // the device plays the alarm's tone, a minute long (a 1 s default loops thousands of times over the alarm)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theCountdownsEndCallsThePrimaryContactAndTheCallsEndStartsAPanicSession() throws Exception {
        // the primary contact, from the settings' primary contact card
        SOSRequestActivity chooser = Robolectric.buildActivity(SOSRequestActivity.class, new Intent(app,
                SOSRequestActivity.class).putExtra("ArrivedFrom", "AddSettingsActivity")).setup().get();
        ListView contacts = chooser.findViewById(R.id.contact_list);
        for (int i = 0; i < contacts.getCount(); i++) {
            if (chooser.contactList.get(i).getNumber().equals(BOB)) {
                contacts.performItemClick(contacts.getAdapter().getView(i, null, contacts), i, i);
            }
        }
        chooser.findViewById(R.id.confirm_done).performClick();
        assertEquals(BOB, AppPreferences.getInstance(app).getSosPrimaryContactNumber());

        // an SOS cancelled during the countdown sends nothing
        SOSActivity sos = startSos();
        sos.findViewById(R.id.sos_button_cancel).performClick();
        assertTrue(sos.isFinishing());
        assertEquals(SOSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(null, lastPush(server, BOB, "5001"));
        shadowOf(app).clearStartedServices();

        // to the end: ten seconds' countdown, the alarm's ten, then the priority call
        sos = startSos();
        ServiceController<SOSService> service = Robolectric.buildService(SOSService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("6", ((TextView) sos.findViewById(R.id.sos_timer_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(service.get().alarmPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(sos.isFinishing());
        PriorityCallProcessingActivity call = Robolectric.buildActivity(PriorityCallProcessingActivity.class,
                shadowOf(sos).getNextStartedActivity()).setup().get();
        waitFor(() -> lastPush(server, BOB, "5001") != null);
        assertEquals("Emergency! Please pick up", new JSONObject(lastPush(server, BOB, "5001").getString("Message"))
                .getJSONObject("payload").getString("message"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("tel:+" + BOB, shadowOf(call).getNextStartedActivity().getDataString());

        // the call is answered and ends: a panic session with Bob
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        Intent session = shadowOf(app).getNextStartedActivity();
        assertEquals(BOB, session.getStringExtra("ShadowersList"));
        Robolectric.buildActivity(ShadowMeInProgressAcitivity.class, session).setup();
        waitFor(() -> AppPreferences.getInstance(app).getCurrentShadowMeGroupGuid() > 0);
        BackendStandIn.Group panic = server.group(AppPreferences.getInstance(app).getCurrentShadowMeGroupGuid());
        assertTrue(panic.isSOS);
        assertEquals("[" + ANN + ", " + BOB + "]", panic.members.keySet().toString());
    }

    @Test
    public void withNoPrimaryContactACallsEndStartsNoPanicSession() throws Exception {
        AppPreferences.getInstance(app).setSosPrimaryContactNumber(null);
        startSos();
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The watch's SOS request, as AppServiceContentObserver broadcasts it. */
    SOSActivity startSos() {
        app.sendBroadcast(new Intent("watchActions").putExtra("messagePath", "/initiate_sos_request")
                .putExtra("messageData", new ContactRecord()));
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SOSActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    void phoneState(int state, String extra) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extra));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
