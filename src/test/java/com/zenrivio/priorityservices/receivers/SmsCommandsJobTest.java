package com.zenrivio.priorityservices.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location.LocationRecord;
import com.zenrivio.priorityservices.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: SMS commands. Each SMS reaches the receivers of SMS_RECEIVED as the phone delivers it (an ordered
 * broadcast of PDUs), SMS_Interpreter first; the inbox is the receiver after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestState.DeviceGeocoder.class)
public class SmsCommandsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> inbox = new ArrayList<>();

    @Test
    public void emergencyMessageIsStoredAndShownAndOrdinarySmsPassesOn() throws Exception {
        TestState.reset();
        String signature = app.getString(R.string.EmergencySMS_Signature);
        String first = signature + "1$I need help " + app.getString(R.string.SENT_BY) + "Ann (15551234567).";
        receive("+9115551234567", first);
        receive("+9115551234567", signature + "2$MG Road$L12.97,77.59L$");
        receive("+9115551234567", "See you at 6");

        SharedPreferences stored = app.getSharedPreferences("ESReceiver", Context.MODE_PRIVATE);
        assertEquals("I need help - SENT BY: Ann (15551234567).", stored.getString("emergencymessage", null));
        assertEquals("15551234567", stored.getString("originatingNumber", null));
        assertEquals("MG Road$L12.97,77.59L$", stored.getString("address", null));
        assertEquals(77.59f, stored.getFloat("long", 0), 0.001f);
        assertEquals(Arrays.asList(first, signature + "2$MG Road$L12.97,77.59L$", "See you at 6"), inbox);
    }

    /** The commands ring, report, register and suggest, each kept from the inbox. */
    @Test
    public void commandsReachTheirHandlers() throws Exception {
        BackendStandIn server = TestState.start(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECEIVE_SMS);
        TestState.signUp(app, server, "919800000001", "Asha", new CircleMember("Bala", "919800000002"));
        TestState.fix(app, 12.97, 77.59);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        receive("+91919800000002", app.getString(R.string.PriorityCallRequestSignature)
                + "$1$12.97,77.59$Call me$919800000002$Bala$$$" + System.currentTimeMillis() + "$true");
        assertEquals("919800000002", app.getSharedPreferences("PriorityCallPreference", 0).getString("callernumber", null));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        receive("+91919800000002", app.getString(R.string.TrackAndLocateSMS_Signature) + "4$ $SRID42SRID$");
        TestState.waitFor(() -> server.lastBody("ReceiveReplyForWebTrack") != null);
        assertEquals("77.59", new JSONObject(server.lastBody("ReceiveReplyForWebTrack")).getString("longi"));

        receive("+91919800000002", "$USERINFO$919800000002");
        TestState.waitFor(() -> server.lastBody("SaveGcmRegID") != null);
        assertEquals("919800000002", new JSONObject(server.lastBody("SaveGcmRegID")).getJSONObject("Payload")
                .getString("CellNo"));

        receive("AD-OLACAB", "Your cab has arrived. Driver Ravi");
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(app.getString(R.string.sm_autosuggest_title),
                shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Arrays.asList(), inbox);
        server.stop();
    }

    /** A locate without a fix sends the stored location of the user, and no position when none is stored. */
    @Test
    public void aLocateWithoutAFixSendsTheStoredLocationOrNone() throws Exception {
        BackendStandIn server = TestState.start(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECEIVE_SMS);
        TestState.signUp(app, server, "919800000001", "Asha", new CircleMember("Bala", "919800000002"));
        String locate = app.getString(R.string.TrackAndLocateSMS_Signature) + "4$ $SRID42SRID$";

        receive("+91919800000002", locate);
        TestState.waitFor(() -> server.lastBody("ReceiveReplyForWebTrack") != null);
        assertEquals("", new JSONObject(server.lastBody("ReceiveReplyForWebTrack")).getString("longi"));

        LocationRecord stored = new LocationRecord();
        stored.setLatitude("12.97");
        stored.setLongitude("77.59");
        DbAdapter.getInstance(app).updateMemberLocationFromServer("919800000001", stored);
        receive("+91919800000002", locate);
        TestState.waitFor(() -> new JSONObject(server.lastBody("ReceiveReplyForWebTrack")).getString("longi").equals("77.59"));
        server.stop();
    }

    private void receive(String sender, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { pdu(sender, text) });
        app.sendOrderedBroadcast(sms, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inbox.add(text);
            }
        }, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS-DELIVER PDU from an international number ("+…") or a sender name, the text in the 7-bit alphabet. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(4);
        if (sender.startsWith("+")) {
            String digits = sender.substring(1) + (sender.length() % 2 == 0 ? "F" : "");
            pdu.write(sender.length() - 1);
            pdu.write(0x91);
            for (int i = 0; i < digits.length(); i += 2) {
                pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
            }
        } else {
            pdu.write((sender.length() * 7 + 3) / 4);
            pdu.write(0xD0);
            byte[] name = pack(sender);
            pdu.write(name, 0, name.length);
        }
        pdu.write(new byte[] { 0, 0, 0x52, 0x10, 0x10, 0, 0, 0, 0, (byte) text.length() }, 0, 10);
        byte[] packed = pack(text);
        pdu.write(packed, 0, packed.length);
        return pdu.toByteArray();
    }

    private static byte[] pack(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < text.length(); i++, bit += 7) {
            packed[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
