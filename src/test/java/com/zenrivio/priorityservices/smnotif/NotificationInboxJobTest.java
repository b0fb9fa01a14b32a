package com.zenrivio.priorityservices.smnotif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.NotificationRepository;
import com.zenrivio.priorityservices.poller.GCMPollService;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
 * Job: the notifications inbox, opened as the drawer opens it, after pushes that post notifications: a friend adds
 * the user to a circle (3008) and, later, deletes it (3012).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationInboxJobTest {

    private static final String ME = "919800000002", FRIEND = "919800000001";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        server = BackendStandIn.start();
        TestState.signUp(context, server, ME, "Ravi");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theInboxListsNewestFirstAndOpeningOneMarksItReadAndGoesToItsScreen() throws Exception {
        JSONObject friend = new JSONObject().put("CellNo", FRIEND).put("Name", "Asha");
        post("Register", new JSONObject().put("Creator", friend).put("GcmRegID", "reg" + FRIEND));
        String created = post("CreateGroup", new JSONObject().put("Creator", friend).put("Group", new JSONObject()
                .put("GroupName", "Gym").put("Members", new JSONArray().put(new JSONObject().put("CellNo", ME)))));
        poll(1);
        Thread.sleep(1100);
        post("DeleteGroup//" + new JSONObject(new JSONObject(created).getString("Result")).getString("GroupServerID"),
                new JSONObject());
        poll(2);

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class,
                new Intent().setClassName(context, NotificationActivity.class.getName())).setup().get();
        ListView list = (ListView) inbox.findViewById(R.id.notification_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Your Gym circle has been deleted", text(list, 0, R.id.notifentry_content));
        assertTrue(text(list, 1, R.id.notifentry_content).contains("Gym group"));
        assertTrue(bold(list, 0) && bold(list, 1));

        long first = list.getAdapter().getItemId(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, first);
        assertEquals(ShadowMeGroups.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new NotificationRepository(context).getNotification(first).isComplete());
        assertTrue(!bold(list, 0) && bold(list, 1));
    }

    @Test
    public void anEmptyInboxSaysSo() {
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TextView empty = (TextView) inbox.findViewById(R.id.notification_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No notifications yet", empty.getText().toString());
    }

    /** The poll service runs a round and handles the pushes waiting then; count notifications are stored after it. */
    private void poll(int count) throws InterruptedException {
        Robolectric.buildService(GCMPollService.class).create().startCommand(0, 1);
        NotificationRepository notifications = new NotificationRepository(context);
        for (long end = System.currentTimeMillis() + 10000; notifications.getActiveNotifications(0).size() < count
                && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, notifications.getActiveNotifications(0).size());
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static boolean bold(ListView list, int row) {
        Typeface face = ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.notifentry_title))
                .getTypeface();
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    private String post(String method, JSONObject payload) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl()
                + "/secureme/ShadowMeService.svc/RESTEndPoint/" + method).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(new JSONObject().put("Payload", payload).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
