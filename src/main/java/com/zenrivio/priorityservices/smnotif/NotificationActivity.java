package com.zenrivio.priorityservices.smnotif;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.NotificationRepository;

import java.util.ArrayList;

/**
 * The notifications inbox: every stored notification, newest first, unread ones in bold. Opening
 * one marks it read and goes where the notification goes: the screen named by its action, or its
 * action broadcast, with its extras. It refreshes on "<package>.UpdateNotifications".
 */
public class NotificationActivity extends Activity implements AdapterView.OnItemClickListener {

	NotificationRepository repository = null;
	final ArrayList<Notif> notifications = new ArrayList<Notif>();
	NotificationListAdapter adapter = null;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_inbox);
		repository = new NotificationRepository(this);
		adapter = new NotificationListAdapter(this, notifications);
		ListView listView = (ListView) findViewById(R.id.notification_listview);
		listView.setEmptyView(findViewById(R.id.notification_empty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerReceiver(updateReceiver, new IntentFilter(getPackageName() + ".UpdateNotifications"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	void refresh() {
		notifications.clear();
		// A time of 0 selects every notification; the store returns them newest first.
		ArrayList<Notif> stored = repository.getActiveNotifications(0);
		if (stored != null) {
			notifications.addAll(stored);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Notif notif = notifications.get(position);
		repository.updateNotificationStatus(notif.getId(), true);
		String action = notif.getAction();
		// A notification whose target is this inbox only gets marked read.
		if (action != null && !action.equals(NotificationActivity.class.getName())) {
			Intent intent = new Intent();
			if (notif.getExtraBundle() != null) {
				intent.putExtras(notif.getExtraBundle());
			}
			if (notif.isActionBroadcast()) {
				intent.setAction(action);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			} else {
				intent.setClassName(this, action);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// The target is not a screen: nothing to open.
				}
			}
		}
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}
}
