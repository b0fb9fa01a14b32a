/*
 * Finds one row's title, description and arrow views and handles taps on both arrows. A tap first
 * updates the visible views directly. It then writes the new state into the matching
 * ExpandableItem and calls notifyDataSetChanged, so the next bind shows the same state.
 */
package com.zenrivio.priorityservices.datastructures;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarix.commonutility.logging.AppLog;
import com.zenrivio.priorityservices.R;

class ExpandableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	
	final ExpandableListAdapter adapter;
	public TextView titleView;
	public TextView subtitleView;
	public ImageView expandButton;
	public ImageView collapseButton;
	
	public ExpandableViewHolder(ExpandableListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		// These ids come from the layout inflated in onCreateViewHolder. Both arrows route their
		// clicks to this holder's onClick.
		titleView = (TextView) itemView.findViewById(R.id.tv_tl_title_text);
		subtitleView = (TextView) itemView.findViewById(R.id.tv_tl_description_text);
		expandButton = (ImageView) itemView.findViewById(R.id.iv_tl_expand_arrow);
		collapseButton = (ImageView) itemView.findViewById(R.id.iv_tl_collapse_arrow);
		expandButton.setOnClickListener(this);
		collapseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// Expanding hides the expand arrow and shows the collapse arrow and the description.
			// The collapse branch below is its mirror.
			if (v.getId() == R.id.iv_tl_expand_arrow) {
				if (expandButton != null) {
					expandButton.setVisibility(View.GONE);
				}
				if (collapseButton != null) {
					collapseButton.setVisibility(View.VISIBLE);
				}
				
				if (subtitleView != null) {
					subtitleView.setVisibility(View.VISIBLE);
				}
				// Writing the flags back is what makes the change stick: the rebind triggered by
				// notifyDataSetChanged reads them and would otherwise restore the old look.
				if (adapter.items != null && adapter.items.get(getAdapterPosition()) != null) {
					adapter.items.get(getAdapterPosition()).setShowExpandButton(false);
					adapter.items.get(getAdapterPosition()).setShowCollapseButton(true);
					adapter.items.get(getAdapterPosition()).setShowSubtitle(true);
				}
				adapter.notifyDataSetChanged();
			} else if (v.getId() == R.id.iv_tl_collapse_arrow) {				
				if (expandButton != null) {
					expandButton.setVisibility(View.VISIBLE);
				}
				if (collapseButton != null) {
					collapseButton.setVisibility(View.GONE);
				}
				if (subtitleView != null) {
					subtitleView.setVisibility(View.GONE);
				}
				if (adapter.items != null && adapter.items.get(getAdapterPosition()) != null) {
					adapter.items.get(getAdapterPosition()).setShowExpandButton(true);
					adapter.items.get(getAdapterPosition()).setShowCollapseButton(false);
					adapter.items.get(getAdapterPosition()).setShowSubtitle(false);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// getAdapterPosition can return -1 while a layout is pending, and items.get then
			// throws. That exception lands here and is only logged.
			AppLog.error("ExpandableListAdapter", e.getMessage());
		}
	}

}
