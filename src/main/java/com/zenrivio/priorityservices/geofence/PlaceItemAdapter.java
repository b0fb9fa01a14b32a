package com.zenrivio.priorityservices.geofence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenrivio.lib.places.PlaceMember;

import java.util.ArrayList;

/**
 * The members of one group in a PlaceAdapter, each row checked while the member is selected.
 */
class PlaceItemAdapter extends BaseAdapter {
	final String section;
	final ArrayList<PlaceMember> entries;
	private LayoutInflater inflater;

	/**
	 * parent is the PlaceAdapter this section is added to; the rows do not depend on it.
	 */
	PlaceItemAdapter(Context context, PlaceAdapter parent, String section, ArrayList<PlaceMember> entries) {
		this.inflater = LayoutInflater.from(context);
		this.section = section;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
		PlaceMember entry = entries.get(position);
		row.setText(entry.getName() != null ? entry.getName() : entry.getCellNo());
		row.setChecked(entry.selected);
		return row;
	}
}
