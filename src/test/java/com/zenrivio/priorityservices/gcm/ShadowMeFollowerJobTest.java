package com.zenrivio.priorityservices.gcm;

import static com.zenrivio.lib.TestState.fix;
import static com.zenrivio.lib.TestState.poll;
import static com.zenrivio.lib.TestState.post;
import static com.zenrivio.lib.TestState.register;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.BackendStandIn;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.PriorityServicesActivity;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.alert.AlertDialogBuilder;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * J7 (#18): Bob, signed up with Ann in his Family, is invited by Ann's phone to follow her trip (10002 through
 * GCMPollService) and answers from the notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestState.DeviceGeocoder.class)
public class ShadowMeFollowerJobTest {

    static final String ANN = "919800000001", BOB = "919800000002";
    BackendStandIn server;
    long family;
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void signUp() throws Exception {
        server = TestState.start("android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE");
        register(server, ANN, "Ann");
        family = TestState.signUp(app, server, BOB, "Bob", new CircleMember("Ann", ANN));
        AppPreferences.getInstance(app).setServiceHost(server.baseUrl());
        // Bob's phone knows where it is
        fix(app, 12.93, 77.61);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anAcceptedInvitationIsFollowedUntilTheShadoweeEndsIt() throws Exception {
        long id = invite();
        answer("Accept");
        waitFor(() -> server.lastBody("SetIsAccepted") != null);
        assertTrue(server.group(id).members.get(BOB).accepted);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowMeInProgressAcitivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ShadowMeInProgressAcitivity> session = Robolectric.buildActivity(
                ShadowMeInProgressAcitivity.class, started).setup();

        // Ann's phone reports where she is; her marker moves there
        post(server, "locationservice", "UpdateUserLocationV3", "{\"SenderNo\":\"" + ANN + "\",\"Latitude\":\"12.95\","
                + "\"Longitude\":\"77.58\",\"RequestCode\":\"3002\",\"RequestType\":\"shadowme\",\"Message\":"
                + JSONObject.quote("{\"cellNo\":\"" + ANN + "\",\"name\":\"Ann\",\"location\":{\"lat\":\"12.95\","
                + "\"longi\":\"77.58\",\"accuracy\":\"5\"},\"Timestamp\":" + System.currentTimeMillis() + "}") + "}");
        poll(app, server, BOB);
        GoogleMap map = ((SupportMapFragment) session.get().getFragmentManager()
                .findFragmentById(R.id.mapview_ShadowMe)).getMap();
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(12.95, 77.58))));

        // a photo from Ann, sent where she is then: her place is stored with it
        post(server, "IncubationCommons", "PushMessageToContacts", "{\"contacts\":\"" + BOB + "\",\"request_code\":"
                + "\"3005\",\"request_type\":\"shadowme\",\"message\":" + JSONObject.quote("{\"GroupID\":" + id
                + ",\"MediaPath\":\"m/a.jpg\",\"Lat\":\"12.96\",\"Longi\":\"77.57\",\"SenderNumber\":\"" + ANN
                + "\",\"TimeStamp\":" + System.currentTimeMillis() + "}") + "}");
        poll(app, server, BOB);
        assertEquals("12.96", DbAdapter.getInstance(app).getMemberLocation(ANN).getLatitude());

        // Ann answers a route-deviation prompt "I am okay": the relay's 8889 tells Bob she is safe
        relayIAmOkay();
        assertEquals("Ann is safe", shadowOf(shadowOf(shade).getNotification(9020)).getContentText().toString());

        // Ann ends the session: it is cleared here, its screen closes and "session ended" is posted
        post(server, "ShadowMeService", "DeleteShadowGroup//" + id, "");
        poll(app, server, BOB);
        assertEquals(-1, AppPreferences.getInstance(app).getCurrentShadowMeGroupGuid());
        assertTrue(session.get().isFinishing());
        assertTrue(shadowOf(shadowOf(shade).getNotification(7001)).getContentText().toString().startsWith("Ann "));
    }

    @Test
    public void theTwoHourStopEndsFollowingFromTheSessionScreen() throws Exception {
        long id = invite();
        answer("Accept");
        ActivityController<ShadowMeInProgressAcitivity> session = Robolectric.buildActivity(
                ShadowMeInProgressAcitivity.class, shadowOf(app).getNextStartedActivity()).setup();
        relayIAmOkay();
        // the stop alarm set with the "is safe" notification goes off; its screen comes up over the session's
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("ShadowMeStop".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        session.pause();
        Robolectric.buildActivity(AlertDialogBuilder.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> session.get().isFinishing());
        assertTrue(server.group(id).members.get(BOB).removed);
        assertEquals(-1, AppPreferences.getInstance(app).getCurrentShadowMeGroupGuid());
    }

    @Test
    public void anInvitationWhileTheHomeScreenIsInFrontIsAcceptedThere() throws Exception {
        // with the home screen in front no notification is posted: the invitation comes up there
        Robolectric.buildActivity(PriorityServicesActivity.class,
                new Intent(app, PriorityServicesActivity.class).putExtra("GroupID", family)).setup();
        long id = invite();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> server.lastBody("SetIsAccepted") != null);
        assertTrue(server.group(id).members.get(BOB).accepted);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(ShadowMeInProgressAcitivity.class.getName()));
    }

    @Test
    public void aDeclinedInvitationTakesBobOutOfTheSession() throws Exception {
        long id = invite();
        answer("Decline");
        waitFor(() -> server.lastBody("RemoveMemberFromShadowGroup") != null);
        assertTrue(server.group(id).members.get(BOB).removed);
        assertEquals("10006", last(server.pushes(ANN)).getString("RequestCode"));
        assertEquals(-1, AppPreferences.getInstance(app).getCurrentShadowMeGroupGuid());
    }

    /** Ann's phone starts a session with Bob; his phone polls for the invitation. Returns the session's id. */
    long invite() throws Exception {
        JSONObject created = post(server, "ShadowMeService", "CreateShadowGroup", "{\"Creator\":{\"CellNo\":\"" + ANN
                + "\",\"Name\":\"Ann\"},\"Group\":{\"Members\":[{\"CellNo\":\"" + BOB + "\",\"Name\":\"Bob\"}],"
                + "\"GroupName\":\"Ann\",\"IsActive\":true},\"CreatorLocation\":{\"Lat\":\"12.9\",\"Lng\":\"77.6\"}}");
        poll(app, server, BOB);
        return new JSONObject(created.getString("Result")).getLong("GroupServerID");
    }

    /** Ann answers a route-deviation prompt "I am okay": her phone relays 8889 to Bob's, which polls for it. */
    void relayIAmOkay() throws Exception {
        post(server, "IncubationCommons", "PushMessageToContacts", "{\"contacts\":\"" + BOB
                + "\",\"request_code\":\"8889\",\"request_type\":\"shadowme\",\"message\":"
                + "\"{\\\"payload\\\":{\\\"callernumber\\\":\\\"" + ANN + "\\\"}}\"}");
        poll(app, server, BOB);
    }

    /** Bob taps an action of the invitation's notification. */
    void answer(String action) throws Exception {
        for (Notification shown : shadowOf(shade).getAllNotifications()) {
            for (int i = 0; shown.actions != null && i < shown.actions.length; i++) {
                if (shown.actions[i].title.toString().equals(action)) {
                    shown.actions[i].actionIntent.send();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject last(List<JSONObject> pushes) {
        return pushes.get(pushes.size() - 1);
    }
}
