/*
 * Background task that reports one shadow-me contact's state to the watch as a "qresponse
 * shadowme" message. It wraps a ShadowMeStateInfo in a ValueHolder, and that info's contact list
 * holds a single ShadowMeContactInfo. The task resolves the contact's address only when location
 * is enabled, then sends the payload with sendWithPriority through FileMessageSender. Progress is
 * written to the file log under the GCShadowMeRequest tag.
 */
package com.zenrivio.watch;

import android.os.AsyncTask;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.btfwservices.FileMessageSender;
import com.zenrivio.btfwservices.MessageSender;
import com.zenrivio.datamodels.ShadowMeContactInfo;
import com.zenrivio.datamodels.ShadowMeStateInfo;
import com.zenrivio.json.MessagePayloadBuilder;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;

import java.util.ArrayList;

class ShadowMeStateTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Read for its context, its channel and its getAddress method.
	 */
	final WatchNotifier owner;
	final String shadowMeName;
	final String shadowMeState;
	final String sharedAddress;
	/**
	 * When false, the contact address is set to an empty string and latitude and longitude are
	 * never parsed.
	 */
	final boolean locationEnabled;
	final String phone;
	final String contactId;
	final String latitude;
	final String longitude;

	ShadowMeStateTask(WatchNotifier owner, String shadowMeName, String shadowMeState, String sharedAddress,
			boolean locationEnabled, String phone, String contactId, String latitude, String longitude) {
		this.owner = owner;
		this.shadowMeName = shadowMeName;
		this.shadowMeState = shadowMeState;
		this.sharedAddress = sharedAddress;
		this.locationEnabled = locationEnabled;
		this.phone = phone;
		this.contactId = contactId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	protected Void buildAndSend(Void[] params) {
		FileLogger.logEvent(owner.context, "GCShadowMeRequest", "Send Shadow Me State Response Called with ShadoweeName::" + shadowMeName + " and ShadowMeState::" + shadowMeState);	
		
		WatchMessage wMsg = new WatchMessage();
		wMsg.setPath("qresponse shadowme");
		// Action "3" and tag "1" are fixed here, unlike the notify task, which takes them from its
		// caller.
		wMsg.setAction("3");
		wMsg.setTag("1");
		@SuppressWarnings({ "unchecked", "rawtypes" })
		ValueHolder valHolder = new ValueHolder();
		wMsg.setPayload(valHolder);
		ShadowMeStateInfo shadowMeStateInfo = new ShadowMeStateInfo();
		valHolder.setValue(shadowMeStateInfo);
		// The query id comes from the owner's channel field, not from a constructor argument.
		shadowMeStateInfo.setQueryId(this.owner.channel);
		// Group id "100" and expiry "2 days" are fixed values. No caller input changes them.
		shadowMeStateInfo.setGroupId("100");
		shadowMeStateInfo.setExpiryInMilliSec("2 days");
		// sharedAddress fills the shadower text while locationEnabled sets the shadower flag; the
		// two are independent inputs.
		shadowMeStateInfo.setShadowerText(sharedAddress);
		shadowMeStateInfo.setShadower(this.locationEnabled);
		ArrayList<ShadowMeContactInfo> shadowMeContacts = new ArrayList<ShadowMeContactInfo>();
		// The list is attached to the state info before it is filled, and it gets exactly one
		// contact, added at the end.
		shadowMeStateInfo.setContactInfo(shadowMeContacts);  // set the contact list
		ShadowMeContactInfo contactInfo = new ShadowMeContactInfo();
		contactInfo.setState(shadowMeState);
		// phone goes into the connected-shadowers field and contactId into the cell number field.
		contactInfo.setNoOfShadowersConnected(phone);
		contactInfo.setCellNumber(contactId);
		contactInfo.setName(shadowMeName);
		if (locationEnabled) {
			 // If either coordinate fails to parse as a double, the message is still sent, with an
			 // empty address and a log line naming the contact.
			 try {
					String address = owner.getAddress(this.owner.context, Double.valueOf(latitude).doubleValue(), Double
							.valueOf(longitude).doubleValue());
					contactInfo.setLocAddress(address);
					FileLogger.logEvent(owner.context, "GCShadowMeRequest", "Location Set:::" + address);	
			 }catch(NumberFormatException  e) {
				 FileLogger.logEvent(owner.context, "GCShadowMeRequest", "NUMBER fORMAT EXCEPTION:::Send Shadow Me State Response Called with ShadoweeName::" + shadowMeName + " and ShadowMeState::" + shadowMeState);
				 contactInfo.setLocAddress("");		
			 }
		} else {
			FileLogger.logEvent(owner.context, "GCShadowMeRequest", "Address Set as Empty String::Send Shadow Me State Response Called with ShadoweeName::" + shadowMeName + " and ShadowMeState::" + shadowMeState);	
			contactInfo.setLocAddress("");	
		}
		shadowMeContacts.add(contactInfo);
		MessageSender wearNotifier = FileMessageSender.getInstance();
		wearNotifier.initialize(this.owner.context);
		FileLogger.logEvent(owner.context, "GCShadowMeRequest", "Send Message to Wear Called:::");	
		// The priority arguments "1" and "5" are fixed, as in WatchNotifier's own senders.
		wearNotifier.sendWithPriority("1", "5",MessagePayloadBuilder.buildPayload(wMsg));
		return null;
	}

	@Override
	protected Void doInBackground(Void[] params) {
		return buildAndSend(params);
	}
}
