/*
 * Shows the chosen contact's name, number and photo with a location switch and a message box, then
 * forwards a priority call to PriorityCallProcessingActivity. Input arrives as launching-intent
 * extras, and the send button passes them plus the typed message on in a new bundle, after which
 * this screen finishes. On API 23 and up, the PermissionManager singleton is asked to check
 * permissions in onCreate. The photo then loads in onResume once WRITE_CONTACTS is held, and
 * onRequestPermissionsResult dismisses the manager's dialog or asks again. Older APIs load the
 * photo straight away.
 */
package com.zenrivio.priorityservices;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.permissions.PermissionManager;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;

public class PriorityCallOptions extends Activity implements View.OnClickListener
{
	private ImageView contactImage = null;
	private TextView callerNameView = null, callerNumberView = null, hiddenLabel = null;
	private Switch locationSwitch = null;
	private EditText messageInput = null;
	private Button sendButton = null;
	/**
	 * Stays 0 when the "PriorityLevel" extra is absent, and is forwarded unchanged.
	 */
	private int priorityLevel = 0;
	private String callerNumber = null, callerName = null, photoUri = null, contactId = null;
	/**
	 * Taken from the "sendlocation" extra (false when absent), shown in the switch, and forwarded
	 * as is when the call is launched.
	 */
	boolean sendLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws
		// an AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(R.style.AppBaseTheme);
		setContentView(R.layout.priority_call_options_window);
		
		AnalyticsHelper.trackScreen(getBaseContext(), "#Priority call options");
		
		contactImage = (ImageView)findViewById(R.id.priority_call_contact_image);
		callerNameView = (TextView)findViewById(R.id.priority_call_contact_name);
		callerNumberView = (TextView)findViewById(R.id.priority_call_contact_number);
		hiddenLabel = (TextView)findViewById(R.id.priority_call_hidden_label);
		locationSwitch = (Switch)findViewById(R.id.priority_call_options_location_switch);
		
		// Font index 0 is used for the body text and the message input; index 1 is used only for
		// the heading line below.
		callerNameView.setTypeface(com.zenrivio.lib.location2.UtilityManager.getFont(this, 0));
		callerNumberView.setTypeface(com.zenrivio.lib.location2.UtilityManager.getFont(this, 0));
		hiddenLabel.setTypeface(com.zenrivio.lib.location2.UtilityManager.getFont(this, 0));
		
		TextView newText = (TextView)findViewById(R.id.priority_call_you_are_sending_the_call);
		newText.setTypeface(com.zenrivio.lib.location2.UtilityManager.getFont(this, 1));
		
		messageInput = (EditText)findViewById(R.id.priority_call_options_message_input);
		messageInput.setTypeface(com.zenrivio.lib.location2.UtilityManager.getFont(this, 0));
		
		sendButton = (Button)findViewById(R.id.priority_call_options_send_button);
		sendButton.setOnClickListener(this);
		sendButton.setTypeface(com.zenrivio.lib.location2.UtilityManager.getFont(this, 0));
		
		// The launching intent must carry an extras bundle, because containsKey is called on the
		// result with no null check.
		Bundle optionsData = getIntent().getExtras();

		// Each key is read only if present, so missing keys leave the field defaults: null
		// strings, false, 0.
		if (optionsData.containsKey("callername"))
		{
			callerName = optionsData.getString("callername");
		}
		
		if (optionsData.containsKey("callernumber"))
		{
			callerNumber = optionsData.getString("callernumber");
		}
		

		if (optionsData.containsKey("sendlocation"))
		{
			sendLocation = optionsData.getBoolean("sendlocation");
		}
		
		if (optionsData.containsKey("PriorityLevel"))
		{
			priorityLevel = optionsData.getInt("PriorityLevel");
		}
		
		if (optionsData.containsKey("PHOTOURI"))
		{
			photoUri = optionsData.getString("PHOTOURI");
		}
		
		if (optionsData.containsKey("CONTACTID"))
		{
			contactId = optionsData.getString("CONTACTID");
		}
		
		callerNameView.setText(callerName);
		callerNumberView.setText(callerNumber);
		
		// The label is always hidden on this screen.
		hiddenLabel.setVisibility(View.GONE);
		
		locationSwitch.setChecked(sendLocation);
		locationSwitch.setOnCheckedChangeListener(new OptionsCheckListener(this));
		
