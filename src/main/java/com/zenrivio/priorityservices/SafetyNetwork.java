/*
 * A dialog that lists the user's group members so one can be picked as primary contact. It drops
 * duplicate ids and the user's own number, adds an "Others" row at the end, and makes the rows act
 * as a single-choice radio group. The confirm button goes to a PrimaryContactClickListener that
 * holds this activity. Back and outside touches do not close it, so only the close icon does.
 */
package com.zenrivio.priorityservices;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SafetyNetwork extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Built in setupViews and handed to ContactsAdapter. It is package-private, so other classes
	 * in this package can read it.
	 */
	ArrayList<CircleMember> contacts = new ArrayList<CircleMember>();
	private ArrayList<CircleMember> contactList = new ArrayList<CircleMember>();
	AppPreferences settings = null;
	private LayoutInflater inflater = null;
	Button confirmButton = null;
	ListView contactListView = null;
	String userId = null;
	private DbAdapter dataStore = null;
	String sourceTag = "SN";
	String promptMessage = "Please select your primary contact";
	private TextView titleView = null, subtitleView = null;
	private ContactsAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	private ImageView closeImage = null;
	String pendingName = "";
	/**
	 * Created at field initialisation, before onCreate, and bound to the confirm button in
	 * setupViews.
	 */
	private View.OnClickListener buttonClickListener = new PrimaryContactClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.safety_network_confirmation_layout);
		setFinishOnTouchOutside(false);
		
		settings = AppPreferences.getInstance(this);
		setupViews();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.safety_network_close :
				
				AnalyticsHelper.trackEvent(getApplicationContext(), "#Primary Contact v1", "Multiple Contact Dialogue Closed", "");
				finish();
				
				break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// super is not called, so back only shows the prompt and never closes the dialog.
		Toast.makeText(getApplicationContext(), promptMessage, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// If a progress dialog was set, it is dismissed and dropped so it does not outlive the
		// window.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		finish();
	}

	/**
	 * Keeps the first member seen for each getId and preserves order: ids [a, b, a] give [a, b].
	 * HashSet accepts one null, so only the first member with a null id is kept.
	 */
	private ArrayList<CircleMember> removeDuplicateContacts(ArrayList<CircleMember> duplicateContacts)
	{
		Set<String> listElements = new HashSet<String>();
		ArrayList<CircleMember> uniqueContacts = new ArrayList<CircleMember>();
		
		for(CircleMember eachItem : duplicateContacts)
		{
			if(listElements.add(eachItem.getId()))
			{
				uniqueContacts.add(eachItem);
			}
		}
		
		return uniqueContacts;
	}
	
	private void setupViews()
	{
		dataStore = DbAdapter.getInstance(this);
		
		inflater = LayoutInflater.from(this);
		
		contactListView = (ListView)findViewById(R.id.safety_network_contact_list);
		contactListView.setVisibility(View.VISIBLE);
		contactListView.setOnItemClickListener(this);
		contactListView.setDividerHeight(0);
		
		userId = dataStore.getMyPhoneNumber();
		
		titleView = (TextView)findViewById(R.id.safety_network_title);
		titleView.setTypeface(UtilityManager.getFont(this, 0));
		
		subtitleView = (TextView)findViewById(R.id.safety_network_subtitle);
		
		confirmButton = (Button)findViewById(R.id.safety_network_send_button);
		confirmButton.setTypeface(UtilityManager.getFont(this, 0));
		confirmButton.setOnClickListener(buttonClickListener);

		closeImage = (ImageView)findViewById(R.id.safety_network_close);
		closeImage.setClickable(true);
		closeImage.setOnClickListener(this);
		
		contacts = removeDuplicateContacts(DbAdapter.getInstance(
				getBaseContext()).getMyGroupMembers(true));
		
		// Each list is deduplicated on its own before the two are joined, so a member whose id is
		// in both lists appears twice.
		contacts.addAll(removeDuplicateContacts(DbAdapter.getInstance(getBaseContext()).getMyGroupMembers(false)));
		
		//Remove myphonenumber from the list
		CircleMember cm = new CircleMember();
		cm.setPhoneNumber(DbAdapter.getInstance(getBaseContext())
				.getMyPhoneNumber());
		// The match depends on CircleMember.equals, and remove drops only the first equal entry.
		if (contacts.contains(cm))
		{
			contacts.remove(cm);
		}
		
		CircleMember others = new CircleMember();
		others.setName("Others");
		others.setPhoneNumber("");
		// "Others" always ends up last, with an empty number.
		contacts.add(contacts.size(), others);
		
		adapter = new ContactsAdapter(getBaseContext(), sourceTag, contacts);
		contactListView.setAdapter(adapter);
		
		// Counting the "Others" row, more than 5 rows widens the list. The three weights sum to
		// 1.0.
		if(contacts.size() > 5)
		{
			((LinearLayout.LayoutParams)subtitleView.getLayoutParams()).weight = 0.15f;
			((LinearLayout.LayoutParams)contactListView.getLayoutParams()).weight = 0.77f;
			((LinearLayout.LayoutParams)confirmButton.getLayoutParams()).weight = 0.08f;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		RadioButton radioButton = null;
		View childView = null;
		
		// Only visible rows are checked. Child i is adapter position i + firstVisiblePosition, so
		// with first visible 3 and a tap on position 5, child 2 is checked and the rest are
		// cleared.
		for(int i = 0; i<contactListView.getChildCount(); i++)
		{
			childView = contactListView.getChildAt(i);
			radioButton = (RadioButton)childView.findViewById(R.id.priority_call_select_contacts_contact_chkbox);
			
			if(i + contactListView.getFirstVisiblePosition() == position)
			{
				radioButton.setChecked(true);
			}
			else
			{
				radioButton.setChecked(false);
			}
		}
	}
}
