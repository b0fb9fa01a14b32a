/*
 * Shows a redial screen for a contact passed in the launch intent. The contact name is displayed
 * in a custom font. The redial icon hands off to RedialClickListener, which starts the
 * priority-call flow again, and the close icon finishes the screen through CloseClickListener.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.priorityservices.R;

public class ReDialingPriorityCallActivity extends Activity {

	/**
	 * These are read from the extras "contactname", "contactno" and "message", and stay null when
	 * the intent has no extras. A null contactNumber makes the redial click do nothing.
	 */
	String contactName;
	String contactNumber;
	String message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.trackScreen(getBaseContext(), "#Priority call redial");
		setContentView(R.layout.layoutredialrequest);
		
		if(getIntent()!=null&&getIntent().getExtras()!=null)
		{ contactNumber = getIntent().getExtras().getString("contactno");
		 message =  getIntent().getExtras().getString("message");
		 contactName =  getIntent().getExtras().getString("contactname");}
		
		TextView title_man=  (TextView) findViewById(R.id.intel_mcaffee);
		TextView contactTitle=  (TextView) findViewById(R.id.prioriy_call_contact);
		contactTitle.setText(contactName);
		// The font is loaded from assets on every onCreate and applied to both the contact view
		// and the title view.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/intelclearrg.ttf");
		contactTitle.setTypeface(typeface);
		title_man.setTypeface(typeface);
		ImageView redialIcon = (ImageView) findViewById(R.id.redial_icon);
		redialIcon.setOnClickListener(new RedialClickListener(this));
		
		ImageView closeIcon = (ImageView) findViewById(R.id.close_icon);
		closeIcon.setOnClickListener(new CloseClickListener(this));
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
