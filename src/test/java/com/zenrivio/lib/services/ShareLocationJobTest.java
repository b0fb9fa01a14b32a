package com.zenrivio.lib.services;

import static com.zenrivio.lib.TestState.fix;
import static com.zenrivio.lib.TestState.lastPush;
import static com.zenrivio.lib.TestState.post;
import static com.zenrivio.lib.TestState.register;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.widget.Switch;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.gcm.GcmIdManager;
import com.zenrivio.priorityservices.receivers.LocationAlarmReceiver;
import com.zenrivio.priorityservices.shadowme.SettingsActivity;

import java.util.HashMap;
import java.util.Map;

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
 * Job: share and report one's own location in the background. The service on its alarm, GPS
 * requests and the report-now push send the fix to the backend, which passes it to the circle.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationJobTest {

    private static final String ME = "919800000001", FRIEND = "919800000002";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn server;
    private final Map<String, String> seen = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = TestState.start(Manifest.permission.ACCESS_FINE_LOCATION);
        long family = TestState.signUp(context, server, ME, "Asha", new CircleMember("Ravi", FRIEND));
        // the friend signs up and takes the invitation to the circle
        register(server, FRIEND, "Ravi");
        post(server, "ShadowMeService", "SetIsAccepted", new JSONObject().put("GroupID", family).put("CellNo", FRIEND)
                .put("IsAccepted", true));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAlarmsReportReachesTheBackendAndTheCircle() throws Exception {
        fix(context, 12.5, 77.25);
        Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);

        JSONObject report = waitForReport();
        assertEquals(ME, report.getString("SenderNo"));
        assertEquals("12.5", report.getString("Latitude"));
        assertEquals("77.25", report.getString("Longitude"));
        JSONObject shared = new JSONObject(lastPush(server, FRIEND, "3002").getString("Message"));
        assertEquals(ME, shared.getString("cellNo"));
        assertEquals("12.5", shared.getJSONObject("location").getString("lat"));

        // the backend asks for the location now (11000)
        fix(context, 12.6, 77.3);
        GcmIdManager.handleMessage(context, "shadowme", 11000, "101", "{}");
        assertEquals("12.6", waitForReport().getString("Latitude"));
    }

    @Test
    public void gpsRequestsReportEachFixUntilStopped() throws Exception {
        Robolectric.buildService(LocationUpdateService.class).create();
        // somebody is viewing me (7010): GPS on, its fixes reported
        GcmIdManager.handleMessage(context, "other", 7010, "101", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        fix(context, 12.6, 77.3);
        assertEquals("12.6", waitForReport().getString("Latitude"));
        // nobody is (7011): GPS off
        GcmIdManager.handleMessage(context, "other", 7011, "102", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        fix(context, 12.7, 77.4);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.6", new JSONObject(server.lastBody("UpdateUserLocationV3")).getString("Latitude"));
    }

    @Test
    public void theSharingSwitchDecidesWhetherTheCircleGetsTheReport() throws Exception {
        Switch sharing = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.toggle_location);
        sharing.setChecked(false);
        assertFalse(waitForFlags().getJSONObject(0).getBoolean("Flag"));
        fix(context, 12.5, 77.25);
        Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        assertEquals("12.5", waitForReport().getString("Latitude"));
        assertNull(lastPush(server, FRIEND, "3002"));

        sharing.setChecked(true);
        assertTrue(waitForFlags().getJSONObject(0).getBoolean("Flag"));
        Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        waitForReport();
        assertNotNull(lastPush(server, FRIEND, "3002"));
    }

    @Test
    public void onACdmaNetworkTheCellAlarmStillAsksForTheCellsPlace() throws Exception {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(new CdmaCellLocation());
        new LocationAlarmReceiver().onReceive(context, new Intent());
        assertEquals(ME, waitForNew("GetLatLongByCellInfo").getJSONObject("Payload").getString("CellNo"));
    }

    /** Waits for a new SetIsLocationSharedGlobally request and returns its flags. */
    private JSONArray waitForFlags() throws Exception {
        return waitForNew("SetIsLocationSharedGlobally").getJSONObject("Payload").getJSONArray("IsLocationShared");
    }

    /** Waits for a new location report at the backend and returns it. */
    private JSONObject waitForReport() throws Exception {
        return waitForNew("UpdateUserLocationV3");
    }

    /**
     * Waits for a request of the method at the backend other than the one this last returned, and
     * returns it; a request that came before the call counts too.
     */
    private JSONObject waitForNew(String method) throws Exception {
        waitFor(() -> server.lastBody(method) != null && !server.lastBody(method).equals(seen.get(method)));
        seen.put(method, server.lastBody(method));
        return new JSONObject(seen.get(method));
    }
}
