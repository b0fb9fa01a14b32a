package com.zenrivio.priorityservices.geofence;

import android.app.Activity;
import android.location.Address;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the address field: each one is the first line of an address the fragment's
 * geocoder finds for the text typed so far.
 */
class AddressAdapter extends ArrayAdapter<String> {
	final GeofenceFragment fragment;
	List<Address> addresses = new ArrayList<Address>();

	AddressAdapter(GeofenceFragment fragment, Activity activity, int resource, int textViewResourceId) {
		super(activity, resource, textViewResourceId);
		this.fragment = fragment;
	}

	Address getAddress(int position) {
		return addresses.get(position);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the filter's worker thread, where the geocoder may block.
				FilterResults results = new FilterResults();
				if (constraint != null) {
					List<Address> found = fragment.autoComplete(constraint.toString());
					results.values = found;
					results.count = found.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results.values == null) {
					return;
				}
				addresses = (List<Address>) results.values;
				setNotifyOnChange(false);
				clear();
				for (Address address : addresses) {
					add(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName());
				}
				notifyDataSetChanged();
			}
		};
	}
}
