package com.zenrivio.priorityservices;

import static com.zenrivio.lib.TestState.post;
import static com.zenrivio.lib.TestState.register;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;

import backend.BackendStandIn;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home map, reached by launching the app as a signed-up user whose Family circle holds Bob, who has reported
 * where he is, and Cid, who never has: Bob's marker, his history as a line, Cid's missing history, the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMapJobTest {

    static final String ANN = "919800000001", BOB = "919800000002", CID = "919800000003";
    BackendStandIn server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signUp() throws Exception {
        server = TestState.start("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE");
        long family = TestState.signUp(app, server, ANN, "Ann", new CircleMember("Bob", BOB), new CircleMember("Cid", CID));
        // Bob and Cid sign up too and join the circle; Bob's phone reports where he is, twice
        for (String[] other : new String[][] { { BOB, "Bob" }, { CID, "Cid" } }) {
            register(server, other[0], other[1]);
            post(server, "ShadowMeService", "SetIsAccepted", "{\"GroupID\":" + family + ",\"CellNo\":\"" + other[0]
                    + "\",\"IsAccepted\":true}");
        }
        long now = System.currentTimeMillis();
        post(server, "locationservice", "UpdateUserLocationV3", "{\"SenderNo\":\"" + BOB
                + "\",\"Latitude\":\"12.91\",\"Longitude\":\"77.51\",\"Timestamp\":\"" + (now - 600000) + "\"}");
        post(server, "locationservice", "UpdateUserLocationV3", "{\"SenderNo\":\"" + BOB
                + "\",\"Latitude\":\"12.97\",\"Longitude\":\"77.59\",\"Timestamp\":\"" + now + "\"}");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void homeMapShowsMembersHistoryAndDrawer() throws Exception {
        // the launcher hands a signed-up user on to the home screen and finishes in onCreate
        Activity launcher = Robolectric.buildActivity(SignUpFirstPage.class).create().get();
        Intent started;
        do {
            started = shadowOf(launcher).getNextStartedActivity();
        } while (started.getComponent() == null
                || !started.getComponent().getClassName().equals(PriorityServicesActivity.class.getName()));
        PriorityServicesActivity home = Robolectric.buildActivity(PriorityServicesActivity.class, started).setup().get();
        GoogleMap map = ((SupportMapFragment) home.shadowMeFragment.getChildFragmentManager()
                .findFragmentById(R.id.home_map)).getMap();
        waitFor(() -> map.getMarkers().size() > 0);
        assertEquals("Family", home.groupNameView.getText().toString());
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(12.97, 77.59), map.getMarkers().get(0).getPosition());

        home.shadowMeFragment.onMarkerClick(map.getMarkers().get(0));
        waitFor(() -> map.getPolylines().size() > 0);
        assertEquals(Arrays.asList(new LatLng(12.91, 77.51), new LatLng(12.97, 77.59)),
                map.getPolylines().get(0).getPoints());

        home.loadLocationHistory(CID);
        waitFor(() -> app.getString(R.string.could_not_fetch_history).equals(ShadowToast.getTextOfLatestToast()));

        // each drawer item: the screen it opens, or the link it views (Feedback: the tour, as the drawer closes)
        List<String> opened = new ArrayList<String>();
        Menu menu = home.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            home.drawerLayout.openDrawer(8388611);
            home.navigationView.getChildAt(home.navigationView.indexOfChild(home.navHeaderView) + 1 + i).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            opened.add(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString());
        }
        assertEquals(Arrays.asList(".shadowme.ShadowMeGroups", ".geofence.GeoFenceActivity", ".smnotif.NotificationActivity",
                ".shadowme.SettingsActivity", ".NavigationHelp", app.getString(R.string.mcafee_play_link),
                ".FAQActivityNew", app.getString(R.string.privacy_policy_link), ".FAQActivity",
                app.getString(R.string.terms_of_use_link)), opened);
    }

    @Test
    public void homeOpenedWithoutExtrasStaysOpen() throws Exception {
        // as the "Shadow me?" suggestion's notification opens it
        PriorityServicesActivity home = Robolectric.buildActivity(PriorityServicesActivity.class).setup().get();
        assertFalse(home.isFinishing());
    }
}
