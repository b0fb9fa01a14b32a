package com.zenrivio.priorityservices.smnotif;

import static com.zenrivio.lib.TestState.poll;
import static com.zenrivio.lib.TestState.post;
import static com.zenrivio.lib.TestState.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.NotificationRepository;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;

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
        server = TestState.start(Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        TestState.signUp(context, server, ME, "Ravi");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theInboxListsNewestFirstAndOpeningOneMarksItReadAndGoesToItsScreen() throws Exception {
        register(server, FRIEND, "Asha");
        JSONObject created = post(server, "ShadowMeService", "CreateGroup", new JSONObject().put("Creator",
                new JSONObject().put("CellNo", FRIEND).put("Name", "Asha")).put("Group", new JSONObject()
                .put("GroupName", "Gym").put("Members", new JSONArray().put(new JSONObject().put("CellNo", ME)))));
        poll(context, server, ME);
        Thread.sleep(1100);
        post(server, "ShadowMeService", "DeleteGroup//"
                + new JSONObject(created.getString("Result")).getString("GroupServerID"), new JSONObject());
        poll(context, server, ME);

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

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static boolean bold(ListView list, int row) {
        Typeface face = ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.notifentry_title))
                .getTypeface();
        return face != null && face.getStyle() == Typeface.BOLD;
    }
}
