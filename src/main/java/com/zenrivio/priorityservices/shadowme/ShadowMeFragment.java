package com.zenrivio.priorityservices.shadowme;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.datastore.SessionData;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.priorityservices.DialogFactory;
import com.zenrivio.priorityservices.PriorityServicesActivity;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.ShadowMeItem;
import com.zenrivio.priorityservices.maps.TimedLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Content of the home map: the members of the group in the "GroupID" argument on the map, the
 * places a member has been when the member's marker is tapped, and the group's chat.
 */
public class ShadowMeFragment extends Fragment implements GoogleMap.OnMarkerClickListener, View.OnClickListener {

	public View chatLayout = null, locationLayout = null, mapPanelLayout = null;
	public ArrayList<Marker> markers = new ArrayList<Marker>();
	public boolean isChatOpen = false;
	/** True while a member's location history is shown instead of the members. */
	public boolean isFetchingLocations = false;
	public ProgressDialog progressDialog = null;

	private GoogleMap map = null;
	private HashMap<Marker, String> numberByMarker = new HashMap<Marker, String>();
	private long groupId = 0L;
	private DbAdapter dataStore = null;
	private String myNumber = null, myName = null;
	private ListView chatList = null;
	private EditText messageInput = null;
	private com.zenrivio.priorityservices.datastructures.ShadowMeListAdapter chatAdapter = null;
	private ArrayList<ShadowMeItem> chatItems = new ArrayList<ShadowMeItem>();
	private MediaRecorder recorder = null;
	private String recordingPath = null;
	private int cameraRequestCode = 1;

