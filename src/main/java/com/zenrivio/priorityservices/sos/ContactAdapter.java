package com.zenrivio.priorityservices.sos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.priorityservices.R;

import java.util.ArrayList;

/**
 * The contacts to choose the SOS primary contact from: name and number, with the selector shown
 * on the selected one.
 */
class ContactAdapter extends BaseAdapter {
    private ArrayList<CircleMember> contacts;
    private LayoutInflater inflater;

    ContactAdapter(SOSRequestActivity activity, ArrayList<CircleMember> contacts) {
        this.inflater = LayoutInflater.from(activity);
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
        View row = convertView != null ? convertView : inflater.inflate(R.layout.sos_contact_item, parent, false);
        CircleMember member = contacts.get(position);
        ((TextView) row.findViewById(R.id.contact_name)).setText(member.getName() != null
                ? member.getName() + "\n" + member.getNumber() : member.getNumber());
        row.findViewById(R.id.contact_selector).setVisibility(member.isSelected() ? View.VISIBLE : View.GONE);
        return row;
    }
}