		if (Build.VERSION.SDK_INT >= 23)
		{
			// On API 23+ the photo is not loaded here; onResume loads it once WRITE_CONTACTS is
			// granted.
			PermissionManager.getInstance(this).checkPermissions();
		}
		else
		{
			// Below API 23 permissions are granted at install, so the photo can load directly.
			loadContactPhoto();
		}		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		
		switch (id)
		{
			case R.id.priority_call_options_send_button :
				
				// Blocks calling the user's own number, compared ignoring case. A null
				// callerNumber makes equalsIgnoreCase return false, so the send goes ahead.
				if (!DbAdapter.getInstance(this).getMyPhoneNumber().equalsIgnoreCase(callerNumber))
				{
					if (Build.VERSION.SDK_INT >= 23)
					{
						// The manager's request code is fetched first, so it can be passed to
						// requestPermissions if any of the three permissions is missing.
						int request = PermissionManager.getInstance(this).getRequestCode();
						
						if (PermissionManager
								.getInstance(this)
								.hasPermission(
										Manifest.permission.READ_PHONE_STATE)
								&& PermissionManager
										.getInstance(this)
										.hasPermission(
												Manifest.permission.ACCESS_FINE_LOCATION)
								&& PermissionManager
										.getInstance(this)
										.hasPermission(
												Manifest.permission.RECEIVE_SMS))
						{
							launchCallProcessing();
						}						
						else
						{
							PermissionManager.getInstance(this)
								.requestPermissions(request);
						}
					}	
					else
					{
						launchCallProcessing();
					}
				}
				else
				{
					ToastHelper.showToast(this,
							getBaseContext().getResources().getString(
									R.string.cant_call_yourself));
				}
				
				break;
			default :
				break;
		}
	}
	
	@Override
	public void finish()
	{
		super.finish();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// onResume also runs when the system permission dialog closes, so a WRITE_CONTACTS grant
		// made there shows the photo without restarting the screen.
		if (Build.VERSION.SDK_INT >= 23)
		{
			if (PermissionManager
					.getInstance(PriorityCallOptions.this)
					.hasPermission(
							Manifest.permission.WRITE_CONTACTS))
			{
				loadContactPhoto();
			}

			// Clears the manager's requested mark for WRITE_CONTACTS on every resume on API 23+,
			// whether or not the photo loaded.
			PermissionManager.getInstance(PriorityCallOptions.this).setPermissionRequested(
					Manifest.permission.WRITE_CONTACTS, false);
		}

	}

	/**
	 * Looks the photo up by callerNumber. A null bitmap leaves the image view as the layout set
	 * it, and a NullPointerException switches it to the unknown drawable.
	 */
	private void loadContactPhoto()
	{
		try
		{
			Bitmap photoBmp = UtilityManager
					.getContactPhoto(getApplicationContext(), callerNumber);

			if(photoBmp != null)
			{
				contactImage.setImageBitmap(photoBmp);
			}
		}
		catch (NullPointerException e)
		{
			contactImage.setImageResource(R.drawable.unknown);
			e.printStackTrace();
		}
	}
	
	/**
	 * Packs the call data into a new bundle and starts the processing activity in a new task. It
	 * then finishes so this screen leaves the back stack.
	 */
	private void launchCallProcessing()
	{
		Intent sendIntent = new Intent(this, PriorityCallProcessingActivity.class);
	
	    Bundle sendData = new Bundle();
	    sendData.putString("contact", callerName);
	    sendData.putString("vertoken", AppPreferences.getInstance(getBaseContext()).getVerToken());
	    sendData.putString("KEY_ORIGINAL_NUMBER", callerNumber);
	    sendData.putString("caller", new String());
	    sendData.putBoolean("sendlocation", sendLocation);
	    sendData.putString("redialerScreen", "true");

	    // The text is trimmed only for the blank test: "   " sends the default message, while " hi
	    // " is sent untrimmed.
	    if(!messageInput.getText().toString().trim().isEmpty())
	    {
	    	sendData.putString("message", messageInput.getText().toString());
	    }
	    else
	    {
	    	sendData.putString("message", "It's important, please pick up.");
	    }
	    
	    sendData.putInt("PriorityLevel", priorityLevel);
	    sendData.putBoolean("appinstalled", DbAdapter.getInstance(getBaseContext()).isAppInstalled(callerNumber));
	    sendData.putInt("pr_call_source", 4);
	    
	    sendIntent.putExtras(sendData);
	    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(sendIntent);
	    
	    finish();
	}
	
	/**
	 * For code 101, permissionSet ends true only if every result is granted. For example,
	 * [GRANTED, DENIED] sets it false at index 1 and breaks. An empty result array, as from a
	 * cancelled request, also leaves it false.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		boolean permissionSet = false;
		int length = grantResults.length;

		if (requestCode == 101)
		{
			for (int i = 0; i < length; i++)
			{
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
					permissionSet = true;
					continue;
				}
				else
				{
					permissionSet = false;
					break;
				}
				
			}
			
			if (permissionSet)
			{
				PermissionManager.getInstance(this).getDialog()
						.dismiss();
			}
			else
			{
				// When not every result was granted, the three permissions the send button needs
				// are rechecked directly. If they are held, the dialog is dismissed; otherwise
				// they are requested again with the manager's code.
				if (PermissionManager.getInstance(this).hasPermission(
								Manifest.permission.READ_PHONE_STATE)
						&& PermissionManager.getInstance(this).hasPermission(
								Manifest.permission.ACCESS_FINE_LOCATION)
						&& PermissionManager.getInstance(this).hasPermission(
								Manifest.permission.RECEIVE_SMS))
				{
					PermissionManager.getInstance(this).getDialog()
							.dismiss();
				}
				else
				{
					PermissionManager.getInstance(this).requestPermissions(
							PermissionManager.getInstance(this)
									.getRequestCode());
				}
			}
		
		}
		else if (requestCode == 103)
		{
			if (PermissionManager.getInstance(this).hasPermission(
						Manifest.permission.WRITE_CONTACTS))
			{
				PermissionManager.getInstance(this).getDialog()
						.dismiss();
			}
		}
		
		// Runs for every request code, after the per-code handling above.
		PermissionManager.getInstance(this).handlePermissionsResult(permissions, grantResults);
	}
	
}
