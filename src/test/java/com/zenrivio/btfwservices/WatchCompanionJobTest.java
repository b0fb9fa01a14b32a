package com.zenrivio.btfwservices;

import static com.zenrivio.lib.TestState.fix;
import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import backend.BackendStandIn;
import btframework.WatchFrameworkProvider;

import com.zenrivio.datamodels.CheckInReq;
import com.zenrivio.datamodels.CheckInResponse;
import com.zenrivio.datamodels.ContactInfo;
import com.zenrivio.datamodels.ContactsQuery;
import com.zenrivio.datamodels.ContactsQueryResp;
import com.zenrivio.datamodels.PriorityCallActionData;
import com.zenrivio.datamodels.PriorityCallInitiateInfo;
import com.zenrivio.json.MessageParser;
import com.zenrivio.json.MessagePayloadBuilder;
import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: the watch companion. What the watch asks for comes as rows of the watch framework's
 * provider; the app answers through the same provider and acts as if asked on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestState.DeviceGeocoder.class)
public class WatchCompanionJobTest {

    private static final Uri FROM_WATCH = Uri.parse("content://" + WatchFrameworkProvider.AUTHORITY + "/Table_305");
    private static final Uri TO_WATCH = Uri.parse("content://" + WatchFrameworkProvider.AUTHORITY + "/Table_301");
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn server;
    private long family;

