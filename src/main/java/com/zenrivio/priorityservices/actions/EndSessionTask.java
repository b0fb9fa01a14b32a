package com.zenrivio.priorityservices.actions;

import android.content.Context;
import android.os.AsyncTask;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;

/**
 * Ends the current ShadowMe session on the server: the shadowee deletes the session's group, a
 * shadower leaves it. ShadowMeExitCallback handles the answer.
 */
public class EndSessionTask extends AsyncTask<String, Void, Void> {
	Context context;
	ShadowMeInProgressAcitivity activity;
	boolean isShadowee;

	public EndSessionTask(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.isShadowee = activity.isShadowee;
	}

	@Override
	protected Void doInBackground(String... params) {
		long groupId = AppPreferences.getInstance(context).getCurrentShadowMeGroupGuid();
		GatewayClient client = new GatewayClient(context);
		if (isShadowee) {
			client.fetchById(groupId, new ShadowMeExitCallback(this));
		} else {
			client.updateLocationSettings(groupId, DbAdapter.getInstance(context).getMyPhoneNumber(),
					new ShadowMeExitCallback(this));
		}
		return null;
	}

	/**
	 * Clears the ended session on this device and closes its screen.
	 */
	void finishInProgressActivity() {
		activity.finishSession();
	}
}
