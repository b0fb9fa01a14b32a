package com.zenrivio.priorityservices.startup;

import android.content.Context;
import android.widget.Toast;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.priorityservices.R;

/**
 * Hold function to check connectivity of phone
 *
 */
public class ConnectivityChecker {
	// Possible connectivity checks
	public static int CHECK_ONE = 1;
	public static int CHECK_TWO = 2;
	public static int CHECK_BOTH = 3;
	
	// Check the connectivity and show user appropriate messages. Returns true if checks failed
	public static boolean checkConnectivity(Context context, int checks) {
		// Any checks value other than 1, 2 or 3 runs no check and returns false.
		boolean falseCheck = false;
		if (checks == 1 || checks == 3) {
			if (!UtilityManager.isOnline(context)) {
				falseCheck = true;
				Toast.makeText(context, R.string.netUnavail, Toast.LENGTH_LONG).show();
			}
		}
		
		// With 3 both checks run, so two long toasts can show at once.
		if (checks == 2 || checks == 3) {
			if (!UtilityManager.isGpsOrNetworkEnabled(context)) {
				falseCheck = true;
				Toast.makeText(context, R.string.gpsDisabled, Toast.LENGTH_LONG).show();
			}
		}
		
		return falseCheck;
	}
	
}
