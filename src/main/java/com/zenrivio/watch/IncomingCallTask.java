/*
 * Background task for a missed call alert: it reads caller and location fields from the
 * notification bundle, reverse-geocodes the coordinates through the owner and forwards everything,
 * with the stored call state and info, to the owner's sendMissedPriorityCall.
 */
package com.zenrivio.watch;

import android.os.AsyncTask;
import android.os.Bundle;

import com.quasarix.commonutility.logging.FileLogger;

class IncomingCallTask extends AsyncTask<Void, Void, Void> {

	final WatchNotifier owner;
	final Bundle extras;
	final String callState;
	final String callInfo;

	IncomingCallTask(WatchNotifier owner, Bundle extras, String callState, String callInfo) {
		this.owner = owner;
		this.extras = extras;
		this.callState = callState;
		this.callInfo = callInfo;
	}

	protected Void buildAndSend(Void[] params) {
		Bundle bundle = this.extras;
		FileLogger.logEvent(this.owner.context, "Gctask", "incomingPcallNotifOnPhone called Inside");
		String isMissedCall = bundle.getString("ismisssedcall");
		String latitude = bundle.getString("lat");
		String longitude = bundle.getString("long");
		String phoneNumber = bundle.getString("callernumber");
		String contactName = bundle.getString("callername");
		// Bundle.getLong gives 0 when "time" is absent, so the timestamp is then "0".
		String time = String.valueOf(bundle.getLong("time"));
		String address = "";
		// Coordinates that fail to parse leave the address empty rather than stopping the send.
		try {
			address = this.owner.getAddress(this.owner.context, Double.valueOf(latitude).doubleValue(),
					Double.valueOf(longitude).doubleValue());
		} catch (NumberFormatException nf) {
		}
		FileLogger.logEvent(this.owner.context, "Gctask", "incomingPcallNotifOnPhoneToGc called");
		this.owner.sendMissedPriorityCall(this.callState, this.callInfo, isMissedCall, latitude, longitude, time, phoneNumber, contactName,
				address);
		return null;
	}

	@Override
	protected Void doInBackground(Void[] params) {
		return buildAndSend(params);
	}
}
