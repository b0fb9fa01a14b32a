package com.zenrivio.priorityservices;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog that shows either a single primary button or a pair of secondary/tertiary buttons
 */
public class ActionDialog extends Dialog{

	/**
	 * Single button shown for type 1
	 */
	Button primaryButton = null;

	/**
	 * One of the two buttons that is shown in the button collection
	 */
	Button secondaryButton = null;

	/**
	 * One of the two buttons that is shown in the button collection
	 */
	Button tertiaryButton = null;

	/**
	 * The title of the dialog box
	 */
	TextView titleView = null;

	/**
	 * The contents of the dialog box
	 */
	TextView messageView = null;

	/**
	 * Holds the tertiary and secondary button. Is shown for type 2 and for the second constructor
	 */
	LinearLayout buttonLayout = null;

	/**
	 * Constructor called for type 1 (only one button) and type 2 (two buttons)
	 */
	public ActionDialog(Context context, String title, String message, int type){
		super(context);
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.action_dialog);
        // Transparent window background, so only the layout itself is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        primaryButton = (Button)findViewById(R.id.primary_button);
        secondaryButton = (Button)findViewById(R.id.secondary_button);
        tertiaryButton = (Button)findViewById(R.id.tertiary_button);
        buttonLayout = (LinearLayout)findViewById(R.id.dual_button_layout);
        
        // Any type other than 1 or 2 keeps the visibility set in the layout.
        if(type == 1){
        	primaryButton.setVisibility(View.VISIBLE);
        	buttonLayout.setVisibility(View.GONE);
        	
        }else if(type == 2){
        	primaryButton.setVisibility(View.GONE);
        	buttonLayout.setVisibility(View.VISIBLE);
        }
        
        // Title and message are set the same way for both types.
        titleView = (TextView)findViewById(R.id.title_text);
        titleView.setText(title);
        messageView = (TextView)findViewById(R.id.content_text);
        messageView.setText(message);
	}
	
	/**
	 * Constructor for two buttons with custom texts
	 */
	public ActionDialog(Context context, String title, String message, String secondaryText, String tertiaryText){
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.action_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The primary button is still looked up and hidden, so setPrimaryClickListener finds a
        // non-null field.
        primaryButton = (Button)findViewById(R.id.primary_button);
        secondaryButton = (Button)findViewById(R.id.secondary_button);
        // Custom texts replace the button labels from the layout.
        secondaryButton.setText(secondaryText);
        tertiaryButton = (Button)findViewById(R.id.tertiary_button);
        tertiaryButton.setText(tertiaryText);
        buttonLayout = (LinearLayout)findViewById(R.id.dual_button_layout);

        primaryButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        
        titleView = (TextView)findViewById(R.id.title_text);
        titleView.setText(title);
        messageView = (TextView)findViewById(R.id.content_text);
        messageView.setText(message);
	}
	
	/**
	 * Set click listener for primary button
	 */
	public void setPrimaryClickListener(View.OnClickListener listener){
		primaryButton.setOnClickListener(listener);
	}
	
	/**
	 * Set click listener for secondary button
	 */
	public void setSecondaryClickListener(View.OnClickListener listener){
		secondaryButton.setOnClickListener(listener);
	}
	
	/**
	 * Set click listener for tertiary button
	 */
	public void setTertiaryClickListener(View.OnClickListener listener){
		tertiaryButton.setOnClickListener(listener);
	}
}
