package com.zenrivio.priorityservices;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The privacy statement, with the link to the full policy.
 */
public class PrivacyPolicyScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.page_title)).setText(R.string.privacy_policy_title);
		((TextView) findViewById(R.id.page_text)).setText(getString(R.string.privacy_policy_text) + "\n"
				+ getString(R.string.privacy_policy_link));
	}
}
