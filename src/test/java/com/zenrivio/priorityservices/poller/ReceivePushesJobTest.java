package com.zenrivio.priorityservices.poller;

import static com.zenrivio.lib.TestState.post;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.DbAdapter;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: receive pushes. The poll service fetches the user's pushes from the backend, hands each to
 * the interpreter its type names once, and acknowledges them on the next poll.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivePushesJobTest {

    private static final String ME = "919800000001", FRIEND = "919800000002";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestState.start(Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        TestState.signUp(context, server, ME, "Asha");
        GCMPollService.currentPollInterval = GCMPollService.defaultPollInterval;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachPushIsHandledOnceAndAcknowledgedOnTheNextPoll() throws Exception {
        // the friend makes a circle with me (3008), chats in it (3003) and relays a message of a type no one knows
        long circle = register(FRIEND, "Ravi", ME).getJSONObject("Result").getJSONArray("Groups")
                .getJSONObject(0).getLong("GroupID");
        JSONObject chat = new JSONObject().put("cellNo", FRIEND).put("name", "Ravi").put("chattext", "On my way")
                .put("GroupID", circle).put("chattype", "Text").put("timestamp", System.currentTimeMillis())
                .put("location", new JSONObject().put("lat", "12.5").put("longi", "77.25").put("accuracy", "10")
                        .put("address", "Main St"));
        relay("shadowme", "3003", chat.toString());
        relay("fortune", "1", "{}");
        assertEquals(3, server.pushes(ME).size());

        // two poll chains at once (a restart of the service while one runs) get the same three pushes
        Robolectric.buildService(GCMPollService.class).create().startCommand(0, 1);
        Robolectric.buildService(GCMPollService.class).create().startCommand(0, 2);
        waitFor(() -> ids().size() == 3);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        DbAdapter dataStore = DbAdapter.getInstance(context);
        assertTrue(dataStore.shadowGroupExists(circle));
        assertEquals(1, dataStore.getChatMessages(circle).size());
        assertEquals(3, ids().size());

        // the next round sends the handled ids and the backend drops them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor(() -> server.pushes(ME).isEmpty());
        assertEquals(1, dataStore.getChatMessages(circle).size());
    }

    @Test
    public void atFiftyIdsTheListIsSentForDeletionAndClearedHere() throws Exception {
        for (int i = 0; i < 50; i++) {
            relay("fortune", "1", "{}");
        }
        Robolectric.buildService(GCMPollService.class).create().startCommand(0, 1);
        waitFor(() -> server.lastBody("DeletePushMsg") != null && ids().isEmpty());

        String sent = new JSONObject(server.lastBody("DeletePushMsg")).getJSONObject("Payload").getString("AckMsgIDs");
        assertEquals(50, sent.split(",").length);
        assertEquals(ME, new JSONObject(server.lastBody("DeletePushMsg")).getJSONObject("Payload").getString("CellNo"));
    }

    @Test
    public void aPollWithPushesResetsTheIntervalAndAnEmptyOneDoublesIt() throws Exception {
        GCMPollService.currentPollInterval = 8;
        register(FRIEND, "Ravi", ME);
        Robolectric.buildService(GCMPollService.class).create().startCommand(0, 1);

        waitFor(() -> GCMPollService.currentPollInterval == 2, Duration.ofMinutes(1));
        waitFor(() -> GCMPollService.currentPollInterval == 4, Duration.ofMinutes(1));
    }

    /** The ids of the pushes handled here. */
    private List<String> ids() {
        String list = PreferenceManager.getDefaultSharedPreferences(context).getString("gcmidlist", "");
        return list.isEmpty() ? Arrays.<String>asList() : Arrays.asList(list.split(","));
    }

    /** The friend signs up, with the given numbers in the Family circle. */
    private JSONObject register(String number, String name, String... family) throws Exception {
        String token = post(server, "Verifier", "SendSMSV2", new JSONObject().put("NumberForVerification", number))
                .getString("Result");
        post(server, "Verifier", "Verify", new JSONObject().put("NumberForVerification", number)
                .put("OTP", server.issuedCode(number)).put("VerToken", token));
        JSONArray members = new JSONArray();
        for (String member : family) {
            members.put(new JSONObject().put("CellNo", member).put("Name", member));
        }
        return post(server, "ShadowMeService", "Register", new JSONObject().put("Creator", new JSONObject()
                .put("CellNo", number).put("Name", name).put("VerToken", token)).put("GcmRegID", "reg" + number)
                .put("Groups", new JSONArray().put(
                new JSONObject().put("GroupClientID", "1").put("GroupName", "Family").put("Members", members))));
    }

    /** The friend's app relays a message to me. */
    private void relay(String type, String code, String message) throws Exception {
        post(server, "IncubationCommons", "PushMessageToContacts", new JSONObject().put("contacts", ME)
                .put("request_type", type).put("request_code", code).put("message", message).put("SenderNo", FRIEND));
    }
}
