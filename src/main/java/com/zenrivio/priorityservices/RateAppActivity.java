/*
 * Shows a rate-the-app prompt whose buttons rate in the store, recommend to friends, postpone, or
 * open a feedback form in the same layout. If a rating was already provided, it opens
 * PriorityServicesActivity and finishes instead. Each choice logs an analytics event and updates
 * AppPreferences: the provided-rating flag, the later counter, the event counter and the
 * last-activity id. Feedback is posted through GatewayClient.
 */
package com.zenrivio.priorityservices;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.messaging.ReminderUtils;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.priorityservices.notifications.ToastHelper;

import org.json.JSONObject;

public class RateAppActivity extends FragmentActivity implements View.OnClickListener
{
	AppPreferences settings = null;
	Button laterButton = null;
	Button recommendButton = null;
	Button feedbackButton = null;
	Button closeButton = null;
	Button submitButton = null;
	
	private LayoutInflater layoutInflater = null;
	private TextView titleView = null, messageView = null;
	private ImageView iconImage = null;
	private RelativeLayout feedbackLayout = null;
	private EditText feedbackInput = null;
	private String userId = null;
	private int laterCount = 0;
	/**
	 * Toast text shown when Submit is pressed with an empty input.
	 */
	private String emptyFeedbackMessage = "Please enter your feedback!";
	private String feedbackId = null, deviceId = null;
	GatewayClient feedbackSender = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so it applies when the window is created.
		setTheme(R.style.EmailNamePopupTheme);
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rate_feedback_layout);
		
		settings = AppPreferences.getInstance(this);
		feedbackSender = new GatewayClient(getApplicationContext());
		
		if(!settings.hasProvidedRating())
		{
			setupRateButtons();
		}
		else
		{
			startActivity(new Intent(getBaseContext(), PriorityServicesActivity.class));
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back counts as "later": it bumps the later counter but, unlike the close icon, does not
		// reset the event counter.
		super.onBackPressed();
		
		AnalyticsHelper.trackEvent(getApplicationContext(), "#Share Feedback v1", "Rate The App Later", "");
		laterCount = settings.getRateAppLaterCounter();
		settings.setRateAppLaterCounter(laterCount + 1);
	}
	
	private void setupRateButtons()
	{
		layoutInflater = LayoutInflater.from(this);
		
		// The user's own phone number, sent as the sender id in the feedback message.
		userId = DbAdapter.getInstance(getApplicationContext()).getMyPhoneNumber();
		
		laterButton = (Button)findViewById(R.id.rate_feedback_later);
		recommendButton = (Button)findViewById(R.id.rate_feedback_recommend_button);
		feedbackButton = (Button)findViewById(R.id.rate_feedback_feedback_button);
		closeButton = (Button)findViewById(R.id.rate_feedback_close);
		iconImage = (ImageView)findViewById(R.id.rate_feedback_app_icon);
		
		laterButton.setClickable(true);
		recommendButton.setClickable(true);
		feedbackButton.setClickable(true);
		closeButton.setClickable(true);
		iconImage.setClickable(true);
		
		laterButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		iconImage.setOnClickListener(this);
	}
	
	/**
	 * Turns the prompt into a feedback form within the same layout: it retitles it, hides the
	 * button row and message, and shows the input and Submit button.
	 */
	private void setupFeedbackForm()
	{
		layoutInflater = LayoutInflater.from(this);
		
		titleView = (TextView)findViewById(R.id.rate_feedback_title);
		titleView.setText(R.string.feedback_window_title);
		
		feedbackLayout = (RelativeLayout)findViewById(R.id.rate_feedback_buttons_layout);
		feedbackLayout.setVisibility(View.GONE);
		
		messageView = (TextView)findViewById(R.id.rate_feedback_message);
		messageView.setVisibility(View.GONE);
		
		submitButton = (Button)findViewById(R.id.rate_feedback_feedback_send);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		
		feedbackInput = (EditText)findViewById(R.id.rate_feedback_feedback_text);
		feedbackInput.setVisibility(View.VISIBLE);
		feedbackInput.setClickable(true);
		feedbackInput.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rate_feedback_feedback_send :
				
				AnalyticsHelper.trackEvent(getApplicationContext(), "#Share Feedback v1", "Submit Feedback", "");
				// The rating flag is set, and the last activity read and cleared, before the empty
				// check. So an empty submit still does both while the form stays open, and a later
				// submit then sends a null feedbackId.
				settings.setProvidedRating(true);
				
				String feedback = feedbackInput.getText().toString();
				feedbackId = settings.getRateAppLastActivity();
				settings.setRateAppLastActivity(null);
				
				// toString never returns null here, and the text is not trimmed, so
				// whitespace-only feedback is posted.
				if(feedback != null && !feedback.isEmpty())
				{
					// Despite the field name, this holds the country code from ReminderUtils.
					deviceId = ReminderUtils.getCountryCode(getApplicationContext());
					JSONObject feedbackMsg = MessageBuilder.buildContextMessage(userId, feedback, deviceId, feedbackId);

					// The post is not awaited: the toast and finish happen right away, and the
					// response goes to EmptyResponseHandler.
					feedbackSender.postItem(feedbackMsg, new EmptyResponseHandler(this));
					ToastHelper.showToast(RateAppActivity.this, "Feedback received!");
					finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(), emptyFeedbackMessage, Toast.LENGTH_SHORT).show();
				}
				
				break;
				
			case R.id.rate_feedback_feedback_text :
				
				feedbackInput.setHint("");
				
				break;
				
			case R.id.rate_feedback_recommend_button :
				
				AnalyticsHelper.trackEvent(getApplicationContext(), "#Share Feedback v1", "Recommend To Friends", "");
				settings.setProvidedRating(true);
				UtilityManager.inviteViaApps(getApplicationContext());
				finish();
				
				break;
				
			// The close and icon taps bump the later counter and reset the event counter to 0
			// without setting the rating flag.
			case R.id.rate_feedback_close :
			case R.id.rate_feedback_app_icon :
				
				AnalyticsHelper.trackEvent(getApplicationContext(), "#Share Feedback v1", "Rate The App Later", "");
				laterCount = settings.getRateAppLaterCounter();
				settings.setRateAppLaterCounter(laterCount + 1);
				settings.setRateAppEventCounter(0);
				finish();
				
				break;
				
			// This id opens the store URL and marks the rating as provided. It tries the same URL
			// resource a second time, shows a toast if both attempts fail, and finishes either
			// way.
			case R.id.rate_feedback_later :
				
				AnalyticsHelper.trackEvent(getApplicationContext(), "#Share Feedback v1", "Rate The App", "");
				settings.setProvidedRating(true);
	
				Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
				rateAppIntent.setData(Uri.parse(getString(R.string.href_play_store_url)));
				
				if (!tryStartActivity(rateAppIntent))
				{
					rateAppIntent.setData(Uri.parse(getString(R.string.href_play_store_url)));
					
					if (!tryStartActivity(rateAppIntent))
					{
						Toast.makeText(getBaseContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
					}
				}
				
				finish();
				
				break;
				
			case R.id.rate_feedback_feedback_button :
				
				AnalyticsHelper.trackEvent(getApplicationContext(), "#Share Feedback v1", "Provide Feedback", "");
				setupFeedbackForm();
				
				break;
		}
	}
	
	/**
	 * Returns true only when startActivity returns normally. ActivityNotFoundException gives
	 * false, and any other exception propagates.
	 */
	private boolean tryStartActivity(Intent intent)
	{
		boolean success = false;
		
		try
		{
			startActivity(intent);
			success = true;
		}
		catch (ActivityNotFoundException e)
		{
			// Not handling this exception as this will be already handled outside this method.
		}
		return success;
	}
}
