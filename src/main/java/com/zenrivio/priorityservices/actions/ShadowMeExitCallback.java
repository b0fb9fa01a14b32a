/*
 * Handles the server reply to a ShadowMe exit request made by an EndSessionTask. The reply string
 * is parsed on the main thread. When IsError is false, the in-progress screen is closed, the
 * session's stored preference is removed and the screen-on duration is reported. When IsError is
 * true, or the reply cannot be parsed, the failure is logged and a toast is shown.
 */
package com.zenrivio.priorityservices.actions;

import android.os.Handler;
import android.os.Looper;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.shadowme.ShadowMeAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

class ShadowMeExitCallback implements MessageListener {
	final EndSessionTask session;

	ShadowMeExitCallback(EndSessionTask session) {
		this.session = session;
	}

	@Override
	public void onMessage(final String s) {
		// Posting to the main looper runs the UI work, such as finishing the activity and showing
		// a toast, on the main thread, whatever thread delivers onMessage.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// getBoolean throws JSONException if IsError is missing or cannot be read as a
					// boolean, which sends control to the same error path as malformed JSON.
					boolean isError = new JSONObject(s).getBoolean("IsError");
					FileLogger.logEvent(session.context, "ShadowMeExitError", s.toString());
					FileLogger.logEvent(session.context, "Devon_ShadowMe_Exit", "Inside shadowerEndSessionCallback() Server Response for ShadowMeExit from Shadower:" + s.toString());
					// On success the stored session key is removed; for example, session group 1500
					// gives the key "ShadowMe_Session1500". The group is read before finishing clears it.
					if (!isError) {
						long timeFromPref = AppPreferences.getInstance(session.context).getCurrentShadowMeGroupGuid();
						session.finishInProgressActivity();
						AppPreferences.getInstance(session.context).removePref("ShadowMe_Session" + timeFromPref);
						ShadowMeAnalytics.reportScreenOnDuration(session.activity, session.isShadowee);
					} else {
						FileLogger.logEvent(session.context, "ShadowMeExitError", "ShadowMeExitError: Shadower1");
						ToastHelper.showToast(session.context, session.context.getString(2131099981));
						FileLogger.writeLog(session.context, "safetyapplog_2", "EndSessionForGC. ShadowMe_Exit issue. ShadowerEndSessionCallback. isError is true. Server response =  " + s);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					FileLogger.logEvent(session.context, "ShadowMeExitError", "ShadowMeExitError: Shadower2 " + e);
					ToastHelper.showToast(session.context, session.context.getString(2131099981));
					FileLogger.writeLog(session.context, "safetyapplog_2", "EndSessionForGC. ShadowMe_Exit issue. ShadowerEndSessionCallback.  Exception =  " + e.getMessage());
				}
			}
		});
	}
}
