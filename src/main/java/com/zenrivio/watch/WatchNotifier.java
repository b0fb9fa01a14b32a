/*
 * Builds WatchMessage envelopes for priority call, SOS, shadow-me, check-in and geofence events
 * and hands their serialized payload to the FileMessageSender singleton for delivery to the watch.
 * handleNotif is the entry point for phone notifications and routes on title and bundle fields to
 * the matching send method. Work that needs reverse geocoding is handed to AsyncTask classes;
 * these read context and channel from this object, call getAddress on a background thread and then
 * call back into the package-private send methods. Each direct send method here follows the same
 * order: create the message, attach a ValueHolder, fill the data model, initialize the sender with
 * context, then send.
 */
package com.zenrivio.watch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.btfwservices.FileMessageSender;
import com.zenrivio.btfwservices.MessageSender;
import com.zenrivio.datamodels.CheckInReceiver;
import com.zenrivio.datamodels.CheckInResponse;
import com.zenrivio.datamodels.MissedPriorityCallInfo;
import com.zenrivio.datamodels.PlacesNotifInfo;
import com.zenrivio.datamodels.PriorityCallNotifInfo;
import com.zenrivio.datamodels.ShadowMeResInfo;
import com.zenrivio.datamodels.ShadowMeStateInfo;
import com.zenrivio.datamodels.SosInitiationResponse;
import com.zenrivio.datamodels.StopSosAlarm;
import com.zenrivio.json.MessagePayloadBuilder;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;
import com.zenrivio.priorityservices.receivers.PriorityCallReceiver;

import java.util.List;
import java.util.Locale;

public class WatchNotifier {
	/**
	 * Shared with the background tasks, which read it directly to geocode, log and initialize the
	 * sender.
	 */
	Context context;
	/**
	 * Read by ShadowMeStateTask as its query id; the SOS and check-in response methods take a
	 * channel parameter that shadows this field.
	 */
	String channel = "1";

	WatchNotifier(Context context) {
		this.context = context;
	}

	/**
	 * Despite the name, every call constructs a new notifier around the given context; only
	 * construction is synchronized.
	 */
	public static synchronized WatchNotifier getInstance(Context context) {
		WatchNotifier notifier = new WatchNotifier(context);
		return notifier;
	}

	/**
	 * Routes a phone notification to one handler by an exact, case-sensitive title match; a null
	 * title or an unmatched title sends nothing.
	 */
	public void handleNotif(Notif notif) {
		String title = notif.getTitle();
		String message = notif.getContent();
		long notificationId = notif.getId();
		String device = notif.getDevice();

		String isMissedCall = null;
		String type = null;
		Bundle bundle = notif.getExtraBundle();

		// Without a bundle both flags stay null, so the first two title branches send nothing.
		if (bundle != null) {
			isMissedCall = bundle.getString("ismisssedcall");
			type = bundle.getString("type");
		}

		AppLogger.info("ToWatch-Checkin", "Notif title = " + notif.getTitle()
				+ " bundle = " + bundle);
		if (title != null) {
			if (title.equals("Titan Safety")) {
				if (isMissedCall != null && isMissedCall.equals("yes")) {
					// The notification content becomes the missed call's content and the device
					// becomes its ticker text.
					sendIncomingCall(message, device, bundle);
				}
			} else if (title.equals("Shadow Me")) {
				if (type != null && type.equals("shadowmeresponse")) {
					handleShadowMeResponse(message,
							String.valueOf(notificationId), bundle);
				}
			} else if (title.equals("Checkin")) {
				// The check-in branch also needs the category to be "Checkin"; the notification
				// content is the raw text the task takes the name from.
				LocationInfo locInfo = notif.getLocationInfo();
				String category = notif.getCategory();
				if (category.equals("Checkin")) {
					sendCheckInNotif(message, locInfo);
				}
			} else if (title.equals("SecureMe Places Notification")) {
				// The numeric notification id is sent as text.
				handleGeofence(message, String.valueOf(notificationId));
			}
		}
	}