	/** Redraws the members when their locations arrive ("<package>.UpdateMarker"). */
	private BroadcastReceiver markerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFetchingLocations) {
				plotMemberMarkers();
			}
		}
	};

	/** Shows another user's request to be followed ("<package>.ShadowMeRequestDialog"). */
	private BroadcastReceiver requestReceiver = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shadowme_fragment, container, false);
		mapPanelLayout = view.findViewById(R.id.map_panel);
		locationLayout = view.findViewById(R.id.location_layout);
		chatLayout = view.findViewById(R.id.group_chat_layout);
		chatList = (ListView) view.findViewById(R.id.group_chat_list);
		messageInput = (EditText) view.findViewById(R.id.group_chat_input);
		view.findViewById(R.id.group_chat_send).setOnClickListener(this);
		view.findViewById(R.id.ShadowMe).setOnClickListener(this);

		SupportMapFragment mapFragment = new SupportMapFragment();
		getChildFragmentManager().beginTransaction().add(R.id.home_map, mapFragment).commit();
		map = mapFragment.getMap();
		map.setOnMarkerClickListener(this);

		if (getArguments() != null) {
			groupId = getArguments().getLong("GroupID");
		}
		dataStore = DbAdapter.getInstance(getActivity());
		myNumber = dataStore.getMyPhoneNumber();
		myName = dataStore.getMyUserId();
		chatAdapter = new com.zenrivio.priorityservices.datastructures.ShadowMeListAdapter(getActivity());
		chatList.setAdapter(chatAdapter);
		plotMemberMarkers();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(markerReceiver, new IntentFilter(getActivity().getPackageName() + ".UpdateMarker"));
		requestReceiver = new RequestDialogReceiver(getActivity());
		getActivity().registerReceiver(requestReceiver, new IntentFilter(getActivity().getPackageName() + ".ShadowMeRequestDialog"));
		// the members' current locations; the answer comes back as UpdateMarker
		new GatewayClient(getActivity()).refreshGeoFences(groupId);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(markerReceiver);
		getActivity().unregisterReceiver(requestReceiver);
	}

	@Override
	public void onDestroy() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

	/**
	 * Puts a marker on each member of the group whose location is known.
	 */
	public void plotMemberMarkers() {
		clearMarkers();
		GroupInfo group = dataStore.getShadowGroup(groupId);
		if (group == null) {
			return;
		}
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		boolean any = false;
		for (CircleMember member : group.getMembers()) {
			LocationInfo info = dataStore.getMemberLocation(member.getNumber());
			if (info != null && info.getLatitude() != null && info.getLongitude() != null
					&& info.getLatitude().length() > 0 && info.getLongitude().length() > 0) {
				LatLng position = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
				addMarker(position, member.getNumber());
				bounds.include(position);
				any = true;
			}
		}
		if (any) {
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
		}
	}

	/**
	 * Moves a member's marker to a new location, adding it if the member has none yet.
	 * 
	 * @param isOwn
	 *            the user's own location, on which the map is centred
	 */
	public void updateMemberMarker(double latitude, double longitude, String number, String title, boolean isOwn,
			String snippet) {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			if (number.equals(numberByMarker.get(marker))) {
				marker.remove();
				markers.remove(marker);
				numberByMarker.remove(marker);
			}
		}
		LatLng position = new LatLng(latitude, longitude);
		addMarker(position, number);
		if (isOwn) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0f));
		}
	}

	/**
	 * A member's marker asks the server for where the member has been; the answer comes to
	 * showLocationHistoryOnMap.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		String number = numberByMarker.get(marker);
		if (number == null) {
			return false;
		}
		isFetchingLocations = true;
		locationLayout.setVisibility(View.GONE);
		progressDialog = DialogFactory.createProgressDialog(getActivity(), "Fetching location history...");
		progressDialog.show();
		((PriorityServicesActivity) getActivity()).loadLocationHistory(number);
		return true;
	}

	/**
	 * Draws the member's location history that the home screen has read, oldest first, and marks
	 * its last place.
	 */
	public void showLocationHistoryOnMap() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ArrayList<TimedLocation> history = new ArrayList<TimedLocation>(((PriorityServicesActivity) getActivity()).timedLocations);
		Collections.sort(history);
		clearMarkers();
		PolylineOptions line = new PolylineOptions().width(8.0f).color(Color.BLUE);
		LatLng last = null;
		for (TimedLocation location : history) {
			last = new LatLng(location.latitude, location.longitude);
			line.add(last);
		}
		map.addPolyline(line);
		if (last != null) {
			markers.add(map.addMarker(new MarkerOptions().position(last)));
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(last, 15.0f));
		}
	}

	/**
	 * Hides the group's map behind its chat, with the chat's messages so far.
	 */
	public void hideGroupChat() {
		mapPanelLayout.setVisibility(View.GONE);
		chatLayout.setVisibility(View.VISIBLE);
		isChatOpen = true;
		chatItems.clear();
		ArrayList<SessionData> messages = dataStore.getChatMessages(groupId);
		if (messages != null) {
			for (SessionData message : messages) {
				chatItems.add(toChatItem(message));
			}
		}
		showChat();
	}

	/**
	 * Starts a voice note for the group's chat, or ends the one being recorded and sends it.
	 */
	public void toggleAudioRecording() {
		if (recorder == null) {
			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SecureMe/Media/");
			folder.mkdirs();
			recordingPath = folder.getAbsolutePath() + "/" + groupId + "_" + myNumber + "_" + System.currentTimeMillis() + ".mp3";
			recorder = new MediaRecorder();
			try {
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				recorder.setOutputFile(recordingPath);
				recorder.prepare();
				recorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
			}
		} else {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
			chatItems.addAll(ChatMessageUploader.createAudioMessages(recordingPath, getActivity(), myNumber, myName,
					groupId, recordingPath));
			showChat();
		}
	}

	/**
	 * Takes a photo for the group's chat; it is sent when the camera returns it.
	 */
	public void launchCamera() {
		startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), cameraRequestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == cameraRequestCode && resultCode == android.app.Activity.RESULT_OK && data != null) {
			String path = data.getData() != null ? UtilityManager.getFilePath(data.getData(), getActivity()) : "";
			chatItems.addAll(ChatMessageUploader.createMediaMessages(data, getActivity(), myNumber, path, myName, groupId));
			showChat();
		}
	}

	/**
	 * Send button of the chat: the text goes to the group's members.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ShadowMe) {
			// a new session: the shadowers are picked first
			startActivity(new Intent(getActivity(), ShadowMeRequestActivity.class));
			return;
		}
		String message = messageInput.getText().toString();
		if (message.trim().length() > 0) {
			String time = UtilityManager.getCurrentTime();
			ChatMessageUploader.queueMessageWithDetails(message, getActivity(), myNumber, myName, groupId, "Text", time);
			ShadowMeItem item = new ShadowMeItem();
			item.setPath(message);
			item.setName(myName + " " + time);
			item.setContact(myNumber);
			item.setType("Text");
			item.setCaption(time);
			chatItems.add(item);
			messageInput.setText("");
			showChat();
		}
	}

	private ShadowMeItem toChatItem(SessionData message) {
		LocationInfo location = message.getLocation();
		String time = UtilityManager.formatTime(location.getTimestamp(), "hh:mm a");
		String sender = dataStore.getMemberName(message.getPhoneNumber());
		ShadowMeItem item = new ShadowMeItem();
		item.setPath(message.getUserName());
		item.setName((sender != null ? sender : message.getPhoneNumber()) + " " + time);
		item.setContact(message.getPhoneNumber());
		item.setType(message.getSessionId());
		item.setCaption(time);
		try {
			item.setLatitude(Double.parseDouble(location.getLatitude()));
			item.setLongitude(Double.parseDouble(location.getLongitude()));
		} catch (Exception e) {
			// a message without a place keeps 0, 0
		}
		return item;
	}

	private void showChat() {
		chatAdapter.setData(chatItems, myNumber, myName);
		chatAdapter.notifyDataSetChanged();
		chatList.setSelection(chatItems.size() - 1);
	}

	private void addMarker(LatLng position, String number) {
		Marker marker = map.addMarker(new MarkerOptions().position(position));
		markers.add(marker);
		numberByMarker.put(marker, number);
	}

	private void clearMarkers() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		numberByMarker.clear();
		map.clear();
	}
}
