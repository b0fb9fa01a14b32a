/*
 * Adapter that binds each CircleMember of the given list to a recycled or newly inflated
 * contact_list_item row. It reads state from the owning ContactsList, including returnContacts,
 * selectedNumbers, allContacts, the click listeners and the photo loader, so those must be set
 * before the list view asks for rows. Each operation icon stores its row position as an Integer
 * tag, and the activity's listeners read that tag back to find the contact.
 */
package com.zenrivio.priorityservices;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.location2.UtilityManager;

import java.util.ArrayList;

	class ContactsAdapter2 extends BaseAdapter{

    private Context context;
    /**
     * Holds the caller's list itself, as assigned in the constructor, rather than a copy.
     */
    private ArrayList<CircleMember> contacts = null;
	final ContactsList activity;

	/**
	 * contacts is a raw ArrayList and is treated as holding only CircleMember items; any other
	 * element fails the cast in getView.
	 */
	public ContactsAdapter2(ContactsList activity, Context context, ArrayList contacts) {
		this.activity = activity;
	    	this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts != null ? contacts.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A recycled row keeps whatever the previous contact set, so each property set below
		// overwrites that state.
		if (view == null) {

			view = activity.inflater.inflate(R.layout.contact_list_item,
                parent, false);
		}

		final CircleMember contact = contacts.get(position);
		final TextView name = (TextView) view
				.findViewById(R.id.contact_name);

		final ImageView operation = (ImageView) view
				.findViewById(R.id.operation);

		final ImageView dp = (ImageView) view
				.findViewById(R.id.contact_dp);

		final TextView number = (TextView) view
				.findViewById(R.id.the_number);

		final ImageView iconDelete = (ImageView) view
				.findViewById(R.id.contact_delete);

		RelativeLayout outerLayout = (RelativeLayout) view
				.findViewById(R.id.RelativeLayoutOuter);

		iconDelete.setImageResource(R.drawable.ic_btn_rmv_contact);

		String contactName = contact.getName();
		String contactNumber = contact.getNumber();

		// The remove/options icon appears only outside return mode and only for contacts with the
		// app; its listener captures this row's position.
		if (activity.returnContacts || !contact.isAppInstalled()) {
			iconDelete.setVisibility(View.GONE);
		} else {
			iconDelete.setVisibility(View.VISIBLE);
			iconDelete.setOnClickListener(new PriorityCallOptionsClickListener(this, position));
		}



		// The name falls back from the stored name, to the store's name for the number, to the
		// number itself. For example, an empty name with no stored member shows the number in both
		// text fields.
		if (contactName == null || contactName.equalsIgnoreCase("")){
            
			contactName = activity.contactStore.getMemberNameByContact(contactNumber);
            
			if (contactName == null)
            
				contactName = contactNumber;
		}

		name.setText(contactName);

		number.setText(contactNumber);
		
		dp.setVisibility(View.VISIBLE);
		
		name.setTypeface(UtilityManager.getFont(context, 0));
		number.setTypeface(UtilityManager.getFont(context, 0));
		
		// contactHelper must exist by the time rows are drawn; ContactsListLoaderTask assigns it
		// in the same call that sets this adapter.
		activity.contactHelper.loadPhoto(context, contact.getNumber(), dp);

		// Three cases pick the operation icon. An installed contact in return mode uses the send
		// arrow with bannerClickListener. An installed contact outside return mode and a contact
		// without the app both use inviteClickListener, each with a different icon.
		if (contact.isAppInstalled()) {
			
			if(activity.returnContacts)
			{	
				operation.setBackgroundResource(R.drawable.ic_send_arrow);

				operation.setOnClickListener(activity.bannerClickListener);

				operation.setTag(new Integer(position));

				operation.setVisibility(View.VISIBLE);
			}
			else{
					operation.setBackgroundResource(R.drawable.contact_circle);

					operation.setVisibility(View.VISIBLE);
			
					operation.setOnClickListener(activity.inviteClickListener);

					operation.setTag(new Integer(position));
			}
			
		} else {

			operation.setBackgroundResource(R.drawable.contact_invite);

			operation.setOnClickListener(activity.inviteClickListener);

			operation.setTag(new Integer(position));

		}

		View dividerView = view.findViewById(R.id.divider);

		// The divider shows only on the row at index allContacts.size() - 1, and only outside
		// return mode. For example, ten contacts in allContacts put it on row 9, whatever the
		// displayed list holds.
		if (activity.allContacts != null && position == activity.allContacts.size() - 1) {
			if(!activity.returnContacts)
			{
				dividerView.setBackgroundColor(Color.parseColor("#bac5ce"));
				dividerView.setVisibility(View.VISIBLE);
			}
			else
			{
				dividerView.setVisibility(View.GONE);
			}
		} else {
			dividerView.setVisibility(View.GONE);
		}

		// Highlighted rows use the same color as the divider; all other rows are reset to white,
		// so a recycled row drops an earlier highlight.
		if (contact.isHighlighted())
			view.setBackgroundColor(Color.parseColor("#bac5ce"));
		else
			view.setBackgroundColor(Color.parseColor("#ffffff"));

		// Numbers that are already selected are drawn in the dim text color; the else branch
		// restores the normal color on recycled rows.
		if (activity.selectedNumbers != null
				&& activity.selectedNumbers.contains(contactNumber)) {

			name.setTextColor(activity.getResources().getColor(R.color.ab_bold_contrast_text_color_dim));
			number.setTextColor(activity.getResources().getColor(R.color.ab_bold_contrast_text_color_dim));
		} else {

			name.setTextColor(activity.getResources().getColor(R.color.ab_bold_contrast_text_color));
			number.setTextColor(activity.getResources().getColor(R.color.ab_bold_contrast_text_color));

		} 
		return view;
	}
}
