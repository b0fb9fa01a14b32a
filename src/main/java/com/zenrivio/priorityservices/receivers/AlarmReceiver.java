package com.zenrivio.priorityservices.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zenrivio.lib.location2.UtilityManager;

/**
 * Ends a priority call request 30 s after it came (PriorityCallHandler sets the alarm, extra
 * "caller"): unless the phone is ringing or in a call, the ringer and the caller's ringtone go
 * back to what they were and the request no longer marks the caller's calls as priority calls.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String caller = intent.getStringExtra("caller");
		if (caller == null || tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			return;
		}
		context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE).edit()
				.remove(UtilityManager.normalizePhoneNumber(context, caller, null)).commit();
		RingtoneStore.getInstance(context).resetRingtone();
		RingtoneStore.getInstance(context).clearPending();
	}
}
