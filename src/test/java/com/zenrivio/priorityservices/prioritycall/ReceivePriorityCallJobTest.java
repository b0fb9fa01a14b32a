package com.zenrivio.priorityservices.prioritycall;

import static com.zenrivio.lib.TestState.poll;
import static com.zenrivio.lib.TestState.post;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.receivers.AlarmReceiver;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** J5: a priority call pushed by B reaches this phone through GCMPollService, rings loud and is left unanswered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestState.DeviceGeocoder.class)
public class ReceivePriorityCallJobTest {

    private static final String B = "919800000002";
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final SharedPreferences call = context.getSharedPreferences("PriorityCallPreference", 0);
    private BackendStandIn server;
    private long family;

    @Before
    public void setUp() throws Exception {
        server = TestState.start(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.WRITE_CONTACTS);
        family = TestState.signUp(context, server, "919800000001", "Asha", new CircleMember("Bala", B));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The caller's phone sends the 5001 (as Notifier does) through the relay; this phone polls for it. */
    private void push(String caller, String messageId) throws Exception {
        push(caller, messageId, new JSONObject().put("lat", "12.97").put("long", "77.59").put("accuracy", "10 meters"));
    }

    /** As push, with the given "location" block; a caller's phone without a location fix leaves it out (null). */
    private void push(String caller, String messageId, JSONObject location) throws Exception {
        JSONObject payload = new JSONObject().put("callernumber", caller).put("callername", "Bala")
                .put("message", "Call me back").put("receiver", "919800000001").put("messageId", messageId)
                .put("locationshared", true).put("prioritylevel", "high").put("timestamp", System.currentTimeMillis())
                .putOpt("location", location);
        JSONObject message = new JSONObject().put("request_type", "prioritycall").put("request_code", 5001)
                .put("payload", payload);
        post(server, "IncubationCommons", "PushMessageToContacts", new JSONObject().put("contacts", "919800000001")
                .put("message", message.toString()).put("request_code", "5001").put("request_type", "prioritycall")
                .put("SenderNo", caller));
        poll(context, server, "919800000001");
    }

    private void phone(int state, String extraState) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(state, B);
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra("incoming_number", B));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallIsHandledOnceRingsLoudAndIsShownAsMissed() throws Exception {
        push(B, "m-1");
        assertEquals(B, call.getString("callernumber", null));
        assertEquals("Call me back", call.getString("message", null));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));

        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        push(B, "m-1");
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));

        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification missed = shown.get(shown.size() - 1);
        assertEquals("Priority call from Bala missed.", missed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        PriorityCallDialogActivity details = Robolectric.buildActivity(PriorityCallDialogActivity.class,
                shadowOf(missed.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Missed Priority call from Bala", ((TextView) details.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("Call me back", ((TextView) details.findViewById(R.id.messageText)).getText().toString());
        assertEquals("MG Road, Bengaluru", ((TextView) details.findViewById(R.id.locationText)).getText().toString());
        assertEquals(12.97, details.map.getMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void withCircleMembersOnlyACallFromOutsideTheCirclesIsRefused() throws Exception {
        AppPreferences.getInstance(context).setPriorityCallFromCircleMembers(true);
        // B accepts the circle on B's own phone, which relays its 3015; this phone learns it by its next poll
        post(server, "ShadowMeService", "SetIsAccepted", new JSONObject().put("GroupID", family).put("CellNo", B)
                .put("IsAccepted", true));
        post(server, "SecureMeCoreService", "SendPushMessage", new JSONObject().put("regIds",
                server.user("919800000001").regId).put("request_code", "3015").put("request_type", "shadowme")
                .put("message", new JSONObject().put("groupGUID", family).put("contact", B).put("accepted", true)
                .toString()));
        poll(context, server, "919800000001");
        push("919800000009", "m-2");
        assertFalse(call.contains("callernumber"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        push(B, "m-3");
        assertEquals(B, call.getString("callernumber", null));
    }

    @Test
    public void aCallWithoutTheCallersLocationRingsAndKeepsItsTime() throws Exception {
        long sent = System.currentTimeMillis();
        push(B, "m-5", null);
        assertEquals(B, call.getString("callernumber", null));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(sent, Long.parseLong(call.getString("TimeStamp", "0")), 60000);
    }

    @Test
    public void aCallThatNeverRingsEndsWithItsAlarm() throws Exception {
        push(B, "m-4");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && new ComponentName(context, AlarmReceiver.class).equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent())) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
