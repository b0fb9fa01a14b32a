/*
 * Shows a list of circle members, one row each, with a photo, a name and a radio button that
 * allows one selection at a time. Rows are recycled through a view holder kept as the row's tag.
 * The selection lives in selectedIndex, which ContactSelectListener sets and getView reads to
 * check exactly one radio.
 */
package com.zenrivio.priorityservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    ContactViewHolder holder;
    /**
     * Position of the checked row. It starts at 0, so the first row is checked until another one
     * is picked.
     */
    int selectedIndex;
    private Context context;
    private List<CircleMember> contacts;
    private LayoutInflater inflater;
    private String ownerId;
    private String ownerNumber;

    public ContactsAdapter(Context context, String ownerNumber, List<CircleMember> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.ownerNumber = ownerNumber;
        this.inflater = LayoutInflater.from(context);
        // The owner's number, looked for inside each member's number to label that row as the
        // user.
        this.ownerId = DbAdapter.getInstance(context).getMyPhoneNumber();
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = this.inflater.inflate(R.layout.safe_contacts_single_row, null);
            this.holder = new ContactViewHolder();
            this.holder.icon = (ImageView) row.findViewById(R.id.safety_network_contact_icon);
            this.holder.name = (TextView) row.findViewById(R.id.contact_name);
            this.holder.radioButton = (RadioButton) row.findViewById(R.id.radio_select_contact);
            row.setTag(this.holder);
        } else {
            this.holder = (ContactViewHolder) row.getTag();
        }
        CircleMember circleMember = this.contacts.get(position);
        // This is a contains check, not equality, so a member number that holds the owner's number
        // inside a longer string, such as one with a prefix, is still shown as the user.
        if (circleMember.getPhoneNumber().contains(this.ownerId)) {
            this.holder.name.setText(R.string.you_string);
        } else if (circleMember.getName().length() < 15) {
            this.holder.name.setText(circleMember.getName() + "\n" + circleMember.getPhoneNumber());
        } else {
            this.holder.name.setText(circleMember.getName().subSequence(0, 15) + "...\n" + circleMember.getPhoneNumber());
        }
        if (position == this.selectedIndex) {
            this.holder.radioButton.setChecked(true);
        } else {
            this.holder.radioButton.setChecked(false);
        }
        // A new listener is set on every bind because a recycled row's radio would otherwise still
        // carry the position of the row it showed before.
        this.holder.radioButton.setOnClickListener(new ContactSelectListener(this, position));
        Bitmap temp = UtilityManager.getContactPhoto(this.context, circleMember.getPhoneNumber());
        // The icon image is replaced only when a photo is found for the number.
        if (temp != null) {
            this.holder.icon.setImageBitmap(temp);
        }
        return row;
    }
}
