package com.zenrivio.priorityservices.shadowme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenrivio.lib.datastore.DbAdapter;

/**
 * Starts a ShadowMe session: the user picks the shadowers in ContactsListForShadowMe, then the
 * session screen opens with this device as the shadowee and sends them the request.
 */
public class ShadowMeRequestActivity extends Activity {
	private int pickRequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, ContactsListForShadowMe.class), pickRequestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
			Bundle bundle = new Bundle();
			// comma-separated numbers of the chosen shadowers
			bundle.putString("ShadowersList", data.getStringExtra("MultipleContactsString"));
			bundle.putString("RequesterNumber", DbAdapter.getInstance(this).getMyPhoneNumber());
			bundle.putBoolean("isShadowee", true);
			Intent session = new Intent(this, ShadowMeInProgressAcitivity.class);
			session.putExtras(bundle);
			startActivity(session);
		}
		finish();
	}
}
