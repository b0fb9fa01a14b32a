package com.zenrivio.priorityservices.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zenrivio.lib.TestState;
import com.zenrivio.priorityservices.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: SMS commands. Each SMS reaches the receivers of SMS_RECEIVED as the phone delivers it (an ordered
 * broadcast of PDUs), SMS_Interpreter first; the inbox is the receiver after it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCommandsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> inbox = new ArrayList<>();

    @Test
    public void emergencyMessageIsStoredAndOrdinarySmsPassesOn() throws Exception {
        TestState.reset();
        String signature = app.getString(R.string.EmergencySMS_Signature);
        receive(signature + "1$I need help " + app.getString(R.string.SENT_BY) + "Ann (15551234567).");
        receive(signature + "2$MG Road$L12.97,77.59L$");
        receive("See you at 6");

        SharedPreferences stored = app.getSharedPreferences("ESReceiver", Context.MODE_PRIVATE);
        assertEquals("I need help - SENT BY: Ann (15551234567).", stored.getString("emergencymessage", null));
        assertEquals("15551234567", stored.getString("originatingNumber", null));
        assertEquals("MG Road$L12.97,77.59L$", stored.getString("address", null));
        assertEquals(77.59f, stored.getFloat("long", 0), 0.001f);
        assertEquals(Arrays.asList("See you at 6"), inbox);
    }

    private void receive(String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { pdu("+9115551234567", text) });
        app.sendOrderedBroadcast(sms, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inbox.add(text);
            }
        }, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS-DELIVER PDU from an international number, the text in the 7-bit alphabet. */
    private static byte[] pdu(String sender, String text) {
        String digits = sender.substring(1) + (sender.length() % 2 == 0 ? "F" : "");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(4);
        pdu.write(sender.length() - 1);
        pdu.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(new byte[] { 0, 0, 0x52, 0x10, 0x10, 0, 0, 0, 0, (byte) text.length() }, 0, 10);
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < text.length(); i++, bit += 7) {
            packed[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        pdu.write(packed, 0, packed.length);
        return pdu.toByteArray();
    }
}
