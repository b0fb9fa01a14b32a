package com.zenrivio.priorityservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.messaging.ReminderUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: reminders and rating, for a signed-up user.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersAndRatingJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dailyAlarmWithLocationOffRemindsToTurnItOn() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        try {
            TestState.reset();
            TestState.signUp(app, server, "15551230001", "Ann");
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            ReminderUtils.scheduleDailyAlarm(app, "com.zenrivio.priorityservices.SendUnconfirmedNotification", 8, 0, 0, 86400000L);
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
            shadowOf(Looper.getMainLooper()).idle();

            Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().get(0);
            assertEquals(app.getString(R.string.location_turn_on_engagement_summary),
                    reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            for (Notification.Action action : reminder.actions) {
                if (action.title.toString().equals(app.getString(R.string.turn_on_location_title))) {
                    action.actionIntent.send();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        } finally {
            server.stop();
        }
    }

    @Test
    public void recommendingWithNoSharingAppInstalledClosesThePrompt() throws Exception {
        TestState.reset();
        RateAppActivity rate = Robolectric.buildActivity(RateAppActivity.class).setup().get();
        rate.findViewById(R.id.rate_feedback_recommend_button).performClick();
        assertTrue(rate.isFinishing());
    }

    @Test
    public void dueRatingPromptSendsFeedbackWithItsComment() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        try {
            TestState.reset();
            Bundle family = new Bundle();
            family.putLong("GroupID", TestState.signUp(app, server, "15551230001", "Ann"));
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
            AppPreferences.getInstance(app).setRateAppEventCounter(3);
            PriorityServicesActivity home = Robolectric.buildActivity(PriorityServicesActivity.class,
                    new Intent(app, PriorityServicesActivity.class).putExtras(family)).setup().get();
            Intent prompt = shadowOf(home).getNextStartedActivity();
            assertEquals(RateAppActivity.class.getName(), prompt.getComponent().getClassName());

            RateAppActivity rate = Robolectric.buildActivity(RateAppActivity.class, prompt).setup().get();
            rate.findViewById(R.id.rate_feedback_feedback_button).performClick();
            rate.findViewById(R.id.rate_feedback_feedback_send).performClick();
            assertEquals("Please enter your feedback!", ShadowToast.getTextOfLatestToast());
            assertFalse(rate.isFinishing());
            ((EditText) rate.findViewById(R.id.rate_feedback_feedback_text)).setText("Calls ring through");
            rate.findViewById(R.id.rate_feedback_feedback_send).performClick();
            assertTrue(rate.isFinishing());
            for (int i = 0; i < 50 && server.lastBody("CreateFeedbackRecord") == null; i++) {
                Thread.sleep(100);
            }
            JSONObject feedback = new JSONObject(server.lastBody("CreateFeedbackRecord")).getJSONObject("Payload");
            assertEquals("15551230001", feedback.getString("CellNo"));
            assertEquals("Calls ring through", feedback.getString("Comment"));
        } finally {
            server.stop();
        }
    }
}
