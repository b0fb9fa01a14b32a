package com.zenrivio.priorityservices.shadowme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.priorityservices.R;

import java.util.ArrayList;

/**
 * Rows of ContactsListForShadowMe: name and number of each contact, with the tick shown on the
 * selected ones.
 */
class ContactsAdapter extends BaseAdapter {
	final ContactsListForShadowMe activity;
	private ArrayList<CircleMember> contacts;

	ContactsAdapter(ContactsListForShadowMe activity, ArrayList<CircleMember> contacts) {
		this.activity = activity;
		this.contacts = contacts;
	}

	void setContacts(ArrayList<CircleMember> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.shadowme_contact_item, parent, false);
		}
		CircleMember contact = contacts.get(position);
		((TextView) convertView.findViewById(R.id.contact_name)).setText(contact.getName() + "\n" + contact.getNumber());
		convertView.findViewById(R.id.contact_verified).setVisibility(contact.isSelected() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
