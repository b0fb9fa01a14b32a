/*
 * Full-screen dialog with a transparent window background, built from one of two layouts. The
 * Spannable constructor uses invite_options_dialog with two icon buttons; the String constructor
 * uses device_list_dialog with positive and negative text buttons. Each constructor looks up only
 * its own layout's views. Callers wire actions through the set*ClickListener methods after
 * construction, and the listener classes read the public checkSwitch directly.
 */
package com.zenrivio.priorityservices;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenrivio.lib.location2.UtilityManager;

public class InviteDialog extends Dialog {

	TextView messageView = null;
	Button positiveButton = null;
	Button negativeButton = null;
	ImageButton firstIcon = null;
	ImageButton secondIcon = null;
	boolean hideTitle = false;
	LinearLayout firstPanel = null;
	LinearLayout secondPanel = null;
	/**
	 * Looked up by both constructors; the accept and reject listeners read its checked state when
	 * a button is pressed.
	 */
	public Switch checkSwitch = null;
	public TextView infoText = null;
	public TextView headerText = null;
	private TextView emptyText;
	private TextView footerText;

	/**
	 * The annotation covers View.setBackground, which exists from Jelly Bean onward.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public InviteDialog(final Context context, SpannableString spannablemsg, boolean okOnly, Drawable leftIconDrawable, Drawable rightIconDrawable, boolean showInfoText,boolean showHeader) {
		super(context);

		// Window features must be requested before setContentView, or the platform throws; here
		// the title bar is always removed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_options_dialog);
		// Matching the parent size with a transparent background lets the layout draw its own
		// visible frame over the whole window.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		
		
		messageView = (TextView) findViewById(R.id.message_text);
		headerText = (TextView) findViewById(R.id.header_text);
		firstPanel = (LinearLayout) findViewById(R.id.btn_panel);
		secondPanel = (LinearLayout) findViewById(R.id.right_panel);
		emptyText = (TextView) findViewById(R.id.emptyText);
		footerText = (TextView) findViewById(R.id.footer_label);
		
		// With no left icon, the label on that side is cleared.
		if(leftIconDrawable == null){
			emptyText.setText("");
		}
		
		firstPanel.setVisibility(View.GONE);
		secondPanel.setVisibility(View.VISIBLE);
		
		// With a header, its text is the profile string and taps on the message go to
		// PrimaryClickListener; otherwise the header is hidden.
		if (showHeader) {
			headerText.setText(context.getResources().getString(R.string.profile));
			messageView.setText(spannablemsg);
			messageView.setOnClickListener(new PrimaryClickListener(this));
		} else {
			messageView.setText(spannablemsg);	
			headerText.setVisibility(View.GONE);
		}
		
		messageView.setTypeface(UtilityManager.getFont(context, 0));
		
		firstIcon = (ImageButton) findViewById(R.id.skip_icon);
		firstIcon.setImageDrawable(leftIconDrawable);
		firstIcon.setBackground(new ColorDrawable(Color.TRANSPARENT));
		
		secondIcon = (ImageButton) findViewById(R.id.onsite_icon);
		secondIcon.setImageDrawable(rightIconDrawable);
		secondIcon.setBackground(new ColorDrawable(Color.TRANSPARENT));
		checkSwitch = (Switch) findViewById(R.id.pop_up_switch);
		infoText = (TextView) findViewById(R.id.footer_Text);
	}

	/**
	 * Only this constructor assigns the buttons, so setPositiveClickListener and
	 * setNegativeClickListener need a dialog built here; the icon setters need the other
	 * constructor.
	 */
	public InviteDialog(Context context, String message, boolean okOnly, String posText, String negText, boolean showCheckBox, boolean showHeader,
			String headerString) {
		super(context);

		// A non-empty headerString keeps the window title feature, which has to be settled before
		// setContentView.
		if(headerString == null || headerString.isEmpty()){
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
				
		setContentView(R.layout.device_list_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		messageView = (TextView) findViewById(R.id.message_text);
		headerText = (TextView) findViewById(R.id.header_text);
		
		if (showHeader) {
			// The header falls back to the profile string when headerString is null or empty.
			if(headerString == null || headerString.isEmpty()){
				headerText.setText(context.getResources().getString(R.string.profile));
			}
			else{
				headerText.setText(headerString);
			}
			messageView.setText(message);
			messageView.setOnClickListener(new SecondaryClickListener(this));
		} else {
			messageView.setText(message);	
			headerText.setVisibility(View.GONE);
		}
		
		messageView.setTypeface(UtilityManager.getFont(context, 0));
		
		positiveButton = (Button) findViewById(R.id.positiveButton);
		positiveButton.setText(posText);
		positiveButton.setTypeface(UtilityManager.getFont(context, 0));
		negativeButton = (Button) findViewById(R.id.negativeButton);
		negativeButton.setText(negText);
		negativeButton.setTypeface(UtilityManager.getFont(context, 0));
		checkSwitch = (Switch) findViewById(R.id.pop_up_switch);
		infoText = (TextView) findViewById(R.id.footer_Text);
		// okOnly overrides posText with OK and hides the negative button, so a negative listener
		// set later never fires.
		if (okOnly) {
			positiveButton.setText("OK");
			negativeButton.setVisibility(View.GONE);
		}
	}

	public void setPositiveClickListener(View.OnClickListener clicklistener) {
		positiveButton.setOnClickListener(clicklistener);
	}
	
	public void setFirstIconClickListener(View.OnClickListener clicklistener) {
		firstIcon.setOnClickListener(clicklistener);
	}

	public void setNegativeClickListener(View.OnClickListener clicklistener) {
		negativeButton.setOnClickListener(clicklistener);
	}
	
	public void setSecondIconClickListener(View.OnClickListener clicklistener) {
		secondIcon.setOnClickListener(clicklistener);
	}
}
