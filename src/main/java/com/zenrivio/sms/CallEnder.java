package com.zenrivio.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.quasarix.commonutility.logging.AppLog;

import java.lang.reflect.Method;

/**
 * This class contacts the Telephony service to end the call currently on going.
 * If no call is in progress, it broadcasts a request to cancel the call instead.
 */
public class CallEnder {
	Context context;

	private CallEnder() {
	}

	/**
	 * @return instance of ender helper
	 */
	public synchronized static CallEnder getInstance() {
		// A new ender is built on every call, with no instance cached.
		CallEnder ender = new CallEnder();
		return ender;
	}

	/**
	 * Ends the call based on call state
	 * 
	 * @param context
	 */
	public void endCall(Context context) {
		this.context = context;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Reflection is attempted only when the phone is ringing or off-hook.
			if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				// There is an ongoing call, let's try to end it through the
				// internal ITelephony interface.
				Class c = Class.forName("com.android.internal.telephony.ITelephony");
				// The first nested class of ITelephony must declare a static asInterface(IBinder).
				// That proxy is what endCall runs on.
				Class[] classes = c.getClasses();
				Class inter = classes[0];
				Class smClass = Class.forName("android.os.ServiceManager");
				Class snmClass = Class.forName("android.os.ServiceManagerNative");
				Method getService = smClass.getMethod("getService", String.class);
				Method tempInterfaceMethod = snmClass.getMethod("asInterface", IBinder.class);
				// ServiceManagerNative.asInterface needs an IBinder to wrap. The resulting object
				// serves only as the receiver for getService("phone").
				Binder tmpBinder = new Binder();
				tmpBinder.attachInterface(null, "fake");
				Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
				IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
				Method serviceMethod = inter.getMethod("asInterface", IBinder.class);
				Object telephonyObject = serviceMethod.invoke(null, retbinder);
				// endCall is looked up on the outer interface and invoked on the proxy built from
				// the "phone" binder.
				Method endcallMethod = c.getMethod("endCall");
				endcallMethod.invoke(telephonyObject);
				
			} else {
				// No call in progress, so we send an Intent asking the app
				// to cancel it.
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						new Intent("GC-App-Cancel-Call"));
			}
			
		} catch (Exception e) {
			// Any reflection or invocation failure ends up here. The call is then left untouched
			// and the error is only logged.
			e.printStackTrace();
			AppLog.error(this.context.toString(),
					"FATAL ERROR: could not connect to telephony subsystem");
			AppLog.error(this.context.toString(), "Exception object: "
					+ e);
		}
	}
}
