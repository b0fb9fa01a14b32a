package com.zenrivio.priorityservices.geofence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivio.lib.places.PlaceMember;

import java.util.ArrayList;

/**
 * A list of sections, each a header row with the group's name followed by the rows of its
 * PlaceItemAdapter. Headers cannot be clicked, so every clickable item is a PlaceMember.
 */
public class PlaceAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private ArrayList<PlaceItemAdapter> sections = new ArrayList<PlaceItemAdapter>();
	private LayoutInflater inflater;

	public PlaceAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void addSection(String section, PlaceItemAdapter adapter) {
		sections.add(adapter);
	}

	/**
	 * Gives every entry with the same number as entry, in the named section or in all sections
	 * when the name is empty, entry's selection, so a member listed under several groups is
	 * chosen once for all of them.
	 */
	public void updateSelection(String section, PlaceMember entry) {
		for (PlaceItemAdapter adapter : sections) {
			if (section.isEmpty() || section.equals(adapter.section)) {
				for (PlaceMember each : adapter.entries) {
					if (each.getCellNo() != null && each.getCellNo().equals(entry.getCellNo())) {
						each.selected = entry.selected;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		for (PlaceItemAdapter adapter : sections) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	/**
	 * The section's name for a header row, otherwise the PlaceMember.
	 */
	@Override
	public Object getItem(int position) {
		for (PlaceItemAdapter adapter : sections) {
			if (position == 0) {
				return adapter.section;
			}
			if (position <= adapter.getCount()) {
				return adapter.getItem(position - 1);
			}
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		for (PlaceItemAdapter adapter : sections) {
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position <= adapter.getCount()) {
				return TYPE_ITEM;
			}
			position -= adapter.getCount() + 1;
		}
		return TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (PlaceItemAdapter adapter : sections) {
			if (position == 0) {
				TextView header = (TextView) (convertView != null ? convertView
						: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
				header.setText(adapter.section);
				return header;
			}
			if (position <= adapter.getCount()) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= adapter.getCount() + 1;
		}
		return null;
	}
}