	/**
	 * Builds a "pcall incoming" message whose action and priority level are both the title and
	 * whose tag is the type, stamps it with the current time in milliseconds and sends it at once
	 * on the calling thread.
	 */
	public void sendPriorityCall(boolean isInitiated, String state,
			String stateMessageText, String title, String type, String lat,
			String lon, String closestContact) {
		FileLogger.logEvent(context, "Gctask",
				"prCallActionFrmGcJSON called Inside");
		WatchMessage message = new WatchMessage();
		message.setPath("pcall incoming");
		message.setAction(title);
		message.setTag(type);
		ValueHolder<PriorityCallNotifInfo> valHolder = new ValueHolder<PriorityCallNotifInfo>();
		message.setPayload(valHolder);
		PriorityCallNotifInfo priorityCallNotifInfo = new PriorityCallNotifInfo();
		valHolder.setValue(priorityCallNotifInfo);
		priorityCallNotifInfo.setSos(isInitiated);
		priorityCallNotifInfo.setAction(state);
		// Callers pass the address, the caller's number and name in lat, lon and closestContact.
		priorityCallNotifInfo.setAddress(lat);
		priorityCallNotifInfo.setCallerName(closestContact);
		priorityCallNotifInfo.setCallerNumber(lon);
		priorityCallNotifInfo.setContent(stateMessageText);
		priorityCallNotifInfo.setPriorityLevel(title);
		priorityCallNotifInfo.setTimestamp(System.currentTimeMillis() + "");
		MessageSender sender = FileMessageSender.getInstance();
		sender.initialize(context);
		FileLogger.logEvent(context, "Gctask",
				"prCallActionFrmGcJSON called :: sendMessageToWear called");
		sender.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(message));

