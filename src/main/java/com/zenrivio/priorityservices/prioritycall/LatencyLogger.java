/*
 * Turns the seconds elapsed since a request id into a fixed-width range label and reports it both
 * as an analytics event and as a debug log line. GCM delivery uses 15-second buckets and the call
 * itself uses 60-second buckets.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.content.Context;
import android.util.Log;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.analytics.AnalyticsHelper;

public class LatencyLogger {
	private static int gcmBucketSeconds = 15;
	private static int callBucketSeconds = 60;
	/**
	 * An instance is created only to read the simple class name, which becomes the log tag.
	 */
	private static String tag = (new LatencyLogger()).getClass()
			.getSimpleName();

	public static void logGcmLatency(Context context, long reqId) {
		// Integer division picks the bucket index: 37 elapsed seconds gives 37 / 15 = 2, so the
		// label reads "30 - 45 Seconds".
		int timeTaken = UtilityManager.getSecondsSince(reqId)
				/ gcmBucketSeconds;
		AnalyticsHelper
				.trackEvent(context, "#Priority Call v2",
						"Priority Call GCM Latency v1",
						String.valueOf((gcmBucketSeconds * timeTaken) + " - "
								+ (gcmBucketSeconds * (timeTaken + 1))
								+ " Seconds"));
		Log.d(tag,
				"timeTakenToReceivePrCallGCM"
						+ String.valueOf((gcmBucketSeconds * timeTaken)
								+ " - "
								+ ((timeTaken + 1) * gcmBucketSeconds)
								+ " Seconds"));

	}
	
	
	public static void logCallLatency(Context ctx, long reqId) {
		
		// With 60-second buckets, 125 elapsed seconds gives 125 / 60 = 2 and the label "120 - 180
		// Seconds".
		int timeTaken = UtilityManager.getSecondsSince(reqId) / callBucketSeconds;
		AnalyticsHelper.trackEvent(ctx, "#Priority Call v2", "Priority Call Latency v1", String.valueOf((callBucketSeconds *  timeTaken) + " - "+ ((timeTaken+1) *  callBucketSeconds)+" Seconds"));
		Log.d(tag, "timeTakenToReceivePrCall"+String.valueOf((callBucketSeconds *  timeTaken) + " - "+ ((timeTaken+1) *  callBucketSeconds)+" Seconds"));

	}

}
