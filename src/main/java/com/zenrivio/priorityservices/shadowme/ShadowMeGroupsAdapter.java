package com.zenrivio.priorityservices.shadowme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.priorityservices.R;

/**
 * Rows of the circles list. A group the user belongs to has a members button (img1), a delete
 * or leave button (img2) and the switch that shares location with it; an invitation not yet
 * answered has an answer button (img1) and a leave button (img2) instead.
 */
class ShadowMeGroupsAdapter extends BaseAdapter {
	final ShadowMeGroups groups;

	ShadowMeGroupsAdapter(ShadowMeGroups groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(groups).inflate(R.layout.shadowme_group_item, parent, false);
		}
		GroupInfo group = groups.groups.get(position);
		boolean pending = !groups.phoneNumber.equalsIgnoreCase(group.getCreatorNumber())
				&& !groups.dataStore.isGroupConfirmed(group.getGuid());
		((TextView) convertView.findViewById(R.id.group_name)).setText(group.getName());
		ImageView first = (ImageView) convertView.findViewById(R.id.img1);
		ImageView second = (ImageView) convertView.findViewById(R.id.img2);
		CompoundButton location = (CompoundButton) convertView.findViewById(R.id.group_location);
		first.setTag(position);
		second.setTag(position);
		location.setTag(position);
		// The listener is set after the state, so showing the state sends nothing.
		location.setOnCheckedChangeListener(null);
		if (pending) {
			first.setImageResource(android.R.drawable.ic_input_add);
			location.setVisibility(View.GONE);
			View.OnClickListener listener = new ShadowMeGroupsItemClickListener(groups);
			first.setOnClickListener(listener);
			second.setOnClickListener(listener);
		} else {
			first.setImageResource(android.R.drawable.ic_menu_info_details);
			location.setVisibility(View.VISIBLE);
			location.setChecked(groups.dataStore.isLocationSharingAllowed(group.getGuid()));
			location.setOnCheckedChangeListener(new LocationToggleListener(groups));
			View.OnClickListener listener = new ShadowMeGroupsClickListener(groups);
			first.setOnClickListener(listener);
			second.setOnClickListener(listener);
		}
		return convertView;
	}
}
