package com.zenrivio.priorityservices.verification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.Constants;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.SignUpFirstPage;

/**
 * Automatic verification of the number in the "phoneNumber" extra. It marks the verification as
 * pending (status 3), asks the server to verify the number and, once the server has taken the
 * request, broadcasts Constants.PHONE_VERIFICATION_COMPLETED. The result itself arrives later as a
 * phonever push, whose handler stops this service.
 */
public class PhoneVerificationService extends Service implements MessageListener {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String number = intent == null ? null : intent.getStringExtra("phoneNumber");
        if (number == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
        prefs.setPhNoVerStarted(true);
        prefs.setNumberValidated(3);
        prefs.setLongPref("verificationstartmillis", System.currentTimeMillis());
        String deviceId = UtilityManager.getDeviceId2(getApplicationContext());
        String udid = UtilityManager.sha1Hex(deviceId == null ? SignUpFirstPage.deviceMacAddresses : deviceId);
        new GatewayClient(getApplicationContext()).createItem(MessageBuilder.buildOtpRequest(number, udid), this);
        return Service.START_NOT_STICKY;
    }

    /**
     * The reply carries the verification token. Without one the number counts as invalid
     * (status 2) and the service stops.
     */
    @Override
    public void onMessage(String msgJson) {
        String token = ResponseParser.parseResultValueAlt(getApplicationContext(), msgJson);
        if (token != null && token.length() > 0 && !token.equals("NetworkError")) {
            AppPreferences.getInstance(getApplicationContext()).setVerToken(token);
        } else {
            AppPreferences.getInstance(getApplicationContext()).setNumberValidated(2);
            stopSelf();
        }
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent(Constants.PHONE_VERIFICATION_COMPLETED));
    }
}
