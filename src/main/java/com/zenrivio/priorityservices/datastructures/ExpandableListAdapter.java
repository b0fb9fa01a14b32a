/*
 * Supplies RecyclerView rows that show a title and an optional description with expand and
 * collapse arrows. Each row's look is rebuilt from its ExpandableItem flags every time it is
 * bound. The holder changes those flags on a tap and asks this adapter to rebind. setItems loads
 * the data and refreshes the whole list.
 */
package com.zenrivio.priorityservices.datastructures;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasarix.commonutility.logging.AppLog;
import com.zenrivio.priorityservices.R;

import java.util.List;

public class ExpandableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Package-visible so the holder can update items by adapter position. It stays null until the
	 * first setItems call, and getItemCount and onBindViewHolder treat null as an empty list.
	 */
	List<ExpandableItem> items;
	private final Context context;
	private final LayoutInflater inflater;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ExpandableListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = null;
		view = inflater.inflate(R.layout.tl_banner_item, parent, false);
		return new ExpandableViewHolder(this, view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			if (items != null) {
				ExpandableViewHolder viewHolder = (ExpandableViewHolder)holder;
				viewHolder.titleView.setText(items.get(position).getTitle());
				viewHolder.subtitleView.setText(items.get(position).getDescription());
				
				// Visibility is set on every bind because a recycled holder still shows whatever
				// the previous row left there.
				if (items.get(position) != null) {
					if (items.get(position).isShowExpandButton()) {
						viewHolder.expandButton.setVisibility(View.VISIBLE);
					} else {
						viewHolder.expandButton.setVisibility(View.GONE);
					}
					
					if (items.get(position).isShowCollapseButton()) {
						viewHolder.collapseButton.setVisibility(View.VISIBLE);
					} else {
						viewHolder.collapseButton.setVisibility(View.GONE);
					}
					
					if (items.get(position).isShowSubtitle()) {
						viewHolder.subtitleView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.subtitleView.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			// Any bind failure, such as a failed cast or a bad index, is only logged, and the row
			// keeps its earlier content.
			AppLog.error("ExpandableListAdapter", e.getMessage());
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return (items != null) ? items.size(): 0;
	}
	
	/**
	 * Initialize the dataset of the Adapter
	 * 
	 * @param dataSet
	 */
	public void setItems(List<ExpandableItem> dataSet) {
		// The first list passed in is kept by reference. Later calls clear and refill that same
		// list object, so the caller's first list changes with them.
		if (items == null) {
			items = dataSet;
		} else {
			items.clear();
			items.addAll(dataSet);
		}
		notifyDataSetChanged();
	}
	
}
