package com.zenrivio.priorityservices.shadowme;

import static com.zenrivio.lib.TestState.poll;
import static com.zenrivio.lib.TestState.post;
import static com.zenrivio.lib.TestState.register;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * J6 (#17): Ann, signed up with Bob (who has the app) and Cid (who has not) in her Family, starts a session from
 * ShadowMeRequestActivity, Bob accepts it from his phone, and Ann ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestState.DeviceGeocoder.class)
public class ShadowMeSessionJobTest {

    static final String ANN = "919800000001", BOB = "919800000002", CID = "919800000003";
    BackendStandIn server;
    Application app = RuntimeEnvironment.getApplication();
    AppPreferences prefs;

    @Before
    public void signUp() throws Exception {
        server = TestState.start("android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_CONTACTS");
        register(server, BOB, "Bob");
        TestState.signUp(app, server, ANN, "Ann", new CircleMember("Bob", BOB), new CircleMember("Cid", CID));
        prefs = AppPreferences.getInstance(app);
        prefs.setServiceHost(server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aSessionInvitesTheShadowersShowsWhoFollowsAndEnds() throws Exception {
        ShadowMeRequestActivity request = Robolectric.buildActivity(ShadowMeRequestActivity.class).setup().get();
        Intent pick = shadowOf(request).getNextStartedActivityForResult().intent;
        ContactsListForShadowMe picker = Robolectric.buildActivity(ContactsListForShadowMe.class, pick).setup().get();
        ListView list = picker.contactsList;
        for (int i = 0; i < list.getCount(); i++) {
            if (!picker.allContacts.get(i).getNumber().equals(ANN)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        picker.doneButton.performClick();
        shadowOf(request).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ActivityController<ShadowMeInProgressAcitivity> session = Robolectric.buildActivity(
                ShadowMeInProgressAcitivity.class, shadowOf(request).getNextStartedActivity()).setup();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);

        // CreateShadowGroup: Ann and her two shadowers; Bob is invited, Cid gets the link by SMS (long, unshortened)
        long id = prefs.getCurrentShadowMeGroupGuid();
        BackendStandIn.Group group = server.group(id);
        assertEquals(ANN, group.creator);
        assertEquals("[" + ANN + ", " + BOB + ", " + CID + "]", group.members.keySet().toString());
        JSONObject invite = last(server.pushes(BOB));
        assertEquals("10002", invite.getString("RequestCode"));
        assertEquals(id, new JSONObject(invite.getString("Message")).getLong("GroupID"));
        assertTrue(sms.getLastSentTextMessageParams().getText().endsWith(" " + server.baseUrl() + "/t/" + id + "/" + CID));
        NotificationManager shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(shade).getNotification(9008));

        // Bob accepts on his phone; the 10005 reaches Ann's session screen
        post(server, "ShadowMeService", "SetIsAccepted", "{\"GroupID\":" + id + ",\"CellNo\":\"" + BOB
                + "\",\"IsAccepted\":true}");
        poll(app, server, ANN);
        assertTrue(session.get().dataStore.getGroupMember(id, BOB).isAccepted());
        assertEquals("joined", session.get().dialogHolder.messageView.getText().toString());

        // Ann writes in Cyrillic; Bob's 3003 carries the text as she wrote it
        String text = "\u041f\u0440\u0438\u0432\u0435\u0442";
        ChatMessageUploader.queueChatMessage(text, app, ANN, "Ann", id, "Text");
        waitFor(() -> last(server.pushes(BOB)).getString("RequestCode").equals("3003"));
        assertEquals(text, new JSONObject(last(server.pushes(BOB)).getString("Message")).getString("chattext"));

        // Ann ends the session: 10007 for Bob, the session cleared and its screen closed
        session.get().sessionButton.performClick();
        waitFor(() -> session.get().isFinishing());
        assertEquals("10007", last(server.pushes(BOB)).getString("RequestCode"));
        assertEquals(-1, prefs.getCurrentShadowMeGroupGuid());
        assertNull(shadowOf(shade).getNotification(9008));
    }

    @Test
    public void aShadowerUnpickedAfterComingBackIsNotSent() {
        ActivityController<ContactsListForShadowMe> picker = Robolectric.buildActivity(ContactsListForShadowMe.class).setup();
        tap(picker.get(), BOB);
        tap(picker.get(), CID);
        picker.pause().stop().restart().start().resume();
        picker.get().searchView.setQuery("Cid", false);
        tap(picker.get(), CID);
        picker.get().doneButton.performClick();
        assertEquals(BOB + ",", shadowOf(picker.get()).getResultIntent().getStringExtra("MultipleContactsString"));
    }

    static void tap(ContactsListForShadowMe picker, String number) {
        ListView list = picker.contactsList;
        for (int i = 0; i < list.getCount(); i++) {
            if (((CircleMember) list.getAdapter().getItem(i)).getNumber().equals(number)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
    }

    @Test
    public void theSessionScreenOpenedWithoutExtrasClosesWhenNoSessionIsOn() {
        // as a tap on a danger or okay notification opens it
        assertTrue(Robolectric.buildActivity(ShadowMeInProgressAcitivity.class).setup().get().isFinishing());
    }

    @Test
    public void aLinkTheShortenerRefusesGoesOutLongInTheSessionsWording() throws Exception {
        ShortenUrlTask task = new ShortenUrlTask(Robolectric.buildActivity(ShadowMeInProgressAcitivity.class).setup().get());
        String link = server.baseUrl() + "/t/1/" + CID;
        task.shortenUrl(CID, link, "Ann");
        // a reply without an id, as the shortener's error replies are
        task.onShortenResult(new JSONObject("{\"error\":{\"code\":400}}"));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("Ann " + app.getString(R.string.sm_track_message) + " " + link, sms.getLastSentTextMessageParams().getText());
        // an SOS session keeps its own wording
        prefs.setSosInitiatedSender(true);
        task.onShortenResult(null);
        assertEquals(app.getString(R.string.sm_shadowmesos_message) + " " + link, sms.getLastSentTextMessageParams().getText());
    }

    @Test
    public void anAcceptanceStampedInWholeSecondsIsStored() throws Exception {
        long family = DbAdapter.getInstance(app).getDefaultGroup().getGroupGuid();
        server.user(ANN).queue.add(new JSONObject().put("RequestCode", "10005").put("ID", "9001").put("RequestType", "shadowme")
                .put("Message", new JSONObject().put("GroupID", String.valueOf(family)).put("CellNo", BOB)
                        .put("Timestamp", "1700000000").put("IsAccepted", true).put("AuthInfo", "Bob accepted").toString()));
        poll(app, server, ANN);
        assertTrue(DbAdapter.getInstance(app).getGroupMember(family, BOB).isAccepted());
    }

    static JSONObject last(List<JSONObject> pushes) {
        return pushes.get(pushes.size() - 1);
    }
}
