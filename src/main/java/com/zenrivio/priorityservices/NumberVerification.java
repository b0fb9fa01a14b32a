package com.zenrivio.priorityservices;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.Constants;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.verification.CounterTimeService;

/**
 * Waiting screen of the code verification for the stored number ("CurrentUserNumber"). It asks
 * for a code, shows the countdown of CounterTimeService and sends the typed code; a verified code
 * switches the timer row for the verified row. "Change number" goes back to SignUpFirstPage.
 */
public class NumberVerification extends Activity implements View.OnClickListener, MessageListener {

    /**
     * Read by NumberVerificationListener when the code request is answered.
     */
    static Context context = null;
    BroadcastReceiver countdownReceiver = null;
    BroadcastReceiver verificationReceiver = null;
    SignupTracker signupTracker = null;
    String timeLeftAction = Constants.PHONE_INTERVAL;
    String finishAction = Constants.PHONE_VERIFICATION_COMPLETED;
    TextView statusText = null;
    TextView timerText = null;
    View verifiedLayout = null;
    View timerLayout = null;
    EditText otpField = null;
    String userNumber = null;
    String udid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.number_verification);
        statusText = (TextView) findViewById(R.id.status_text);
        timerText = (TextView) findViewById(R.id.timer_text);
        verifiedLayout = findViewById(R.id.verified_layout);
        timerLayout = findViewById(R.id.timer_layout);
        otpField = (EditText) findViewById(R.id.otp_et);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.change_number).setOnClickListener(new ChangeNumberClickListener(this));
        signupTracker = new SignupTracker(getApplicationContext());

        countdownReceiver = new TimeLeftReceiver(this);
        registerReceiver(countdownReceiver, new IntentFilter(timeLeftAction));
        verificationReceiver = new VerificationFinishReceiver(this);
        registerReceiver(verificationReceiver, new IntentFilter(finishAction));

        userNumber = PreferenceManager.getDefaultSharedPreferences(this).getString("CurrentUserNumber", "");
        String deviceId = UtilityManager.getDeviceId2(getApplicationContext());
        udid = UtilityManager.sha1Hex(deviceId == null ? SignUpFirstPage.deviceMacAddresses : deviceId);
        startService(new Intent(getApplicationContext(), CounterTimeService.class));
        new GatewayClient(this).submitItem(MessageBuilder.buildOtpRequest(userNumber, udid),
                new NumberVerificationListener());
    }

    /**
     * Sends the typed code with the token stored from the code request.
     */
    @Override
    public void onClick(View v) {
        String code = otpField.getText().toString().trim();
        new GatewayClient(this).validateItem(MessageBuilder.buildOtpVerificationRequest(userNumber, code, udid,
                AppPreferences.getInstance(getApplicationContext()).getVerToken()), this);
    }

    /**
     * "1" means verified; any other reply is an expired or wrong code.
     */
    @Override
    public void onMessage(String msgJson) {
        String result = ResponseParser.parseResultValue(getApplicationContext(), msgJson);
        if ("1".equals(result)) {
            AppPreferences.getInstance(getApplicationContext()).setNumberValidated(1);
            stopService(new Intent(getApplicationContext(), CounterTimeService.class));
            sendBroadcast(new Intent(finishAction).setPackage(getPackageName()));
        } else {
            runOnUiThread(new OtpErrorRunnable(this));
        }
    }

    @Override
    protected void onDestroy() {
        // ChangeNumberClickListener may have unregistered them already.
        try {
            unregisterReceiver(countdownReceiver);
            unregisterReceiver(verificationReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }
}