		// Clears the static idleReady flag on PriorityCallReceiver once the message has been
		// handed to the sender.
		PriorityCallReceiver.idleReady = false;
		// The payload is built a second time just for this log line.
		FileLogger.logEvent(context, "Watch-Pcall-Toast",
				"pCall json to watch = "
						+ MessagePayloadBuilder.buildPayload(message));
	}

	/**
	 * Positions shift on the way into the task: phoneNumber arrives as its priority, address as
	 * its channel, friendName as its phone number, friendNum as its contact name and spoofAddress
	 * as its friend number.
	 */
	public void sendShadowMeNotif(String question, String phoneNumber,
			String address, String friendName, String friendNum,
			String spoofAddress, String lat, String lon, boolean isLocation) {
		(new ShadowMeNotifTask(this, lat, lon, phoneNumber, address,
				friendName, friendNum, spoofAddress, isLocation)).execute();
	}

	/**
	 * The response text is the only payload field; priority and channel become the message action
	 * and tag.
	 */
	public void sendSosInitiation(String response, String priority, String channel) {
		WatchMessage _sosInitiationtWatch = new WatchMessage();
		_sosInitiationtWatch.setPath("sosInitiationRes");
		_sosInitiationtWatch.setAction(priority);
		_sosInitiationtWatch.setTag(channel);

		@SuppressWarnings("rawtypes")
		ValueHolder _spossInitiationRespValueHolder = new ValueHolder();
		_sosInitiationtWatch.setPayload(_spossInitiationRespValueHolder);

		SosInitiationResponse _sosInitiationRespone = new SosInitiationResponse();
		_spossInitiationRespValueHolder.setValue(_sosInitiationRespone);
		_sosInitiationRespone.setSosInitiationResText(response);
		MessageSender _wnotif = FileMessageSender.getInstance();
		_wnotif.initialize(context);
		_wnotif.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(_sosInitiationtWatch));
	}

	public void sendSosStop(String sosId, String message, String priority, String channel) {
		WatchMessage _sosEventwWearMsg = new WatchMessage();
		_sosEventwWearMsg.setPath("sosStopAlarm");
		_sosEventwWearMsg.setAction(priority);
		_sosEventwWearMsg.setTag(channel);

		@SuppressWarnings("rawtypes")
		ValueHolder _sosStopValueHolder = new ValueHolder();
		_sosEventwWearMsg.setPayload(_sosStopValueHolder);

		StopSosAlarm _sosAlarmObj = new StopSosAlarm();
		_sosStopValueHolder.setValue(_sosAlarmObj);
		// The SOS id is carried in the alarm's timestamp field and the message text in its action.
		_sosAlarmObj.setTimestamp(sosId);
		_sosAlarmObj.setAction(message);
		MessageSender _wnotif = FileMessageSender.getInstance();
		_wnotif.initialize(context);
		_wnotif.sendWithPriority("1", "5",
				MessagePayloadBuilder.buildPayload(_sosEventwWearMsg));
	}

	/**
	 * Returns at once; the geocoding and the send run later in an IncomingCallTask.
	 */
	public void sendIncomingCall(String state, String message, Bundle bundle) {
		(new IncomingCallTask(this, bundle, state, message)).execute();
	}

	/**
	 * Called from IncomingCallTask on its background thread; builds a "pcall missed" message with
	 * fixed action "3" and tag "1".
	 */
	void sendMissedPriorityCall(String state, String message,
			String isMissedCall, String latitude, String longitude,
			String timestamp, String number, String contactName, String address) {
		// Turns file logging on for this context before the first log call.
		FileLogger.setLogEnabled(context, true);
		FileLogger.logEvent(context, "Gctask",
				"incomingPcallNotifOnPhoneToGc called Inside");
		WatchMessage message2 = new WatchMessage();
		message2.setPath("pcall missed");
		message2.setAction("3");
		message2.setTag("1");
		ValueHolder<MissedPriorityCallInfo> vHolder = new ValueHolder<MissedPriorityCallInfo>();
		message2.setPayload(vHolder);
		MissedPriorityCallInfo missedCall = new MissedPriorityCallInfo();
		vHolder.setValue(missedCall);
		missedCall.setContent(state);
		missedCall.setTickerText(message);
		missedCall.setIsMissedCall(isMissedCall);
		missedCall.setLatitude(latitude);
		missedCall.setLongitude(longitude);
		missedCall.setTimestamp(timestamp);
		missedCall.setCallerNumber(number);
		missedCall.setCallerName(contactName);
		// A null address leaves the payload's address unset rather than writing null.
		if (address != null) {
			missedCall.setAddress(address);
		}
		MessageSender msgSender = FileMessageSender.getInstance();
		msgSender.initialize(context);
		FileLogger.logEvent(context, "Gctask",
				"incomingPcallNotifOnPhoneToGc called:: Send Message to wear");
		msgSender.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(message2));
		FileLogger.logEvent(
				context,
				"Watch-PcallMissed",
				"Pcallmissed json to GC = "
						+ MessagePayloadBuilder.buildPayload(message2)
								.toString());
	}

	/**
	 * Sends nothing without a bundle; with one, the requester's number comes from its
	 * "RequesterNumber" entry and is null if that key is absent.
	 */
	public void handleShadowMeResponse(String question, String notificationId,
			Bundle bundle) {
		if (bundle != null) {
			String phoneNumber = bundle.getString("RequesterNumber");
			sendShadowMeResponse(question, phoneNumber, notificationId);
		}
	}

	private void sendShadowMeResponse(String question, String phoneNumber,
			String notificationId) {
		// Uses fixed action "5" and tag "1" and plain send, not sendWithPriority.
		WatchMessage watchMsg = new WatchMessage();
		watchMsg.setPath("shadowme response info");
		watchMsg.setAction("5");
		watchMsg.setTag("1");
		ValueHolder<ShadowMeResInfo> vHolder = new ValueHolder<ShadowMeResInfo>();
		watchMsg.setPayload(vHolder);
		ShadowMeResInfo shadowMeResInfo = new ShadowMeResInfo();
		vHolder.setValue(shadowMeResInfo);
		shadowMeResInfo.setContent(question);
		shadowMeResInfo.setNotificationId(notificationId);
		shadowMeResInfo.setCellNumber(phoneNumber);
		MessageSender msgSender = FileMessageSender.getInstance();
		msgSender.initialize(context);
		msgSender.send(MessagePayloadBuilder.buildPayload(watchMsg));
		FileLogger.logEvent(context, "Watch-ShadowmeResponse",
				"shadowme response json to GC = "
						+ MessagePayloadBuilder.buildPayload(watchMsg)
								.toString());
	}

	/**
	 * Returns at once; name trimming, geocoding and sending run in a CheckInTask.
	 */
	public void sendCheckInNotif(String message, LocationInfo locInfo) {
		(new CheckInTask(this, message, locInfo)).execute();
	}

	/**
	 * Called back by CheckInTask after it has resolved the address, so it runs on that task's
	 * background thread.
	 */
	final void sendCheckIn(String message, String address, String lat,
			String lon, String time) {
		WatchMessage watchMsg = new WatchMessage();
		watchMsg.setPath("checkInReCeiver");
		watchMsg.setAction("3");
		watchMsg.setTag("1");
		ValueHolder<CheckInReceiver> vHolder = new ValueHolder<CheckInReceiver>();
		watchMsg.setPayload(vHolder);
		CheckInReceiver checkInReceiver = new CheckInReceiver();
		vHolder.setValue(checkInReceiver);
		checkInReceiver.setContent(message);
		checkInReceiver.setAddress(address);
		checkInReceiver.setLatitude(lat);
		checkInReceiver.setLongitude(lon);
		checkInReceiver.setTimestamp(time);
		MessageSender msgSender = FileMessageSender.getInstance();
		msgSender.initialize(context);
		msgSender.send(MessagePayloadBuilder.buildPayload(watchMsg));
		FileLogger.logEvent(context, "Watch-Checkin",
				"Checkin json to GC = "
						+ MessagePayloadBuilder.buildPayload(watchMsg)
								.toString());
	}

	/**
	 * Both values must be non-null; otherwise nothing is sent.
	 */
	public void handleGeofence(String message, String notificationId) {
		if (message != null && notificationId != null) {
			sendGeofence(message, notificationId);
		}
	}

	private void sendGeofence(String message, String notificationId) {
		WatchMessage watchMsg = new WatchMessage();
		// Action "3" and tag "1" are fixed; the message text goes into the chat text field.
		watchMsg.setPath("geofence notify");
		watchMsg.setAction("3");
		watchMsg.setTag("1");
		ValueHolder<PlacesNotifInfo> vHolder = new ValueHolder<PlacesNotifInfo>();
		watchMsg.setPayload(vHolder);
		PlacesNotifInfo placesNotifInfo = new PlacesNotifInfo();
		vHolder.setValue(placesNotifInfo);
		placesNotifInfo.setChatText(message);
		placesNotifInfo.setNotificationId(notificationId);
		MessageSender msgSender = FileMessageSender.getInstance();
		msgSender.initialize(context);
		msgSender.send(MessagePayloadBuilder.buildPayload(watchMsg));
		FileLogger.logEvent(context, "Watch-GeoFence",
				"Geofence json to GC = "
						+ MessagePayloadBuilder.buildPayload(watchMsg)
								.toString());
	}

	/**
	 * Action and tag come from incomingMessageText and the channel parameter, and requestId
	 * travels in the timestamp field.
	 */
	public void sendCheckInResponse(String outgoingSerial, double lat,
			double lon, String message, String incomingMessageText, String channel,
			String requestId) {
		WatchMessage checkInMessage = new WatchMessage();
		checkInMessage.setPath("checkInRes");
		checkInMessage.setAction(incomingMessageText);
		checkInMessage.setTag(channel);

		@SuppressWarnings("rawtypes")
		ValueHolder _checkInValueHolder = new ValueHolder();
		checkInMessage.setPayload(_checkInValueHolder);

		CheckInResponse _checkInResponse = new CheckInResponse();
		_checkInValueHolder.setValue(_checkInResponse);
		// The serial and message are joined by a semicolon: "42" and "OK" give "42;OK".
		String _reS = outgoingSerial + ";";
		_checkInResponse.setText((_reS + message));
		_checkInResponse.setTimestamp(requestId);
		MessageSender _wnotif = FileMessageSender.getInstance();
		_wnotif.initialize(context);
		_wnotif.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(checkInMessage));
	}

	/**
	 * Overwritten by each getAddress call with the geocoder's latest result.
	 */
	List<Address> addresses;
	String locality = null;
	private String tag = "GcTask";

	/**
	 * Reverse-geocodes one point into a short English text, trying the Geocoder at most twice. A
	 * null result is logged and retried; if both tries return null, the result is an empty string.
	 * A thrown exception, including one from get(0) on an empty list, replaces the result with a
	 * latitude and longitude text and retries.
	 */
	public String getAddress(Context context, double latitude,
			double longitude) {
		String str = "";
		Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);

		// The loop ends early only through the break after a usable address.
		for (int i = 0; i < 2; i++) {
			try {
				this.addresses = geocoder.getFromLocation(latitude, longitude,
						1);
				if (this.addresses == null) {
					AppLogger.warning(this.tag, "No Address returned!");
				} else {
					// Only the first match is read, since one result is requested.
					String thoroughfare = this.addresses.get(0).getThoroughfare();
					String subLocality = this.addresses.get(0).getSubLocality();
					String place = this.addresses.get(0).getLocality();
					String street = " ";
					// Street is the thoroughfare, then ", sub-locality" when both exist, or the
					// sub-locality alone: "Main St" and "Old Town" give "Main St, Old Town".
					if (thoroughfare != null)
						street = thoroughfare;
					if ((subLocality != null) && (thoroughfare != null))
						street = street + ", " + subLocality;
					else if ((subLocality != null) && (thoroughfare == null))
						street = subLocality;
					// A locality is prefixed with the street when one was found, so the example
					// above plus "Springfield" gives "Main St, Old Town, Springfield"; with no
					// locality the street is used alone.
					if ((place != null) && (street != " "))
						place = street + ", " + place;
					else if (place == null)
						place = street;

					// When no thoroughfare, sub-locality or locality exists, place is still the
					// single space, and the text becomes country name, "- " and postal code, for
					// example "Country- 12345".
					if (place == " ")
						str = this.addresses.get(0).getCountryName() + "- "
								+ this.addresses.get(0).getPostalCode();
					else
						str = place;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.warning(this.tag, "Cannot get Address!");
				// Example fallback: latitude 12.5 and longitude 77.25 give "Latitude - 12.5", then
				// a newline and " Longitude - 77.25".
				str = "Latitude - " + latitude + "\n Longitude - " + longitude;
			}
		}
		return str;
	}

	/**
	 * Sends a "shadowMeTerminatedFromWatch" message whose only payload field is the flag, with
	 * fixed action "3", tag "1" and priority arguments "1" and "5".
	 */
	public void sendShadowMeTerminated(boolean isDuress) {
		WatchMessage watchMsg = new WatchMessage();
		watchMsg.setPath("shadowMeTerminatedFromWatch");
		watchMsg.setAction("3");
		watchMsg.setTag("1");
		ValueHolder<ShadowMeStateInfo> vHolder = new ValueHolder<ShadowMeStateInfo>();
		watchMsg.setPayload(vHolder);
		ShadowMeStateInfo shadowMeStateInfo = new ShadowMeStateInfo();
		vHolder.setValue(shadowMeStateInfo);
		shadowMeStateInfo.setShadowMeTerminatedFromWatch(isDuress);
		MessageSender msgSender = FileMessageSender.getInstance();
		msgSender.initialize(context);
		msgSender.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(watchMsg));
	}

	/**
	 * Positions shift on the way into ShadowMeStateTask: duration arrives as its shadow-me name,
	 * name as its state, lon as its shared address, isDuress as its location flag, number as its
	 * phone, id as its contact id, address as its latitude and lat as its longitude. The call
	 * returns before the task runs.
	 */
	public void sendShadowMeState(String name, String number, boolean isDuress,
			String id, String duration, String address, String lat, String lon) {
		(new ShadowMeStateTask(this, duration, name, lon, isDuress, number, id,
				address, lat)).execute();
	}
}
