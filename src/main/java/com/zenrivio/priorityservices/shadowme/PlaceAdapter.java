package com.zenrivio.priorityservices.shadowme;

import android.content.Context;
import android.location.Address;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions of the destination field: the addresses that the typed text finds.
 */
class PlaceAdapter extends ArrayAdapter<String> {
	final ShadowMeInProgressAcitivity activity;
	private final Filter filter = new AddressFilter();

	PlaceAdapter(Context context, ShadowMeInProgressAcitivity activity, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId, new ArrayList<String>());
		this.activity = activity;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Runs the address search on the filter's worker thread and shows the first line of each
	 * address found.
	 */
	private class AddressFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<String> lines = new ArrayList<String>();
			if (constraint != null) {
				for (Address address : activity.searchAddresses(constraint.toString())) {
					if (address.getAddressLine(0) != null) {
						lines.add(address.getAddressLine(0));
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = lines;
			results.count = lines.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			clear();
			if (results.values != null) {
				addAll((List<String>) results.values);
			}
			notifyDataSetChanged();
		}
	}
}
