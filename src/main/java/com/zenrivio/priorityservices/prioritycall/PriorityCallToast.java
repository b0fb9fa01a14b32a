/*
 * Builds and shows the on-screen alert for an incoming priority call. showPriorityToast creates a
 * Toast and starts a ToastFlashTask thread that repeatedly replaces the toast's view with one from
 * buildDetailView and shows it again while the call lasts. buildDetailView reads caller and
 * location details from the "PriorityCallPreference" preferences and starts an address lookup
 * whose result AddressSaver writes back. Depending on PriorityCallReceiver's static state, it also
 * sends call details to WatchNotifier. The fields toast, statusView, prefs and flashCount are
 * shared with ToastFlashTask and AddressSaver.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.watch.WatchNotifier;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.receivers.PriorityCallReceiver;

public class PriorityCallToast {
	
	/**
	 * Created by showPriorityToast; ToastFlashTask swaps its view and shows it from its own
	 * thread.
	 */
	Toast toast = null;
	/**
	 * Points at the heading of the most recently built detail view; ToastFlashTask sets its
	 * background right after each show.
	 */
	TextView statusView = null;

	private TextView infoView = null;
	private String logTag = "CallReceiver";
	/**
	 * Counts detail-view shows; it is incremented by ToastFlashTask, whose branches test its
	 * parity.
	 */
	int flashCount = 0;


	/**
	 * Location text last placed in the detail view, also sent in the watch notifications.
	 */
	private String location = "";

	Context context;
	/**
	 * Assigned in buildDetailView from getPrefs and null before the first build; AddressSaver
	 * writes through it.
	 */
	SharedPreferences prefs;
    public PriorityCallToast(Context context){
    	this.context = context;
    }

	public void showPriorityToast(String priority, String message, String address) {

		// The toast is not shown here. Its first show happens in ToastFlashTask, so when that task
		// finds no stored caller number, nothing is displayed.
		toast = buildToast(priority,message,address);

		AppLogger.logWithContext("toastlog", "toast is coming", context);
		// The toast must already be assigned when the thread starts, because ToastFlashTask uses
		// it on its first pass.
		new Thread(new ToastFlashTask(this, priority, message)).start();
		AnalyticsHelper.trackEvent(context, "#Priority Call v2", "Priority Call Toast", "Toast Displayed");
	}

	/**
	 * makeText is used only to get a Toast instance whose view is replaced, and show is not called
	 * here, so lint's ShowToast warning is suppressed.
	 */
	@SuppressLint("ShowToast")
	private Toast buildToast(String priority, String message, String address) {
		AppLogger.error(logTag, "CallReceiver: getPriorityCallToast: Called");
		// Create dynamic view and Add buttons/image with Texts

		// Dynamic layout creation
		AppLogger.error(logTag,
				"CallReceiver: getPriorityCallToast: All views added to dynamic layout");
		// Create main toast with default LENGTH_LONG

		Toast toastView = Toast.makeText(context, "",
				Toast.LENGTH_LONG);
		// This layout is only the toast's initial view; ToastFlashTask replaces it with
		// buildDetailView's view before each show.
		RelativeLayout dynamicLayout = buildToastLayout(priority,message,address);
		toastView.setView(dynamicLayout);
		AppLogger
				.error(logTag,
						"CallReceiver: getPriorityCallToast: "
								+ "Toast Created and layout set. returning toast");
		return toastView;
	}

	/**
	 * Lays out the brand icon at the top left, the priority level to its right, and then the
	 * message and caller location stacked below. The background colour is keyed to the priority
	 * code.
	 */
	private RelativeLayout buildToastLayout( String priority, String message, String address) {
		RelativeLayout rlMain = new RelativeLayout(context);

		ImageView brandImage = new ImageView(context);
		brandImage.setImageResource(R.drawable.inteliconscaled);
		brandImage.setAdjustViewBounds(true);

		// Sizes and margins here are raw pixel values, so the toast's physical size varies with
		// screen density.
		RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(
				60, 60);
		imgLayoutParams.setMargins(2, 10, 2, 2);

		imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Fixed ids 1 to 4 let the RIGHT_OF, ALIGN_LEFT and BELOW rules reference sibling views
		// within this layout.
		brandImage.setId(1);
		AppLogger
				.error(logTag,
						"CallReceiver: getPriorityCallToast: "
								+ "brand Image and Layout Params created");

		// Priority Level Text
		String priorityLevelTxt = "";
		// "0" maps to high, "2" maps to low, and any other string, including "1", maps to medium.
		// The same mapping chooses the background colour further down.
		if (priority.equalsIgnoreCase("0")) {
			priorityLevelTxt = "high";
		} else if (priority.equalsIgnoreCase("2")) {
			priorityLevelTxt = "low";
		} else {
			priorityLevelTxt = "medium";
		}

		TextView priorityLevelTxtView = new TextView(context);
		priorityLevelTxtView.setText("Priority Level: " + priorityLevelTxt);
		priorityLevelTxtView.setTextSize(context.getResources().getInteger(
				R.integer.textSize));

		RelativeLayout.LayoutParams priorityTextLayoutParams = new RelativeLayout.LayoutParams(
				400, 30);
		priorityTextLayoutParams.setMargins(10, 2, 2, 2);
		priorityTextLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				brandImage.getId());
		priorityTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		priorityLevelTxtView.setId(2);
		AppLogger
				.error(logTag,
						"CallReceiver: getPriorityCallToast: "
								+ "Priority Level Text and Layout Params created");

		TextView priorityMessageTxtView = new TextView(context);
		priorityMessageTxtView.setText("Message:" + message);

		RelativeLayout.LayoutParams priorityMsgTextLayoutParams = new RelativeLayout.LayoutParams(
				400, 30);
		priorityMsgTextLayoutParams.setMargins(10, 2, 2, 2);
		priorityMsgTextLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				priorityLevelTxtView.getId());
		priorityMsgTextLayoutParams.addRule(RelativeLayout.BELOW,
				priorityLevelTxtView.getId());

		priorityMessageTxtView.setId(3);
		priorityMessageTxtView.setTextSize(context.getResources().getInteger(
				R.integer.textSize));
		AppLogger
				.error(logTag,
						"CallReceiver: getPriorityCallToast: "
								+ "Priority Call Message and Layout Params created");

		TextView callerLocTxtView = new TextView(context);

		String addressDefault = "";
		// Any address containing a comma, such as "12.97,77.59", is replaced by the
		// locationUnavail string; a non-blank "callerLoc" preference then overrides either result.
		if (address.contains(",")) {
			addressDefault = context.getResources().getString(
					R.string.locationUnavail);
		} else {
			addressDefault = address;
		}
		String addrsStr = context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE).getString("callerLoc", "");
		if(addrsStr.trim().length()>0)
			addressDefault = addrsStr;
		callerLocTxtView.setText(context.getResources().getString(
				R.string.callerLoc) + addressDefault);

		RelativeLayout.LayoutParams locTxtViewLayoutParams = new RelativeLayout.LayoutParams(
				40, 30);
		locTxtViewLayoutParams.setMargins(10, 2, 2, 2);
		locTxtViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				priorityMessageTxtView.getId());
		locTxtViewLayoutParams.addRule(RelativeLayout.BELOW,
				priorityMessageTxtView.getId());

		locTxtViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		callerLocTxtView.setMaxLines(3);
		callerLocTxtView.setId(4);
		callerLocTxtView.setTextSize(context.getResources().getInteger(
				R.integer.textSize));
		AppLogger.error(logTag, "CallReceiver: getPriorityCallToast: "
				+ "Location Text and layout Params created");

		// Add all the views to Parent layout
		rlMain.addView(brandImage, imgLayoutParams);
		// RelativeLayout resolves the BELOW and RIGHT_OF rules by id, so adding the message view
		// before the level view it depends on does not change placement.
		rlMain.addView(priorityMessageTxtView, priorityMsgTextLayoutParams);
		rlMain.addView(priorityLevelTxtView, priorityTextLayoutParams);

		rlMain.addView(callerLocTxtView, locTxtViewLayoutParams);

		// Change the background colour of dynamic view
		if (priority.equalsIgnoreCase("0")) {
			// Brownish red for "0", green for "2", orange for everything else.
			rlMain.setBackgroundColor(Color.rgb(165, 42, 42));
		} else if (priority.equalsIgnoreCase("2")) {
			rlMain.setBackgroundColor(Color.rgb(34, 139, 34));
		} else {
			rlMain.setBackgroundColor(Color.rgb(184, 104, 11));
		}

		return rlMain;
	}
	

	/**
	 * Inflates detail_toast and fills it from preferences. It also has side effects: it stores
	 * statusView and prefs on this object, rewrites "address", and may notify the watch.
	 * ToastFlashTask calls it on every pass.
	 */
	final View buildDetailView(final String priority, final String message, final String address) {
		    
		final View view  = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.detail_toast,null);

			final TextView txtPriority = (TextView) view.findViewById(R.id.heading);
			final TextView txtCallerNumber = (TextView) view.findViewById(R.id.priority_number);
			final TextView txtTime = (TextView) view.findViewById(R.id.txt_time);
			final TextView txtMessage = (TextView) view.findViewById(R.id.priority_message);
			
			
			infoView = (TextView) view.findViewById(R.id.status);
			statusView = (TextView) view.findViewById(R.id.heading);
			// prefs is set here, before AddressSaver is created below, so the lookup's callback
			// always finds it assigned.
			prefs = getPrefs();
			String lat = prefs.getString("lat", null);
			String lng = prefs.getString("long", null);
			String accuracy = prefs.getString("accuracy", null);
			boolean isLocationshared = prefs.getBoolean("locationshared",false);
			
			String add="";
			if(!isLocationshared)
				add = context.getResources().getString(R.string.locationnot_shared);
			else {
				// fetchAddressAsync only starts the lookup, and its result reaches preferences
				// later through AddressSaver, not through add.
				LocationUtilityManager utilityManager = new LocationUtilityManager();
		        
				// The resolved address is stored later by AddressSaver
		         utilityManager.fetchAddressAsync(context,
							Double.parseDouble(lat), Double.parseDouble(lng),  new AddressSaver(this));
				
				
				// add is still empty at this point, so the text falls back to the raw coordinates:
				// lat "12.9", lng "77.5" and accuracy "20" give "12.9,77.5 (accurate to 20)".
				if (add == null || add.trim().length() == 0)
					add = lat + "," + lng;
				add = add + " (accurate to "+accuracy+")";
			}
	        // Each build rewrites "address" with this text, and the AddressSaver result replaces
	        // it again whenever that callback arrives.
	        if (add!=null){SharedPreferences.Editor editor = prefs.edit();
			editor.putString("address", add);
			editor.commit();}
	        
			// Both the number and the name fall back to the unknowncallername string when they are
			// not stored.
			String callerNumber=prefs.getString("callernumber", context.getResources().getString(R.string.unknowncallername));
			String callerName=prefs.getString("callername", context.getResources().getString(R.string.unknowncallername));
			txtPriority.setText(context.getResources().getString(R.string.priority)+ " from " + callerName);
			txtMessage.setText(message+ "\n");
			
			// The displayed location comes from AppPreferences' stored toast address, not from
			// add. It is forced to the not-shared text when sharing is off, and to "Fetching..."
			// when it is null or empty.
			location= AppPreferences.getInstance(context).getPrCallToastAddress();
			if (!isLocationshared)
				location = context.getResources().getString(R.string.locationnot_shared);
			
			if(location==null || location.equals(""))
			{
				location="Fetching...";
			}
		
			infoView.setText(location + "\n");
			
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tlayout);

			// When the receiver-side SOS flag is set, the heading says SOS on a red background;
			// otherwise it uses the priority heading on orange.
			if (AppPreferences.getInstance(context).isSosInitiatedReceiver()) {
				statusView.setText(context.getResources().getString(R.string.sosheading)+ " from " + callerName);
				linearLayout.setBackgroundColor(Color.parseColor("#ff0000"));
			} else {

				statusView.setText(context.getResources().getString(R.string.priority)+ " from " + callerName);
				linearLayout.setBackgroundColor(Color.parseColor("#ff7e00"));
			}
			statusView.setGravity(Gravity.CENTER);


		// When PriorityCallReceiver.callState is 2, both "pcall details" and "pcall picked" go out
		// at most once, only while detailsSent is false and pickedStatus is 1. In any other state,
		// "pcall accept/reject" is sent on every build while notifyAcceptReject is true.
		if(PriorityCallReceiver.callState== 2)	
		{
			if(!PriorityCallReceiver.detailsSent){
					if(PriorityCallReceiver.pickedStatus==1)
					{
					WatchNotifier.getInstance(context).sendPriorityCall(
							AppPreferences.getInstance(context).isSosInitiatedReceiver(), "pcall details",
							message, "5",
							"1", location, callerNumber, callerName);
					
					WatchNotifier.getInstance(context).sendPriorityCall(
							AppPreferences.getInstance(context).isSosInitiatedReceiver(), "pcall picked",
							message, "5",
							"1", location, callerNumber, callerName);
					
					
					// Setting detailsSent makes later flash passes skip this block for the rest of
					// the call.
					PriorityCallReceiver.detailsSent = true;
					PriorityCallReceiver.detailsPending = false;
					}
			
				}}
		else if(PriorityCallReceiver.notifyAcceptReject)
		{
			// Unlike the other two messages, this one carries the address argument read by
			// ToastFlashTask rather than the location text.
			WatchNotifier.getInstance(context).sendPriorityCall(
					AppPreferences.getInstance(context).isSosInitiatedReceiver(), "pcall accept/reject",
					message, "5",
					"1", address, callerNumber, callerName);
		}
		return view;
}

	
//Preferences
		final SharedPreferences getPrefs() {
			// Opens the "PriorityCallPreference" file in private mode; buildToastLayout reads
			// "callerLoc" from the same file.
			return context.getSharedPreferences(
					"PriorityCallPreference", 0);
		}

}
