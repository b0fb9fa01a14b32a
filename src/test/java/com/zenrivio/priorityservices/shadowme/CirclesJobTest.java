package com.zenrivio.priorityservices.shadowme;

import static com.zenrivio.lib.TestState.post;
import static com.zenrivio.lib.TestState.register;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.ContactsList;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.NotificationRepository;
import com.zenrivio.priorityservices.poller.GCMPollService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: circles. A makes the circle "Gym" with B, who has the app, and C, who has not; B's app takes the circle from
 * its 3008 push and accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclesJobTest {

    private static final String A = "919800000001", B = "919800000002", C = "919800000003";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestState.start(Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCircleIsCreatedWithItsMembersAndTheOneWithoutTheAppIsInvitedBySms() throws Exception {
        TestState.signUp(context, server, A, "Asha");
        register(server, B, "Ravi");
        ShadowMeGroups groups = Robolectric.buildActivity(ShadowMeGroups.class).setup().get();
        groups.findViewById(R.id.txt_addnewgroup).performClick();
        AddNewGroupActivity screen = Robolectric.buildActivity(AddNewGroupActivity.class,
                shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
        pick(screen, "Ravi", B, true);
        pick(screen, "Cyrus", C, false);

        screen.findViewById(R.id.create_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter a circle name", ((TextView) ShadowToast.getLatestToast().getView()).getText());
        assertNull(server.lastBody("CreateGroup"));

        ((EditText) screen.findViewById(R.id.group_name)).setText("Gym");
        screen.findViewById(R.id.create_button).performClick();
        DbAdapter dataStore = DbAdapter.getInstance(context);
        waitFor(() -> dataStore.getMyGroups(false).size() == 4);
        BackendStandIn.Group gym = server.groups().get(3);
        assertEquals("Gym", gym.name);
        assertTrue(gym.members.keySet().containsAll(java.util.Arrays.asList(A, B, C)));
        assertEquals("3008", server.pushes(B).get(0).getString("RequestCode"));
        assertEquals(3, dataStore.getAllGroupMembers(gym.id).size());

        // the screen waits for the invite to C to be answered
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+" + C, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(screen.isFinishing());

        // its members screen, from the list, invites more through the picker
        groups = Robolectric.buildActivity(ShadowMeGroups.class).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.groups_list);
        list.getAdapter().getView(groups.groups.indexOf(dataStore.getShadowGroup(gym.id)), null, list)
                .findViewById(R.id.img1).performClick();
        ShadowMeGroupMembers members = Robolectric.buildActivity(ShadowMeGroupMembers.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        assertEquals(2, members.members.size());
        shadowOf(members).clearNextStartedActivities();
        members.findViewById(R.id.add_button).performClick();
        assertEquals(ContactsList.class.getName(),
                shadowOf(members).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCircleFromA3008PushWaitsForTheUsersAnswerAndTheAnswerReachesTheCreator() throws Exception {
        TestState.signUp(context, server, B, "Ravi");
        register(server, A, "Asha");
        JSONObject created = post(server, "ShadowMeService", "CreateGroup", new JSONObject().put("Creator",
                member(A, "Asha")).put("Group", new JSONObject().put("GroupName", "Gym").put("Members",
                new JSONArray().put(member(B, "Ravi")).put(member(C, "Cyrus")))));
        long gym = new JSONObject(created.getString("Result")).getLong("GroupServerID");

        Robolectric.buildService(GCMPollService.class).create().startCommand(0, 1);
        DbAdapter dataStore = DbAdapter.getInstance(context);
        waitFor(() -> dataStore.shadowGroupExists(gym));
        assertEquals("Gym", dataStore.getShadowGroup(gym).getGroupName());
        assertEquals(3, dataStore.getAllGroupMembers(gym).size());
        assertFalse(dataStore.isGroupConfirmed(gym));
        assertTrue(new NotificationRepository(context).getActiveNotifications(0).get(0).getContent().contains("Gym"));

        ShadowMeGroups groups = Robolectric.buildActivity(ShadowMeGroups.class).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.groups_list);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Gym", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
        row.findViewById(R.id.img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> server.pushes(A).size() == 1 && server.lastBody("SetIsAccepted") != null);
        JSONObject accepted = new JSONObject(server.pushes(A).get(0).getString("Message"));
        assertEquals("3015", server.pushes(A).get(0).getString("RequestCode"));
        assertEquals(B, accepted.getString("contact"));
        assertEquals(gym, accepted.getLong("groupGUID"));
        assertTrue(dataStore.isGroupConfirmed(gym));
    }

    /** The contacts picker the screen opened returns one contact. */
    private static void pick(AddNewGroupActivity screen, String name, String number, boolean installed) {
        screen.findViewById(R.id.add_contacts).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ContactsList.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Name", name)
                .putExtra("Number", number).putExtra("appinstalled", installed));
    }

    private static JSONObject member(String number, String name) throws Exception {
        return new JSONObject().put("CellNo", number).put("Name", name);
    }
}
