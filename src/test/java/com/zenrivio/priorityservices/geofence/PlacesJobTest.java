package com.zenrivio.priorityservices.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.places.Place;
import com.zenrivio.lib.places.PlaceMember;
import com.zenrivio.priorityservices.R;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlacesJobTest {

    private static final double LAT = 12.9716, LNG = 77.5946;
    private BackendStandIn server;
    private Application app;
    private long familyId;

    @Before
    public void setUp() throws Exception {
        server = TestState.start(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS);
        app = RuntimeEnvironment.getApplication();
        familyId = TestState.signUp(app, server, "15550100001", "Ann", new CircleMember("Bob", "15550100002"),
                new CircleMember("Cy", "15550100003"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void placesAreSavedWithTheMembersToAlertAndCheckInLaterExpiresInAWeek() throws Exception {
        Intent next = openEditor(R.id.btnAddPlace);
        Activity addPlaces = Robolectric.buildActivity(AddPlacesActivity.class, next).setup().get();
        addPlaces.findViewById(R.id.btnAddFromContacts).performClick();
        idle();
        assertEquals("Please enter a valid place name", ((TextView) ShadowToast.getLatestToast().getView()).getText());

        ((EditText) addPlaces.findViewById(R.id.etAddPlaceName)).setText("Home");
        ListView list = addPlaces.findViewById(R.id.lvAddPlacesList);
        for (int i = 0; i < list.getCount(); i++) {
            if (!(list.getItemAtPosition(i) instanceof String)
                    && !"15550100001".equals(((PlaceMember) list.getItemAtPosition(i)).getCellNo())) {
                list.performItemClick(null, i, i);
            }
        }
        addPlaces.findViewById(R.id.btnAddFromContacts).performClick();
        waitFor(next.getStringExtra("fenceId"));

        JSONObject saved = new JSONObject(server.lastBody("SaveFenceConfig")).getJSONObject("Payload");
        assertEquals("Home", saved.getString("FenceName"));
        assertEquals(2, saved.getJSONArray("Notificants").length());
        assertEquals(saved.getString("FenceID"), new JSONObject(server.lastBody("ActivateFence")).getJSONObject("Payload").getString("FenceID"));
        Place home = DbAdapter.getInstance(app).getPlaces().get(0);
        assertEquals("Home", home.name);
        assertTrue(home.active);
        int members = 0;
        for (ArrayList<PlaceMember> group : DbAdapter.getInstance(app).getDefaultGroupMembersForPlace(home.id).values()) {
            for (PlaceMember member : group) {
                members += member.selected ? 1 : 0;
            }
        }
        assertEquals(2, members);

        // a check-in-later place is a temporary one, kept for a week
        next = openEditor(R.id.btnCheckLater);
        Activity checkIn = Robolectric.buildActivity(CheckInLaterActivity.class, next).setup().get();
        checkIn.findViewById(R.id.btnCheckInLater).performClick();
        waitFor(next.getStringExtra("fenceId"));
        Place later = DbAdapter.getInstance(app).getPlaces().get(1);
        assertEquals(next.getStringExtra("fenceId"), later.fenceId);
        assertEquals(7 * 24 * 3600 * 1000L, later.expiryDate - System.currentTimeMillis(), 60 * 1000L);
    }

    @Test
    public void anEntryOrExitPushIsShownOnlyWhileTheSettingAllowsIt() throws Exception {
        // Ann, in Family, is to be told when the others come to or leave Home; Bob has signed up too
        TestState.register(server, "15550100002", "Bob");
        Intent next = openEditor(R.id.btnAddPlace);
        Activity addPlaces = Robolectric.buildActivity(AddPlacesActivity.class, next).setup().get();
        ((EditText) addPlaces.findViewById(R.id.etAddPlaceName)).setText("Home");
        ListView list = addPlaces.findViewById(R.id.lvAddPlacesList);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof PlaceMember && ((PlaceMember) item).getClientGroupId() == familyId
                    && "15550100001".equals(((PlaceMember) item).getCellNo())) {
                list.performItemClick(null, i, i);
            }
        }
        addPlaces.findViewById(R.id.btnAddFromContacts).performClick();
        waitFor(next.getStringExtra("fenceId"));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        AppPreferences.getInstance(app).setEntryExitNotifications(false);
        bobIsAt(LAT, LNG + 0.001);
        assertEquals(0, shadowOf(notifications).size());
        AppPreferences.getInstance(app).setEntryExitNotifications(true);
        bobIsAt(LAT + 0.01, LNG);
        assertEquals("Bob has left Home", newestLine(notifications));
        bobIsAt(LAT, LNG);
        assertEquals("Bob has entered Home", newestLine(notifications));
    }

    /** The newest line of the app's notification, which lists the unread ones. */
    private static String newestLine(NotificationManager notifications) {
        return notifications.getActiveNotifications()[0].getNotification().extras
                .getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString();
    }

    /** Bob's phone reports where he is, and Ann's app polls for what that brings. */
    private void bobIsAt(double latitude, double longitude) throws Exception {
        TestState.post(server, "locationservice", "UpdateUserLocationV3", new JSONObject().put("SenderNo", "15550100002")
                .put("Latitude", latitude).put("Longitude", longitude).put("Timestamp", System.currentTimeMillis()));
        TestState.poll(app, server, "15550100001");
        idle();
    }

    /**
     * Opens the place editor as the home screen's drawer does, lets its page load, presses the given button and
     * saves, as the page does, a fence of 200 m round (LAT, LNG); returns the next screen's intent.
     */
    private Intent openEditor(int button) throws Exception {
        Activity places = Robolectric.buildActivity(GeoFenceActivity.class, new Intent(app, GeoFenceActivity.class))
                .setup().get();
        GeofenceFragment editor = (GeofenceFragment) places.getFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_GEOFENCE_EDITING");
        WebView page = editor.webView;
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/");
        // the editor takes no click in its first 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(places.findViewById(button).isShown());
        places.findViewById(button).performClick();
        ((FenceJsInterface) shadowOf(page).getJavascriptInterface("androidInterface")).saveFence(editor.accountId,
                editor.deviceId, "", button == R.id.btnAddPlace ? 2 : 1, LAT, LNG, 200);
        TestState.waitFor(() -> shadowOf(places).peekNextStartedActivity() != null);
        return shadowOf(places).getNextStartedActivity();
    }

    /** Waits until the backend has been asked to watch the fence. */
    private void waitFor(String fenceId) throws Exception {
        TestState.waitFor(() -> String.valueOf(server.lastBody("ActivateFence")).contains("\"FenceID\":\"" + fenceId + "\""));
        Thread.sleep(200);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
