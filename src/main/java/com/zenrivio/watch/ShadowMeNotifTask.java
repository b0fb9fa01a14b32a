/*
 * Background task that builds a "shadowme notify" watch message: it geocodes the requester's
 * coordinates when present, fills a ShadowMeNotifWithAction with state "initiated", sends the
 * payload through FileMessageSender and then records the contact in WearConfig settings. Priority
 * and channel become the message action and tag.
 */
package com.zenrivio.watch;

import android.os.AsyncTask;

import com.zenrivio.btfwservices.FileMessageSender;
import com.zenrivio.btfwservices.MessageSender;
import com.zenrivio.btfwservices.WearConfig;
import com.zenrivio.datamodels.ShadowMeNotifWithAction;
import com.zenrivio.json.MessagePayloadBuilder;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;

import java.util.Hashtable;

class ShadowMeNotifTask extends AsyncTask<Void, Void, Void> {

	final WatchNotifier owner;
	final String lat;
	final String lon;
	final String priority;
	final String channel;
	final String phoneNumber;
	final String contactName;
	final String friendNum;
	final boolean isLocation;

	ShadowMeNotifTask(WatchNotifier owner, String lat, String lon, String priority, String channel, String phoneNumber, String contactName, String friendNum, boolean isLocation){
		this.owner = owner;
		this.lat = lat;
		this.lon = lon;
		this.priority = priority;
		this.channel = channel;
		this.phoneNumber = phoneNumber;
		this.contactName = contactName;
		this.friendNum = friendNum;
		this.isLocation = isLocation;
	}

	protected Void buildAndSend(Void[] params) {
		// Resolve the address only when both coordinates are present
		String address;
		try {
			// The literal text "null", in any case, counts as missing just like a Java null, so
			// "NULL" and null both give an empty address.
			address = (this.lat != null) && (this.lon != null) && !this.lat.equalsIgnoreCase("null") && !this.lon.equalsIgnoreCase("null")
					? this.owner.getAddress(this.owner.context, Double.valueOf(this.lat).doubleValue(), Double.valueOf(this.lon).doubleValue())
					: "";
		} catch (NumberFormatException e) {
			// A present but malformed value such as "12.3a" also falls back to an empty address.
			address = "";
		}
		WatchMessage watchMsg = new WatchMessage();
		watchMsg.setPath("shadowme notify");
		watchMsg.setAction(this.priority);
		watchMsg.setTag(this.channel);
		@SuppressWarnings("rawtypes")
		ValueHolder valueHolder = new ValueHolder();
		watchMsg.setPayload(valueHolder);
		ShadowMeNotifWithAction action = new ShadowMeNotifWithAction();
		valueHolder.setValue(action);
		action.setAction("shadowme action");
		action.setGroupId(this.phoneNumber);
		action.setState("initiated");
		action.setRequesterName(this.contactName);
		action.setRequesterNumber(this.friendNum);
		action.setRequesterAddress(address);
		action.setShadower(this.isLocation);
		Hashtable settings = WearConfig.getSettings();
		MessageSender msgSender = FileMessageSender.getInstance();
		msgSender.initialize(this.owner.context);
		// Uses plain send rather than sendWithPriority, as do the check-in, geofence and shadow-me
		// response paths in WatchNotifier.
		msgSender.send(MessagePayloadBuilder.buildPayload(watchMsg));
		// The settings entry is written only after the send and joins contact name, friend number
		// and phone number with semicolons, so "Ann", "555" and "G1" give "Ann;555;G1".
		settings.put("shadowme action watch", this.contactName + ";" + this.friendNum + ";" + this.phoneNumber);
		return null;
	}
	
	@Override
	protected Void doInBackground(Void[] params) {
		return buildAndSend(params);
	}
}
