package com.zenrivio.lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Switch;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.gcm.GcmIdManager;
import com.zenrivio.priorityservices.shadowme.SettingsActivity;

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
 * Job: share and report one's own location in the background. The service on its alarm, GPS
 * requests and the report-now push send the fix to the backend, which passes it to the circle.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationJobTest {

    private static final String ME = "919800000001", FRIEND = "919800000002";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = BackendStandIn.start();
        long family = TestState.signUp(context, server, ME, "Asha", new CircleMember("Ravi", FRIEND));
        // the friend signs up and takes the invitation to the circle
        String token = post("SendSMSV2", new JSONObject().put("NumberForVerification", FRIEND)).getString("Result");
        post("Verify", new JSONObject().put("NumberForVerification", FRIEND).put("OTP", server.issuedCode(FRIEND))
                .put("VerToken", token));
        post("Register", new JSONObject().put("Creator", new JSONObject().put("CellNo", FRIEND).put("Name", "Ravi")
                .put("VerToken", token)).put("GcmRegID", "reg2").put("Groups", new JSONArray()));
        post("SetIsAccepted", new JSONObject().put("GroupID", family).put("CellNo", FRIEND).put("IsAccepted", true));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAlarmsReportReachesTheBackendAndTheCircle() throws Exception {
        fix(12.5, 77.25);
        Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);

        JSONObject report = waitForReport();
        assertEquals(ME, report.getString("SenderNo"));
        assertEquals("12.5", report.getString("Latitude"));
        assertEquals("77.25", report.getString("Longitude"));
        JSONObject shared = new JSONObject(lastPush(FRIEND, "3002").getString("Message"));
        assertEquals(ME, shared.getString("cellNo"));
        assertEquals("12.5", shared.getJSONObject("location").getString("lat"));

        // the backend asks for the location now (11000)
        fix(12.6, 77.3);
        GcmIdManager.handleMessage(context, "shadowme", 11000, "101", "{}");
        assertEquals("12.6", waitForReport().getString("Latitude"));
    }

    @Test
    public void gpsRequestsReportEachFixUntilStopped() throws Exception {
        Robolectric.buildService(LocationUpdateService.class).create();
        // somebody is viewing me (7010): GPS on, its fixes reported
        GcmIdManager.handleMessage(context, "other", 7010, "101", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        fix(12.6, 77.3);
        assertEquals("12.6", waitForReport().getString("Latitude"));
        // nobody is (7011): GPS off
        GcmIdManager.handleMessage(context, "other", 7011, "102", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        fix(12.7, 77.4);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.6", new JSONObject(server.lastBody("UpdateUserLocationV3")).getString("Latitude"));
    }

    @Test
    public void theSharingSwitchDecidesWhetherTheCircleGetsTheReport() throws Exception {
        Switch sharing = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.toggle_location);
        sharing.setChecked(false);
        assertFalse(waitForFlags().getJSONObject(0).getBoolean("Flag"));
        fix(12.5, 77.25);
        Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        assertEquals("12.5", waitForReport().getString("Latitude"));
        assertNull(lastPush(FRIEND, "3002"));

        sharing.setChecked(true);
        assertTrue(waitForFlags().getJSONObject(0).getBoolean("Flag"));
        Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        waitForReport();
        assertNotNull(lastPush(FRIEND, "3002"));
    }

    /** Waits for a new SetIsLocationSharedGlobally request and returns its flags. */
    private JSONArray waitForFlags() throws Exception {
        String before = server.lastBody("SetIsLocationSharedGlobally");
        for (int i = 0; i < 200 && (server.lastBody("SetIsLocationSharedGlobally") == null
                || server.lastBody("SetIsLocationSharedGlobally").equals(before)); i++) {
            Thread.sleep(50);
        }
        return new JSONObject(server.lastBody("SetIsLocationSharedGlobally")).getJSONObject("Payload")
                .getJSONArray("IsLocationShared");
    }

    /** The device's location provider gets a new fix. */
    private void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Waits for a new location report at the backend and returns it. */
    private JSONObject waitForReport() throws Exception {
        String before = server.lastBody("UpdateUserLocationV3");
        for (int i = 0; i < 200 && (server.lastBody("UpdateUserLocationV3") == null
                || server.lastBody("UpdateUserLocationV3").equals(before)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(server.lastBody("UpdateUserLocationV3"));
    }

    private JSONObject lastPush(String number, String code) {
        JSONObject last = null;
        for (JSONObject push : server.pushes(number)) {
            last = push.optString("RequestCode").equals(code) ? push : last;
        }
        return last;
    }

    /** A request of the friend's app. */
    private JSONObject post(String method, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl()
                + "/secureme/ShadowMeService.svc/RESTEndPoint/" + method).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
