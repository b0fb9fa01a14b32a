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
 * The primary contact candidates of the horizontal list: a name each, with the tick overlay on
 * the selected one.
 */
class PrimaryContactAdapter extends BaseAdapter {
    private ArrayList<CircleMember> candidates;
    private LayoutInflater inflater;

    /**
     * The caller always passes 2 as the last argument; the rows do not depend on it.
     */
    PrimaryContactAdapter(SOSRequestActivity activity, ArrayList<CircleMember> candidates, int mode) {
        this.inflater = LayoutInflater.from(activity);
        this.candidates = candidates;
    }

    @Override
    public int getCount() {
        return candidates.size();
    }

    @Override
    public Object getItem(int position) {
        return candidates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView : inflater.inflate(R.layout.sos_primary_contact_item, parent, false);
        CircleMember member = candidates.get(position);
        ((TextView) item.findViewById(R.id.contact_name)).setText(member.getName() != null ? member.getName() : member.getNumber());
        item.findViewById(R.id.overlay).setVisibility(member.isSelected() ? View.VISIBLE : View.GONE);
        return item;
    }
}
