/*
 * Binds a list of CircleMember rows for display; each row shows the member's cell number, name, a
 * delete icon and a contact photo looked up by name. Tapping the delete icon goes through
 * ItemClickHandler, which reports the row position to the IndexCallback given at construction. The
 * adapter keeps the caller's list reference instead of copying it, so later changes to that list
 * show up only after notifyDataSetChanged.
 */
package com.zenrivio.priorityservices.datastructures;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarix.commonutility.logging.FileLogger;
import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.priorityservices.EmptyClickListener;
import com.zenrivio.priorityservices.IndexCallback;
import com.zenrivio.priorityservices.R;

import java.util.ArrayList;

public class FamilyMemberListAdapter extends BaseAdapter {

	private ArrayList<CircleMember> members = null;
	private SharedPreferences preferences = null;
	private LayoutInflater inflater = null;
	private Context context;
	EmptyClickListener actionHandler = null;

	IndexCallback itemListener;

	public FamilyMemberListAdapter(Context context,
			ArrayList<CircleMember> members, IndexCallback listener) {
		itemListener = listener;
		this.context = context;
		this.members = members;
		this.inflater = LayoutInflater.from(this.context);
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		FileLogger.logEvent(context, "SignUpMembers",
				"SignUpPageListAdapter Initiaziled" + members.toString());
	}

	public int getCount() {
		return members.size();
	}

	/**
	 * Returns the position itself, not the CircleMember, so callers that need the member must
	 * index their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every view property set below is reset on each bind; otherwise a
	 * reused row would keep the star, photo or listener of the member it last showed.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.cell_display, parent,
					false);
		}
		CircleMember info = this.members.get(position);

		TextView cellNo = (TextView) convertView
				.findViewById(R.id.smsSubscription_CellNo);
		TextView name = (TextView) convertView.findViewById(R.id.display_name);

		ImageView image = (ImageView) convertView.findViewById(R.id.u_dp);
		ImageView star = (ImageView) convertView.findViewById(R.id.star);
		star.setVisibility(View.INVISIBLE);
		image.setImageDrawable(null);
		image.setBackgroundResource(0);
		
		ImageView action = (ImageView) convertView.findViewById(R.id.u_dp_pointer);
		action.setImageResource(R.drawable.portlet_delete);
		action.setVisibility(View.VISIBLE);

		cellNo.setText(info.getCellNo());
		name.setText(info.getName());

		// A new handler per bind captures the current position and replaces the listener left from
		// the row's previous use.
		action.setOnClickListener(new ItemClickHandler(this, position));
		image.setBackgroundResource(R.drawable.u_dp);

		Bitmap bit = null;
		String contactName = info.getName();
		

		// The photo is looked up by display name on every bind; when none is found, the u_dp
		// placeholder background set above stays visible.
		bit = UtilityManager.getContactPhoto(context, contactName);

		if (bit != null) {
			image.setImageBitmap(bit);
		}
		return convertView;
	}

}
