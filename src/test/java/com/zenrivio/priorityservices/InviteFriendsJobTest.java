package com.zenrivio.priorityservices;

import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestState.start(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        TestState.CONTACTS.add(new String[] { "Bob", "555-010-0002" });
        TestState.signUp(app, server, "15550100001", "Alice");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aContactWithoutTheAppIsInvitedBySmsOrByTheShareSheet() throws Exception {
        String invite = app.getString(R.string.useOnly) + " " + app.getString(R.string.app_url);
        // the phone book, as the Priority Call shortcut opens it
        final ContactsList list = Robolectric.buildActivity(ContactsList.class).setup().get();
        waitFor(() -> list.contactsAdapter != null && list.contactsAdapter.getCount() == 1);

        InviteDialog dialog = openInvite(list);
        click(dialog.firstIcon);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550100002", sms.getDestinationAddress());
        assertEquals(invite, sms.getText());

        click(openInvite(list).secondIcon);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(invite, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theCircleScreensInviteSendsNothingWithoutANumber() throws Exception {
        Activity circleScreen = Robolectric.buildActivity(Activity.class).setup().get();
        DialogFactory.showInviteDialog(circleScreen, false, "Invite Bob?", 2, " ").show();
        click(((InviteDialog) ShadowDialog.getLatestDialog()).positiveButton);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    private InviteDialog openInvite(ContactsList list) {
        click(list.contactsAdapter.getView(0, null, list.contactsListView).findViewById(R.id.operation));
        return (InviteDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
