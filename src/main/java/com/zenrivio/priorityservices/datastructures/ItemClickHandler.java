/*
 * Click listener for a row's delete icon. It forwards the row position captured at bind time to
 * the adapter's itemListener, and does nothing when that listener is null.
 */
package com.zenrivio.priorityservices.datastructures;

import android.view.View;

class ItemClickHandler implements View.OnClickListener{
	
	final FamilyMemberListAdapter adapter;
	final int position;

	ItemClickHandler(final FamilyMemberListAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (this.adapter.itemListener != null) {
			adapter.itemListener.onSelected(position);
		}
	}

}
