package com.zenrivio.priorityservices.smnotif;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.priorityservices.R;

import java.util.ArrayList;

/**
 * Rows of the inbox: title, text and time; an unread (not complete) notification is bold on a
 * tinted row.
 */
class NotificationListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Notif> notifications;

	NotificationListAdapter(Context context, ArrayList<Notif> notifications) {
		this.context = context;
		this.notifications = notifications;
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return notifications.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.notification_entry, parent, false);
		}
		Notif notif = notifications.get(position);
		TextView title = (TextView) view.findViewById(R.id.notifentry_title);
		TextView content = (TextView) view.findViewById(R.id.notifentry_content);
		TextView date = (TextView) view.findViewById(R.id.notifentry_date);
		title.setText(notif.getTitle());
		content.setText(notif.getContent());
		date.setText(DateUtils.getRelativeTimeSpanString(notif.getTimestamp()));
		boolean unread = !notif.isComplete();
		title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
		view.setBackgroundColor(unread ? Color.parseColor("#e8eef3") : Color.TRANSPARENT);
		return view;
	}
}
