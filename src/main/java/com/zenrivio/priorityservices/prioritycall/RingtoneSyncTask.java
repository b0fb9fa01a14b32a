/*
 * Background task started by updateRingtoneForCaller. It first hands RingtoneStore the chosen tone
 * file, then applies it to the contact number, so the file is always set before the number.
 */
package com.zenrivio.priorityservices.prioritycall;

import com.zenrivio.priorityservices.receivers.RingtoneStore;

import java.io.File;

class RingtoneSyncTask implements Runnable {

	final File ringtoneFile;
	final String contactNumber;
	final PriorityCallHandler owner;

	RingtoneSyncTask(PriorityCallHandler priorityCallHandler, File file,String calleNumber) {
		this.owner = priorityCallHandler;
		this.contactNumber = calleNumber;
		this.ringtoneFile = file;
	}
	@Override
	public void run() {
		RingtoneStore.getInstance(owner.context).setRingtoneFile(ringtoneFile);
		RingtoneStore.getInstance(owner.context).setRingtoneForNumber(contactNumber);
	 }
}
