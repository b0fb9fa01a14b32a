package com.zenrivio.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import backend.BackendStandIn;

import b.b.b_2;
import b.b.d;

import com.google.android.gcm.GCMRegistrar;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.messaging.ReminderUtils;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.receivers.RingtoneStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Drops the process-wide DbAdapter, AppPreferences and RingtoneStore, which keep the first test's application,
 * so that each test starts on its own database and preferences; and gives the test a phone book and a call log,
 * which a device always has: the phone book holds the {name, number} rows in CONTACTS (none unless the test adds
 * some), the call log none.
 */
public class TestState {

    public static final List<String[]> CONTACTS = new ArrayList<String[]>();

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] { DbAdapter.class, AppPreferences.class, RingtoneStore.class }) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        CONTACTS.clear();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneBook.class, CallLog.AUTHORITY);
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
        String verifier = "/secureme/Verifier.svc/RESTEndPoint/";
        String token = post(server, verifier + "SendSMSV2", MessageBuilder.buildOtpRequest(number, "device")).l("Result");
        post(server, verifier + "Verify",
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
        b_2 groups = new b_2();
        ArrayList<GroupInfo> circles = new ArrayList<GroupInfo>();
        for (int i = 0; i < 3; i++) {
            GroupInfo circle = new GroupInfo();
            circle.setGroupName(names[i]);
            circle.setGroupAdmin(number);
            circle.setActive(true);
            circle.setMembers(new ArrayList<CircleMember>(i == 0 ? Arrays.asList(family) : Arrays.<CircleMember>asList()));
            groups.a(MessageBuilder.buildGroupInfo(i + 1, i == 0, circle, circle.getMembers(), false, false));
            circles.add(circle);
        }
        d reply = post(server, "/secureme/ShadowMeService.svc/RESTEndPoint/Register", MessageBuilder.wrapPayloadWithToken(
                MessageBuilder.buildRegistrationRequest(number, name, token, me.getRegistrationId(), groups, "1"), context, ""));
        for (int i = 0; i < 3; i++) {
            GroupInfo circle = circles.get(i);
            circle.setGroupGuid(reply.p("Result").n("Groups").l(i).k("GroupID"));
            circle.setDefault(i == 0);
            circle.setConfirmed(true);
            circle.getMembers().add(me);
            db.addShadowGroup2(circle);
        }
        prefs.setLoggedIn(true);
        return circles.get(0).getGroupGuid();
    }

    private static d post(BackendStandIn server, String path, d body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new d(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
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
