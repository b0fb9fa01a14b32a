package com.zenrivio.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import backend.BackendStandIn;

import org.json.JSONArray;

import com.google.android.gcm.GCMRegistrar;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.messaging.ReminderUtils;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.gcm.GcmIdManager;
import com.zenrivio.priorityservices.poller.GCMPollService;
import com.zenrivio.priorityservices.receivers.RingtoneStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets the app's threads of the test before end and drops the process-wide DbAdapter, AppPreferences and
 * RingtoneStore, which keep the first test's application, so that each test starts on its own database and
 * preferences; and gives the test a phone book and a call log,
 * which a device always has: the phone book holds the {name, number} rows in CONTACTS (none unless the test adds
 * some), the call log none. It also holds the steps the job tests share.
 */
public class TestState {

    public static final List<String[]> CONTACTS = new ArrayList<String[]>();

    public static void reset() throws Exception {
        // the app's plain threads of the test before (the launcher's clean-up runs 5 s on) end first, lest they
        // take up the singletons with that test's application
        endAppThreads();
        for (Class<?> type : new Class<?>[] { DbAdapter.class, AppPreferences.class, RingtoneStore.class }) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        CONTACTS.clear();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneBook.class, CallLog.AUTHORITY);
    }

    /** Waits for the app's plain threads (Thread-<n>) to end, at most 10 s each. */
    public static void endAppThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Thread-\\d+")) {
                thread.join(10000);
            }
        }
    }

    /** Resets as reset() does, grants the app the permissions and starts a backend stand-in. */
    public static BackendStandIn start(String... permissions) throws Exception {
        reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        return BackendStandIn.start();
    }

    /** Resets as reset() does and points the app, as the user of 15550100, at a server of its own run by handler. */
    public static HttpServer serve(HttpHandler handler) throws Exception {
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setBackendHost("http://127.0.0.1:" + server.getAddress().getPort());
        prefs.setKeyContactNo("15550100");
        return server;
    }

    /**
     * Stands for a finished sign-up (SignUpFirstPage, code, SignUpPage, Register): the app pointed at the stand-in,
     * the number verified and registered there with the app's own requests, the preferences sign-up sets (logged
     * in), the phone book (CONTACTS) stored, and the circles Family (the given members), Friends and Me, each holding the user, stored under the
     * server's ids. Returns the Family circle's id.
     */
    public static long signUp(Context context, BackendStandIn server, String number, String name,
            CircleMember... family) throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.setBackendHost(server.baseUrl());
        String token = post(server, "Verifier", "SendSMSV2", MessageBuilder.buildOtpRequest(number, "device"))
                .getString("Result");
        post(server, "Verifier", "Verify",
                MessageBuilder.buildOtpVerificationRequest(number, server.issuedCode(number), "device", token));
        Phonenumber.PhoneNumber parsed = PhoneNumberUtil.getInstance().parse("+" + number, null);
        prefs.setKeyContactNo(number);
        prefs.setContactNumberOnly(String.valueOf(parsed.getNationalNumber()));
        prefs.setKeyContactName(name);
        prefs.setCountryCode(String.valueOf(parsed.getCountryCode()));
        prefs.setVerToken(token);
        prefs.setNumberValidated(1);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentUserNumber", number)
                .putString("CreatorName", name).commit();
        GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
        DbAdapter db = DbAdapter.getInstance(context);
        db.saveContacts(ReminderUtils.loadContacts(context));

        CircleMember me = new CircleMember(name, number);
        me.setRegistrationId(prefs.getGcmRegId());
        me.setConfirmed(true);
        String[] names = { "Family", "Friends", context.getString(R.string.hidden_group_name) };
        JSONArray groups = new JSONArray();
        ArrayList<GroupInfo> circles = new ArrayList<GroupInfo>();
        for (int i = 0; i < 3; i++) {
            GroupInfo circle = new GroupInfo();
            circle.setGroupName(names[i]);
            circle.setGroupAdmin(number);
            circle.setActive(true);
            circle.setMembers(new ArrayList<CircleMember>(i == 0 ? Arrays.asList(family) : Arrays.<CircleMember>asList()));
            groups.put(MessageBuilder.buildGroupInfo(i + 1, i == 0, circle, circle.getMembers(), false, false));
            circles.add(circle);
        }
        JSONObject reply = post(server, "ShadowMeService", "Register", MessageBuilder.wrapPayloadWithToken(
                MessageBuilder.buildRegistrationRequest(number, name, token, me.getRegistrationId(), groups, "1"), context, ""));
        for (int i = 0; i < 3; i++) {
            GroupInfo circle = circles.get(i);
            circle.setGroupGuid(reply.getJSONObject("Result").getJSONArray("Groups").getJSONObject(i)
                    .getLong("GroupID"));
            circle.setDefault(i == 0);
            circle.setConfirmed(true);
            circle.getMembers().add(me);
            db.addShadowGroup2(circle);
        }
        prefs.setLoggedIn(true);
        return circles.get(0).getGroupGuid();
    }

    /** Runs the main looper until done holds, the work coming back on other threads; at most 20 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(done, Duration.ZERO);
    }

    /** As waitFor(done), moving the main looper's clock on by step each time. */
    public static void waitFor(Callable<Boolean> done, Duration step) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call() && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue(done.call());
    }

    /** GCMPollService polls once and the pushes waiting for the number are handled. */
    public static void poll(Context context, BackendStandIn server, String number) throws Exception {
        List<JSONObject> waiting = server.pushes(number);
        Robolectric.buildService(GCMPollService.class).create().startCommand(0, 1);
        for (JSONObject push : waiting) {
            waitFor(() -> GcmIdManager.isGcmIdStored(context, push.getString("ID")));
        }
    }

    /** A request to the stand-in (its body JSON text or a JSONObject), as a phone sends it; returns the reply. */
    public static JSONObject post(BackendStandIn server, String service, String method, Object body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/secureme/" + service
                + ".svc/RESTEndPoint/" + method).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The last push of the code waiting in the number's queue at the stand-in, or null. */
    public static JSONObject lastPush(BackendStandIn server, String number, String code) {
        JSONObject last = null;
        for (JSONObject push : server.pushes(number)) {
            last = push.optString("RequestCode").equals(code) ? push : last;
        }
        return last;
    }

    /** Another phone signs up at the stand-in as the user of the number. */
    public static void register(BackendStandIn server, String number, String name) throws Exception {
        post(server, "ShadowMeService", "Register", new JSONObject().put("Creator",
                new JSONObject().put("CellNo", number).put("Name", name)).put("GcmRegID", "reg" + number));
    }

    /** The device's location provider gets a fix at the given point, now. */
    public static void fix(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Its phone numbers (data/phones) and the look-up of a number (phone_lookup/<number>). */
    public static class PhoneBook extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection == null ? new String[] { "_id", "display_name", "data1" } : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            boolean lookup = uri.getPath().startsWith("/phone_lookup/");
            for (int i = 0; (lookup || uri.getPath().startsWith("/data/phones")) && i < CONTACTS.size(); i++) {
                String[] contact = CONTACTS.get(i);
                if (!lookup || PhoneNumberUtils.compare(contact[1], uri.getLastPathSegment())) {
                    Object[] row = new Object[columns.length];
                    for (int c = 0; c < columns.length; c++) {
                        row[c] = columns[c].equals("_id") ? (Object) (i + 1) : columns[c].equals("display_name") ? contact[0]
                                : columns[c].equals("data1") ? contact[1] : null;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A device's geocoder, which names a place for any point (Robolectric's finds nothing unless told so
     * per instance): use with {@code @Config(shadows = TestState.DeviceGeocoder.class)}.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.getDefault());
            place.setThoroughfare("MG Road");
            place.setLocality("Bengaluru");
            place.setLatitude(latitude);
            place.setLongitude(longitude);
            return Collections.singletonList(place);
        }
    }
}
