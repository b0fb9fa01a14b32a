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
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import org.json.JSONObject;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.poller.GCMPollService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestState.start(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        AppPreferences.getInstance(app).setBackendHost(server.baseUrl());
        TestState.CONTACTS.add(new String[] { "Bob", "(555) 010-0002" });
        TestState.CONTACTS.add(new String[] { "Carol", "555-010-0003" });
        TestState.CONTACTS.add(new String[] { "Dave", "+1 555 010 0004" });
    }

    @After
    public void tearDown() throws Exception {
        // the last launch's contact sync reads the phone book, which goes with this test; a crash there ends the run
        TestState.endAppThreads();
        server.stop();
    }

    @Test
    public void aNewUserVerifiesTheNumberPicksContactsAndSignsUp() throws Exception {
        final SignUpFirstPage first = Robolectric.buildActivity(SignUpFirstPage.class).setup().get();
        // the launch stores the server clock's offset from the stand-in's reply
        waitFor(() -> app.getSharedPreferences("getewayprefs", 0).contains("servertimestamp"));
        first.nameField.setText("Alice");
        first.countrySpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        first.phoneNumberField.setText("12");
        click(first.submitButton);
        assertEquals(app.getString(R.string.signup_invalid_number), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(server.lastBody("SendSMSV2"));

        first.phoneNumberField.setText("555 010 0001");
        click(first.submitButton);
        waitFor(() -> first.isManualVerification);
        first.otpField.setText(server.issuedCode("15550100001").equals("0000") ? "1111" : "0000");
        click(first.submitButton);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog);
        ShadowDialog.getLatestDialog().dismiss();

        click(first.submitButton);
        waitFor(() -> first.isManualVerification);
        // the code's SMS reaches the phone
        SmsMessage.SubmitPdu sms = SmsMessage.getSubmitPdu(null, "5550100999", server.issuedCode("15550100001"), false);
        byte[] pdu = new byte[sms.encodedMessage.length + 1];
        System.arraycopy(sms.encodedMessage, 0, pdu, 1, sms.encodedMessage.length);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
        shadowOf(Looper.getMainLooper()).idle();
        click(first.submitButton);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        final SignUpPage page = Robolectric.buildActivity(SignUpPage.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> page.contacts != null);
        pick(page, page.findViewById(R.id.addFamilyMemberImg), "Bob");
        pick(page, page.findViewById(R.id.addFamilyMemberImg), "Dave");
        pick(page, page.findViewById(R.id.addFriendImg), "Carol");
        click(page.signUpButton);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(PriorityServicesActivity.class.getName(), home.getComponent().getClassName());
        JSONObject register = new JSONObject(server.lastBody("Register")).getJSONObject("Payload");
        assertEquals("Alice", register.getJSONObject("Creator").getString("Name"));
        assertEquals(AppPreferences.getInstance(app).getGcmRegId(), register.getString("GcmRegID"));
        assertEquals("[{\"CellNo\":\"15550100002\",\"Name\":\"Bob\"},{\"CellNo\":\"15550100004\",\"Name\":\"Dave\"}]"
                + "[{\"CellNo\":\"15550100003\",\"Name\":\"Carol\"}]",
                register.getJSONArray("Groups").getJSONObject(0).getJSONArray("Members").toString() + register.getJSONArray("Groups").getJSONObject(1).getJSONArray("Members"));
        long family = server.groups().get(0).id;
        assertEquals(3, DbAdapter.getInstance(app).getAllGroupMembers(family).size());
        assertEquals(family, DbAdapter.getInstance(app).getDefaultGroup().getGroupGuid());
        assertEquals(GCMPollService.class.getName(), lastStartedService());

        // the home screen tells of the registration and invites the picked contacts, none of whom has the app
        Robolectric.buildActivity(PriorityServicesActivity.class, home).setup();
        click(((ActionDialog) ShadowDialog.getLatestDialog()).primaryButton);
        InviteDialog invite = (InviteDialog) ShadowDialog.getLatestDialog();
        assertEquals(true, invite.messageView.getText().toString().contains(app.getString(R.string.privilege_given)));
        click(invite.positiveButton);
        assertEquals("+15550100003", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        // the next launch goes straight to the home screen (onCreate finishes the page)
        Robolectric.buildActivity(SignUpFirstPage.class).create();
        assertEquals(PriorityServicesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingUpFromAPageOpenedWithoutTheNumberAsksForItInsteadOfCrashing() throws Exception {
        // as the "number verified" notification opens it
        SignUpPage page = Robolectric.buildActivity(SignUpPage.class,
                new Intent(app, SignUpPage.class).putExtra("RequesterNumber", "15550100001")).setup().get();
        click(page.signUpButton);
        assertEquals(app.getString(R.string.invite_error_msg), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    private void pick(SignUpPage page, View add, String name) throws Exception {
        click(add);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        final ContactsList list = Robolectric.buildActivity(ContactsList.class, picker).setup().get();
        waitFor(() -> list.contactsAdapter != null);
        for (int i = 0; i < list.contactsAdapter.getCount(); i++) {
            if (((CircleMember) list.contactsAdapter.getItem(i)).getName().equals(name)) {
                click(list.contactsAdapter.getView(i, null, list.contactsListView).findViewById(R.id.operation));
            }
        }
        shadowOf(page).receiveResult(picker, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private String lastStartedService() {
        String name = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            name = started.getComponent().getClassName();
        }
        return name;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
