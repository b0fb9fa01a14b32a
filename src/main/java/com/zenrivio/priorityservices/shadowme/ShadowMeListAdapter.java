/*
 * Renders circle members in one of two row layouts. Layout type 1 shows the name, the contact
 * photo and a status icon chosen by the member's role. Any other type shows the invite row, with
 * the photo or a default avatar. getView inflates a row once, caches its views in a
 * CompactViewHolder through the view tag, looks up the contact photo by the member's number and
 * then sets the icons and the name.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.R;

import java.util.ArrayList;

/**
 * List adapter showing circle members with their contact photos and status icons.
 */
public class ShadowMeListAdapter extends BaseAdapter { 

    private static int TYPE_SELF = 0;
    private static int TYPE_SHADOWING = 1;
    private static int TYPE_DEFAULT = 2;

    Context context = null;
	ArrayList<CircleMember> items = null;
	/**
	 * 1 selects the member row layout and any other value selects the invite row layout. The group
	 * constructor leaves it at 1.
	 */
	int layoutType = 1;

	private String selfId = null;
	
	private LayoutInflater inflater;
	/**
	 * When true, every row gets the self role and the comparison with the creator number is
	 * skipped.
	 */
	private boolean forceSelf = false;
        
    /**
     * Instantiates a new member list adapter for the given group.
     */
	public ShadowMeListAdapter(Context act, long groupId, 
	                            ArrayList<CircleMember> files, boolean forceSelf) {
		this.forceSelf = forceSelf;
		context = act;
		items = files;
		
		selfId = DbAdapter.getInstance(context).getCreatorNo(groupId);

		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Instantiates a new member list adapter with the given layout type.
	 */
	public ShadowMeListAdapter(Context act,
	                            ArrayList<CircleMember> files, int type) {
		// This constructor sets no creator number, so selfId stays null and forceSelf stays false.
		context = act;
		items = files;

		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		layoutType = type;
	}
	
	/**
	 * Sets the items shown in the list.
	 */
	public void setItems(ArrayList<CircleMember> file) {
		items = file;
		notifyDataSetChanged();
	}
	

    
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
    public long getItemId(int position) {
        return position;
    }
    
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
        CompactViewHolder holder;
        
        if (convertView == null) {

            if (layoutType == 1) {
	            convertView = inflater.inflate(
	                    R.layout.group_member_list_item, parent, false);

	            holder = new CompactViewHolder();
	            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
	            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_icon);
	            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);

            } else {
	            convertView = inflater.inflate(
	                    R.layout.shadowme_invite_list_item, parent, false);

	            holder = new CompactViewHolder();
	            holder.titleText = (TextView) convertView.findViewById(R.id.invite_title_text);
	            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
	            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.invite_avatar_icon);
	            holder.badgeIcon = (ImageView) convertView.findViewById(R.id.item_indicator);
            	
            }
            
        } else {
            // A reused row carries the holder that was stored in its tag at the end of the
            // previous bind.
            holder = (CompactViewHolder) convertView.getTag();
        }

        Bitmap bitmap = UtilityManager.getContactPhoto(context, items.get(position).getNumber());
        if (bitmap == null) {
            // If no bitmap then draw the default contact photos
            if (layoutType == 1) {
            	// In the member layout the role icon is applied whether or not a photo exists;
            	// applyIcon falls back to a large role badge when bitmap is null.
            	applyIcon(this.getItemType(position), holder, bitmap);
            } else {
                holder.avatarIcon.setImageResource(R.drawable.shadowme_contact_vector);
                // The invite layout's status icon may be missing, hence the null check. It is
                // hidden when there is no photo and shown when there is one.
                if (holder.statusIcon != null) {
                	holder.statusIcon.setVisibility(View.GONE);
                }
            }
        } else {
            if (layoutType == 1) {

            	applyIcon(this.getItemType(position), holder, bitmap);

            } else {
        		holder.avatarIcon.setAdjustViewBounds(true);
        		holder.avatarIcon.setImageBitmap(bitmap);
        		holder.avatarIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        		if (holder.statusIcon != null) {
        			holder.statusIcon.setVisibility(View.VISIBLE);
        		}
            }
        }
        
        // Finally set the name
        holder.titleText.setText(items.get(position).getName());
        // Storing the holder lets the next reuse of this view skip the findViewById lookups.
        convertView.setTag(holder);

        return convertView;
    }
    
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the member, so callers index items themselves.
		return position;
	}


	private void applyIcon(int itemType, CompactViewHolder holder, Bitmap bitmap) {
		
		// Clears any photo left from a recycled row, so a member without a photo does not show the
		// previous member's picture.
		holder.avatarIcon.setImageResource(0);
		// Without a photo only the status icon changes, to a large role badge. With a photo the
		// avatar shows it and the status icon becomes a small role badge. For example, a shadowing
		// member with no photo gets purple_big.
		if (itemType == TYPE_SELF) {
			if (bitmap == null) {
		        holder.statusIcon.setImageResource(R.drawable.me_big);
			}
			else {
			    holder.avatarIcon.setImageBitmap(bitmap);
				holder.statusIcon.setImageResource(R.drawable.blue_icon);
			}
		}
		else if (itemType == TYPE_SHADOWING) {
			if (bitmap == null) {
		        holder.statusIcon.setImageResource(R.drawable.purple_big);
			}
			else {
			    holder.avatarIcon.setImageBitmap(bitmap);
				holder.statusIcon.setImageResource(R.drawable.shadow_icon);
			}		
		}
		else {
			if (bitmap == null) {
		        holder.statusIcon.setImageResource(R.drawable.green_big);
			}
			else {
			    holder.avatarIcon.setImageBitmap(bitmap);
				holder.statusIcon.setImageResource(R.drawable.green_icon);
			}
		}
	}

	private int getItemType(int position) {
		
		int returnType = TYPE_DEFAULT;
		
		if (forceSelf) {
			returnType = TYPE_SELF;
		}
		else {
			// Roles are tested in this order: match with the creator number, then shadowing, then
			// confirmed. A confirmed member who is not shadowing also maps to TYPE_SELF, and
			// anything else stays TYPE_DEFAULT.
			if (selfId.equals(items.get(position).getNumber())) {
				returnType = TYPE_SELF;
			}
			else if (items.get(position).isShadowing()) {
				returnType = TYPE_SHADOWING;
			}
			else if (items.get(position).isConfirmed() && !items.get(position).isShadowing()) {
				returnType = TYPE_SELF;
			}
		}
		
		return returnType;
	}
}
