package com.zenrivio.priorityservices;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The terms of use, with the link to the full terms.
 */
public class TermsAndPolicyScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.page_title)).setText(R.string.terms_of_use_title);
		((TextView) findViewById(R.id.page_text)).setText(getString(R.string.terms_of_use_text) + "\n"
				+ getString(R.string.terms_of_use_link));
	}
}