    @Before
    public void setUp() throws Exception {
        server = TestState.start();
        family = TestState.signUp(context, server, "919800000001", "Asha", new CircleMember("Ravi", "919800000002"));
        fix(context, 12.5, 77.25);

        Robolectric.setupContentProvider(WatchFrameworkProvider.class, WatchFrameworkProvider.AUTHORITY);
        Robolectric.buildService(WearFWMonitorService.class).create().startCommand(0, 1);
        // the framework tells the app the watch is connected
        context.sendBroadcast(new Intent("com.intel.greekcanyon.btframework.CONNECT"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aContactsQueryIsAnsweredAndAPriorityCallStartsAsOnThePhone() throws Exception {
        ContactsQuery query = new ContactsQuery();
        query.setCustom1ContactType("P");
        query.setVersion("1");
        fromWatch("query contacts", query);
        waitFor(() -> lastToWatch("qresponse contacts") != null);

        ContactsQueryResp answer = (ContactsQueryResp) MessageParser.parseMessage(lastToWatch("qresponse contacts"))
                .getPayload().getValue();
        assertEquals(1, answer.getContactInfoList().size());
        ContactInfo ravi = answer.getContactInfoList().get(0);
        assertEquals("919800000002", ravi.getCallerNumber());
        assertEquals("Ravi", ravi.getCallerName());
        waitFor(() -> count(FROM_WATCH) == 0);

        PriorityCallInitiateInfo call = new PriorityCallInitiateInfo();
        call.setAction("invoke");
        call.setCallerNumber("919800000002");
        call.setCallerName("Ravi");
        fromWatch("pcall start", call);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PriorityCallProcessingActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PriorityCallProcessingActivity.class, started).setup();
        waitFor(() -> server.lastBody("PushMessageToContacts") != null);
        JSONObject push = new JSONObject(server.lastBody("PushMessageToContacts")).getJSONObject("Payload");
        assertEquals("919800000002", push.getString("contacts"));
        assertEquals("5001", push.getString("request_code"));
    }

    @Test
    public void aCheckInFromTheWatchReachesTheCircleAndTheWatchIsAnswered() throws Exception {
        // Ravi's phone signs up and accepts the Family circle: it relays 3015 to Asha's, which polls for it
        TestState.register(server, "919800000002", "Ravi");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_CONTACTS",
                "android.permission.ACCESS_FINE_LOCATION");
        TestState.post(server, "IncubationCommons", "PushMessageToContacts", new JSONObject().put("contacts", "919800000001")
                .put("request_code", "3015").put("request_type", "shadowme")
                .put("message", MessageBuilder.buildGroupContactStatus(family, "919800000002", true).toString()));
        TestState.poll(context, server, "919800000001");
        // Sunil is only in a ShadowMe session of Asha's: his check-in is sent to no circle, and the app goes on
        TestState.register(server, "919800000003", "Sunil");
        GroupInfo session = new GroupInfo();
        session.setGuid(900);
        session.setGroupName("Sunil");
        session.setCreatorNo("919800000001");
        session.setShadowMeGroup(true);
        session.setMembers(new ArrayList<CircleMember>(Arrays.asList(new CircleMember("Sunil", "919800000003"))));
        DbAdapter.getInstance(context).addShadowGroup2(session);
        checkIn("919800000003");
        List<JSONObject> ravis = server.pushes("919800000002");
        checkIn("919800000002");
        waitFor(() -> lastToWatch("checkInRes") != null && server.pushes("919800000002").size() > ravis.size());

        // what Ravi's phone gets when it polls, after the circle's invitation
        JSONObject push = server.pushes("919800000002").get(ravis.size());
        assertEquals("3003", push.getString("RequestCode"));
        JSONObject chat = new JSONObject(push.getString("Message"));
        assertEquals("Checkin", chat.getString("chattype"));
        assertEquals("Asha checked in", chat.getString("chattext"));
        assertEquals("919800000001", chat.getString("cellNo"));
        assertEquals("Asha", chat.getString("name"));
        assertEquals("12.5", chat.getJSONObject("location").getString("lat"));
        CheckInResponse answer = (CheckInResponse) MessageParser.parseMessage(lastToWatch("checkInRes"))
                .getPayload().getValue();
        assertEquals("919800000002;Asha checked in", answer.getText());
        assertEquals(0, server.pushes("919800000003").size());
    }

    @Test
    public void aRejectWithACannedReplyFromTheWatchSendsTheReply() throws Exception {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // the user has not let the app read the phone's state
        shadowOf(context.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        PriorityCallActionData reject = new PriorityCallActionData();
        reject.setCallId("1");
        reject.setCallerNumber("919800000002");
        reject.setCallerName("Ravi");
        reject.setIsCannedMessage(true);
        reject.setCannedMessage("In a meeting");
        fromWatch("pcall accept/reject", reject);
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("In a meeting", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void theFrameworkTableObserverTakesAChangeWithoutAUri() {
        // as the one-argument onChange hands it on
        BTFWServiceContentObserver observer = new BTFWServiceContentObserver();
        observer.context = context;
        assertEquals("", new BTFWServiceQueryTask(observer).queryBtfwId(new Uri[] { null }));
    }

    /** The watch checks Asha in with the contact of this number, at MG Road. */
    private void checkIn(String number) {
        CheckInReq checkIn = new CheckInReq();
        checkIn.setActionId("Perform CheckIn");
        checkIn.setCheckInTime("1700000000000");
        checkIn.setCheckInReqName("Asha checked in");
        checkIn.setCheckInReqNumber(number);
        checkIn.setCheckInAddress("MG Road");
        fromWatch("checkIn", checkIn);
    }

    /** The framework stores a message the watch sent, as a row for this app. */
    private void fromWatch(String path, Object payload) {
        WatchMessage message = new WatchMessage();
        message.setPath(path);
        ValueHolder<Object> holder = new ValueHolder<Object>();
        holder.setValue(payload);
        message.setPayload(holder);
        ContentValues row = new ContentValues();
        row.put("message", MessagePayloadBuilder.buildPayload(message).toString());
        row.put("response", "received");
        context.getContentResolver().insert(FROM_WATCH, row);
    }

    /** The last message of this path the app sent to the watch, or null. */
    private String lastToWatch(String path) throws Exception {
        String last = null;
        try (Cursor rows = context.getContentResolver().query(TO_WATCH, new String[] { "message" }, null, null, null)) {
            while (rows.moveToNext()) {
                if (new JSONObject(rows.getString(0)).getString("message").equals(path)) {
                    last = rows.getString(0);
                }
            }
        }
        return last;
    }

    private int count(Uri table) {
        try (Cursor rows = context.getContentResolver().query(table, null, null, null, null)) {
            return rows.getCount();
        }
    }
}
