/*
 * A no-title screen that offers to open the system location settings. Back and the close icon only
 * finish it, while the button finishes it and starts ACTION_LOCATION_SOURCE_SETTINGS.
 */
package com.zenrivio.priorityservices;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class RedirectToLocationPageActivity extends FragmentActivity implements View.OnClickListener
{
	private ImageView closeIcon = null;
	private Button enableLocationButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.redirect_to_locationsettings_layout);
		
		closeIcon = (ImageView)findViewById(R.id.redirect_to_location_close);
		enableLocationButton = (Button)findViewById(R.id.redirect_to_location_button);
		
		closeIcon.setClickable(true);
		enableLocationButton.setClickable(true);
		
		closeIcon.setOnClickListener(this);
		enableLocationButton.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.redirect_to_location_close :
				
				finish();
				
				break;
				
			case R.id.redirect_to_location_button :
				
				finish();
				// The class does not override onActivityResult, so the result for request code 0
				// is not handled here.
				startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
				
				break;
		}
	}
}
