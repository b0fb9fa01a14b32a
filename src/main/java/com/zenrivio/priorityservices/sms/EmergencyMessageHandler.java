/*
 * Dispatches messages delivered in a Bundle by their handle_msg_action code. SMS-borne priority
 * calls are parsed into SOS JSON and passed to PriorityCallHandler, activity launches are
 * forwarded, and emergency SMS parts are accumulated in the ESReceiver preferences. All methods
 * are static and read the static context field, which handleMessage sets on every call, so the
 * private helpers work only after handleMessage has run. Priority-call SMS come in two formats: a
 * newline-separated one, chosen when the "New SMS" extra is true, and a dollar-separated one
 * otherwise; both also start an address lookup when coordinates are present.
 */
package com.zenrivio.priorityservices.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONObject;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.gcm.ForwardCallback;
import com.zenrivio.priorityservices.prioritycall.PriorityCallHandler;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;

public class EmergencyMessageHandler {
	private static final String TAG = EmergencyMessageHandler.class
			.getSimpleName();
	/**
	 * Shared by every helper and holding whichever context was passed to handleMessage last.
	 */
	static Context context = null;

	public static void handleMessage(Bundle extras, Context ctx) {
		context = ctx;
		int msgtype = extras
				.getInt("handle_msg_action");
		Intent msgIntent = (Intent) extras.getParcelable("handle_msg_intent");
		switch (msgtype) {
		case 10: // priority call received by SMS
			JSONObject message = null;
			if(extras.containsKey("New SMS") && extras.getBoolean("New SMS")){
				message = parseNewSms(extras);
			} else {
				message = parseSms(extras);
			}
			
			// A null result from either parser means the text did not match the expected layout,
			// and call handling is skipped.
			if (message != null) {
				PriorityCallHandler pch = new PriorityCallHandler(context,"");
				pch.processLegacyPriorityCall(message);
			}
			break;

		case 1: // launch an activity
			int loaderType = extras
					.getInt("handle_msg_activity");
			// A missing intent under handle_msg_intent makes this case do nothing.
			if (msgIntent != null) {
				launchForAction(loaderType, msgIntent);
			}
			break;
		case 2:
			extras.getInt("handle_msg_service");
			break;
		case 4:
			extras.getString("message");
			extras.getInt("handle_msg_notification");
			break;
		case 5: // emergency SMS
			handleEmergencySms(extras);
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 starts the intent as given; type 2 redirects the same Intent object to
	 * PriorityCallProcessingActivity and keeps its extras; other types are ignored.
	 */
	private static void launchForAction(int loaderType, Intent messageIntent) {

		switch (loaderType) {
		case 1:
			context.startActivity(messageIntent);
			break;

		case 2:
			Intent priorityLoaderIntent = messageIntent;
			priorityLoaderIntent.setClass(context,
					PriorityCallProcessingActivity.class);
			context.startActivity(priorityLoaderIntent);
			break;

		default:
			break;
		}

	}

	@SuppressLint("DefaultLocale")
	private static void handleEmergencySms(Bundle appBundle) {

		int type = appBundle.getInt("type");
		String message = appBundle.getString("message");

		SharedPreferences preferences = context.getSharedPreferences(
				"ESReceiver",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		appBundle.getString("originatingAddress");

		if (type <= 0) {

			String failureText = context.getResources().getString(
					R.string.sms_failed);
			Toast.makeText(context, failureText, Toast.LENGTH_LONG).show();
			// Shows only the last ten characters: for a 25-character message that is
			// substring(15), and Math.max keeps shorter messages whole.
			ToastHelper.showToast(context, message.substring(Math.max(0,
					message.length() - 10)));
		} else if (type == 1) { // First SMS in emergency message
			// Clearing first drops the previous emergency's location and address before the new
			// one is recorded.
			edit.clear().commit();
			message = message.replaceAll("\\$MES\\$1\\$", "");
			String originatingNumber = "";
			String address = "";
			if (message.toUpperCase().contains(
					context.getResources().getString(R.string.SENT_BY))
					&& message.contains(".")) {

				String upperMessage = message.toUpperCase();
				// The address begins 11 characters after the R.string.SENT_BY text and ends at the
				// first period. The indices come from the upper-cased copy but are applied to the
				// original message.
				int addressStart = upperMessage.indexOf(
						context.getResources().getString(R.string.SENT_BY))
						+ 11;
				int addressEnd = upperMessage.indexOf(".");
				// If the period comes before the computed start, substring would throw, so the
				// address falls back to "Unknown".
				if (addressStart <= addressEnd && addressEnd <= message.length()) {
					address = message.substring(addressStart, addressEnd);
				} else {
					address = "Unknown";
				}
				int openIndex = address.indexOf("(");
				int closeIndex = address.indexOf(")");
				// Example: an address of "Home (5551234)" gives originatingNumber "5551234";
				// without an opening parenthesis followed by a closing one, the number stays
				// empty.
				if (openIndex >= 0 && closeIndex > openIndex) {
					originatingNumber = address.substring(openIndex + 1, closeIndex);

				}

			} else {
				address = "Unknown";
			}

			edit.putString("emergencymessage", message);
			edit.putString("originatingAddress", address);
			edit.putString("originatingNumber", originatingNumber);
			edit.commit();
			edit.putBoolean("NOTIFY", true);
			edit.commit();
			// The received flags are committed only after the message, address and number, so a
			// reader that sees them true also finds those fields stored.
			edit.putBoolean("EmergencyMsgReceived", true);
			edit.putBoolean("IsFirstLocationMessage", true);
			edit.commit();

		} else if (type >= 2) {

			// Strips this part's marker, for example "$MES$2$" for type 2, and stores the
			// remaining text under "address" whatever it contains.
			message = message.replaceAll("\\$MES\\$" + String.valueOf(type) + "\\$",
					"");
			edit.putString("address", message);

			edit.commit();
			
			if(message.contains("L$")){
				// Coordinates sit between "$L" and "L$". For "...$L12.5,77.25L$" the slice is
				// "12.5,77.25", stored as the floats lat 12.5 and long 77.25; an unparsable pair
				// is logged and leaves the earlier values.
				int locStart = message.indexOf("$L")+2;
				int locEnd = message.indexOf("L$");
				if (locStart <= locEnd) {
					String loc = message.substring(locStart, locEnd);

					String[] latlong =  loc.split(",");
					if (latlong.length >= 2) {
						try {
							double lat = Double.parseDouble(latlong[0]);
							double lng = Double.parseDouble(latlong[1]);
							edit.putFloat("lat", (float) lat);
							edit.putFloat("long", (float) lng);
							edit.commit();
						} catch (NumberFormatException e) {
							AppLogger.info(TAG, "Invalid location in message");
						}
					}
				}
			}
			

		} else {
			edit.putBoolean("EmergencyMsgReceived", false);
			edit.commit();
		}
	}
	
	private static JSONObject parseNewSms(Bundle extras) {
		extras.getString("originatingaddress");
		String message = extras.getString("message");
		
		String myPhoneNum = DbAdapter.getInstance(context).getMyPhoneNumber();
		
		if (message == null) {
			return null;
		}
		
		String[] allMessages = message.split("\\\n");
		if (allMessages.length < 6 || allMessages[1].length() < 2) {
			return null;
		}
		//first row holds the sender's name after a comma
		String[] nameMessageRow = allMessages[0].split(",");
		if (nameMessageRow.length < 2) {
			return null;
		}
		String name = nameMessageRow[1].substring(0, nameMessageRow[1].length());
		
		//SOS cell no
		String cellNo = allMessages[1].substring(1, allMessages[1].length()-1);
		
		//location fetch: latitude and longitude
		String[] locationParts = allMessages[3].split(",");
		String lat = null;
		String lng = null;
		if(locationParts != null && locationParts.length >= 2){
			lat = locationParts[0];
			lng = locationParts[1];
		}
		String[] sosParts = allMessages[4].split(",");
		if (sosParts.length < 2) {
			return null;
		}
		String messageExpiry = sosParts[0];
		String sosMessage = sosParts[1];
		String sendingDate = allMessages[5];
		
		boolean isPriority = false;
		try{
			isPriority = Boolean.valueOf(sosParts[4]);
		}catch(ArrayIndexOutOfBoundsException e){
			
		}
		
		boolean containsLocation = false;
		// Only exactly two parts count as a location: "12.5,77.25" sets it, while "12.5,77.25,10"
		// still fills lat and lng but leaves containsLocation false.
		if(locationParts.length == 2){
			containsLocation = true;
		}
		
		AppLogger.logWithContext("devuser", "prcall sms came", context);
		// The SOS JSON carries a fixed prompt text rather than a message body taken from the SMS.
		JSONObject receivedMessage = MessageBuilder.buildSosMessage(cellNo, name, "It's important. please pick up.",
				myPhoneNum, containsLocation, context, lat, lng,
				sendingDate, isPriority);
		
		AppLogger.logWithContext("devuser", receivedMessage.toString(), context);
		AppLogger.info("devuser", receivedMessage.toString());
		
		if(lat != null && lng != null){
			fetchAddress(lat, lng);
		}
		
		
		return receivedMessage;
	}

	/**
	 * In the dollar format, after splitting on "$", field 2 is "lat,lng", field 3 the SOS text, 4
	 * the cell number, 5 the name, 8 the sending date and 9 the priority flag. Fewer than ten
	 * fields returns null.
	 */
	private static JSONObject parseSms(Bundle extras) {
		extras.getString("originatingaddress");
		String message = extras.getString("message");
		
		String myPhoneNum = DbAdapter.getInstance(context).getMyPhoneNumber();
		
		if (message == null) {
			return null;
		}
		
		String[] allMessages = message.split("\\$");
		if (allMessages.length < 10) {
			return null;
		}
		String key = allMessages[0];
		String messageType = allMessages[1];
		String[] locationParts = allMessages[2].split(",");
		String lat = null;
		String lng = null;
		if(locationParts != null && locationParts.length >= 2){
			lat = locationParts[0];
			lng = locationParts[1];
		}
		boolean containsLocation = false;
		if(locationParts.length == 2){
			containsLocation = true;
		}
		String sosMessage = allMessages[3];
		String cellNo = allMessages[4];
		String name = allMessages[5];
		String sendingDate = allMessages[8];
		// Boolean.valueOf yields true only for "true" in any letter case, so any other value reads
		// as not priority.
		boolean isPriority = Boolean.valueOf(allMessages[9]);
		
		JSONObject receivedMessage = MessageBuilder.buildSosMessage(cellNo, name, sosMessage,
				myPhoneNum, containsLocation, context, lat, lng,
				sendingDate, isPriority);
		
		if(lat != null && lng != null){
			fetchAddress(lat, lng);
		}
		
		return receivedMessage;
	}

	/**
	 * Both coordinates must parse as doubles, otherwise the lookup is skipped after logging. The
	 * lookup goes to LocationUtilityManager with a ForwardCallback built on the shared context.
	 */
	private static void fetchAddress(String lat, String lng) {
		double latValue;
		double lngValue;
		try {
			latValue = Double.parseDouble(lat);
			lngValue = Double.parseDouble(lng);
		} catch (NumberFormatException e) {
			AppLogger.info(TAG, "Invalid location in message");
			return;
		}
		LocationUtilityManager locManager = new LocationUtilityManager();
		ForwardCallback callback = new ForwardCallback(context);
		locManager.fetchAddressViaTask(context, latValue, lngValue, callback);
	}

}
