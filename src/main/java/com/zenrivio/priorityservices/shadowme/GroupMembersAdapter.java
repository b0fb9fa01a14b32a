/*
 * Fills the group member list from screen.members, one row per member showing a photo, the name or
 * "Me", a remove button and a text colour for registration state. The remove button shares
 * screen.addClickListener and carries its row position as a tag, which GroupMembersClickListener
 * reads back. A tap on the row itself goes to MemberClickListener.
 */
package com.zenrivio.priorityservices.shadowme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.priorityservices.R;

public class GroupMembersAdapter extends BaseAdapter {
    final ShadowMeGroupMembers screen;

    public GroupMembersAdapter(ShadowMeGroupMembers screen , Context context) {
        this.screen = screen;
		this.context = context;
    }

    private Context context;

	@Override
    public int getCount() {
        return screen.members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index rather than the member; callers look members up in
        // screen.members.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("UseValueOf")
	public View getView(final int position, View view, ViewGroup viewGroup) {

        // Rows are recycled, so every visual state below is reset on each bind rather than assumed
        // from a fresh inflate.
        if (view == null) {
            view = screen.inflater.inflate(R.layout.family_member_row, viewGroup, false);
        }

        TextView tvBuddyName = (TextView) view.findViewById(R.id.tvBuddyInCircle);
        tvBuddyName.setTypeface(com.zenrivio.lib.location2.UtilityManager.getFont(context,0));
        ImageView btnRemoveBuddy = (ImageView) view.findViewById(R.id.imgRemoveFamily);
        ImageView ivContactImage = (ImageView) view.findViewById(R.id.imgBuddyInCircle);
        RelativeLayout rlMemberRow = (RelativeLayout) view.findViewById(R.id.rlMemberRow);
        btnRemoveBuddy.setImageResource(R.drawable.delete_icon);
        // Read back by GroupMembersClickListener as the index of the member to remove.
        btnRemoveBuddy.setTag(new Integer(position));
        btnRemoveBuddy.setOnClickListener(screen.addClickListener);
        // Hidden by default; the creator and self checks below decide whether it shows.
        btnRemoveBuddy.setVisibility(View.GONE);
        ivContactImage.setImageDrawable(null);
        ivContactImage.setBackgroundResource(0);
        final CircleMember buddy = screen.members.get(position);
        ivContactImage.setVisibility(View.VISIBLE);
		
        Bitmap contactPhoto = UtilityManager.getContactPhoto(context, buddy.getNumber());
        if (contactPhoto != null) {
            ivContactImage.setImageBitmap(contactPhoto);
        } else {
            ivContactImage.setBackgroundResource(R.drawable.avatar_unknown);
        }
		
		tvBuddyName.setText(buddy.getName());
		// The number becomes the stored name only after the text is set, so the number appears
		// from the next bind of this row.
		if (buddy.getName() == null) {
			buddy.setName(buddy.getNumber());
		}
        // A creator can remove every other member. On their own row "Me" is shown and the button
        // is INVISIBLE, which keeps its space, unlike GONE. The self test is a substring match, so
        // member 5551234 matches current user +15551234.
        if (screen.isCreator) {
			// if I am creator, should be able to remove everyone.
			if (screen.currentUserNumber != null && screen.currentUserNumber.contains(buddy.getNumber())) {
				// for creator himself, make it as "Me", make remove button invisible
				btnRemoveBuddy.setVisibility(View.INVISIBLE);
				tvBuddyName.setText(screen.getBaseContext().getString(R.string.me_text));			
			} else {
				// others
				btnRemoveBuddy.setVisibility(View.VISIBLE);			
			}
        } else {
			// I am not the creator. But I should be able to remove myself as a member from the group.
			if (screen.currentUserNumber != null && screen.currentUserNumber.contains(buddy.getNumber())) {
				// A non-creator sees a remove button only on their own row; other rows keep it
				// GONE.
				btnRemoveBuddy.setVisibility(View.VISIBLE);
			}
			if (screen.currentUserNumber != null && screen.currentUserNumber.contains(buddy.getNumber())){
				// if this is current user, show "me" instead of number/ name
				tvBuddyName.setText(screen.getBaseContext().getString(R.string.me_text));
			} 
        }


		// Unregistered members get a separate text colour; only they react to row taps in
		// MemberClickListener.
		if (!buddy.isRegistered()) {
			tvBuddyName.setTextColor(Color.parseColor("#bac5ce"));				
		} else {
			tvBuddyName.setTextColor(Color.parseColor("#0071c5"));
		}

		rlMemberRow.setOnClickListener(new MemberClickListener(this,
				buddy)); 

		return view;
    }
}
