/*
 * Registers itself as a content observer on a URI picked by WearConfig, and on each change starts
 * a background query task for the watch data. decodeWatchDataAndInvokeAction takes a decoded JSON
 * payload and dispatches on its "message" field. Some requests are answered directly: a
 * WatchMessage is built and written through FileMessageSender. Others become a "watchActions"
 * broadcast that carries a ContactRecord and the path of the requested action. Priority-call
 * replies end the current call and can send a canned SMS, and they store the caller details in
 * instance fields that each such message overwrites.
 */
package com.zenrivio.btfwservices;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quasarix.commonutility.logging.AppLog;
import com.quasarix.commonutility.util.AppState;
import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.datamodels.CheckInReq;
import com.zenrivio.datamodels.ContactInfo;
import com.zenrivio.datamodels.ContactsQuery;
import com.zenrivio.datamodels.ContactsQueryResp;
import com.zenrivio.datamodels.LocateUserQuery;
import com.zenrivio.datamodels.LocateUserResponse;
import com.zenrivio.datamodels.PriorityCallActionData;
import com.zenrivio.datamodels.PriorityCallInitiateInfo;
import com.zenrivio.datamodels.SOSInitiatation;
import com.zenrivio.datamodels.ShadowMeQueryInfo;
import com.zenrivio.datamodels.ShadowMeRequestFromWatch;
import com.zenrivio.datamodels.StopSosAlarm;
import com.zenrivio.json.MessageParser;
import com.zenrivio.json.MessagePayloadBuilder;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.SecureMeDatabaseHelper;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;
import com.zenrivio.sms.CallEnder;
import com.zenrivio.sms.SmsSender;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
* Content observer class for Phone Companion App
*
* Processes incoming URI from Wear implementation and determines if further processing of relevant data is required
*/
public class AppServiceContentObserver extends ContentObserver {

    /**
     * Set once in the constructor: the app table content URI when WearConfig reports GC support,
     * otherwise the URI WearConfig supplies.
     */
    Uri observedUri;

    String primaryCode = "1";
    /**
     * Compared with the query id of a "query locate" message; a locate response is sent only when
     * the ids match.
     */
    private String locateCode = "2";
    String[] pathKeys = {"path"};

    SecureMeDatabaseHelper dataStore;
    /**
     * Overwritten by every "pcall accept/reject" message, so they hold only the most recent call's
     * values.
     */
    String callId,callerName,callerNumber,shadowAction;

    String[] limitParams = {"100"};

    Context context;

    /**
     * Registers the observer as soon as it is built, so callbacks can arrive before the caller has
     * the reference back.
     */
    AppServiceContentObserver(Context applicationContext, Handler handler) {
        super(handler);
        Log.d("GCMPS_PhoneApp", "AppServiceContentObserver(ctx) called");
        // Keeps the application context rather than the one passed in, so the observer holds no
        // shorter-lived context.
        context = applicationContext.getApplicationContext();

        if(WearConfig.isGcSupported()) {
            Log.d("GCMPS_PhoneApp", "AppServiceContentObserver(ctx) - Simulated mode");
            observedUri = Constants.APP_TABLE_CONTENT_URI;
        }
        else {
            observedUri = WearConfig.getWearUri();
            Log.d("GCMPS_PhoneApp", "Register observer for uri = " + observedUri);
        }

        // notifyForDescendants is true, so changes to any URI beneath observedUri also reach
        // onChange.
        applicationContext.getContentResolver().registerContentObserver(observedUri, true, this);
    }

    /**
     * Changes this observer causes itself are not delivered back to it.
     */
    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d("GCMPS_PhoneApp", "AppServiceContentObserver - onchange #1 called");
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        context.getContentResolver();

        Log.d("GCMPS_PhoneApp", "AppServiceContentObserver - onchange #2 called " + uri );

        // GC path takes different operations
        if (WearConfig.isGcSupported() ) {
            Log.d("GCMPS_PhoneApp", "AppServiceContentObserver(ctx) - onchange, simulated mode ");
            // AsyncTask.execute runs on the default serial executor, so simulated-mode queries are
            // processed one after another.
            new PhoneAppQueryTask(this).execute(uri);
        } else {
            Log.d("GCMPS_PhoneApp", "AppServiceContentObserver(ctx) - onchange, GC mode ");

            // The thread pool executor lets several message queries run at the same time instead
            // of queueing behind other AsyncTasks.
            new MessageQueryTask(this,uri).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Log.d("GCMPS_PhoneApp", "AppServiceContentObserver(ctx) - ThreadPool executor called ");
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, and onChange callbacks are delivered on that thread.
     */
    public static ContentObserver register2(Context ctx) {
        {
            Log.d("GCMPS_PhoneApp", "Inside register(ctx) = " + ctx);
            Handler handler = new Handler();
            return new AppServiceContentObserver(ctx, handler);
        }
    }

    /**
     * Must be called on the same instance that register2 returned; otherwise the resolver keeps
     * delivering changes to it.
     */
    public void unregister2() {
        Log.d("GCMPS_PhoneApp", "Inside unregister() = ");
        context.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * Handles one payload. Every failure inside the dispatch, including a missing "data" or
     * "action" key or a payload of an unexpected type, is caught at the end and logged, and the
     * message is dropped.
     */
    void decodeWatchDataAndInvokeAction(JSONObject payLoadData) {

        Log.d("GCMPS_PhoneApp", "Inside decodeWatchDataAndInvokeAction = " + payLoadData);

        // get preferences
        AppPreferences prefs = AppPreferences.getInstance(context.getApplicationContext());
        // When the user is not logged in, a deactivate message is sent to the watch first; the
        // dispatch below still runs.
        if(false == prefs.isLoggedIn()) {
            deactivateGc();
        }

        try {
            // sos contact query
            if (payLoadData.get("message").equals("query SOSContact")) {
                // Handled before any parsing, so this query needs no "data" object; nothing is
                // sent when no primary SOS number is stored or it is empty.
                String cellNo = prefs.getSosPrimaryContactNumber();
                if ((cellNo != null) && !cellNo.equals("")) {
                    sendSosContact(cellNo);
                }
            }
            else {
                    // All other messages are parsed into a WatchMessage, whose payload value is
                    // cast to the data-model type that each branch expects.
                    WatchMessage watchMessage = MessageParser.parseMessage(payLoadData.toString());
                    // A non-object "data" value throws ClassCastException here, which the outer
                    // catch logs.
                    JSONObject messageData = (JSONObject) payLoadData.get("data");

                    if (payLoadData.get("message").equals("pcall start")) {

                        // Any other action matches this branch but does nothing, so the later
                        // branches are not tried.
                        if (messageData.get("action").equals("invoke")) {


                            PriorityCallInitiateInfo callInfo = (PriorityCallInitiateInfo) watchMessage.getPayload().getValue();
                            ContactRecord record = new ContactRecord();
                            record.setNumber(callInfo.getCallerNumber());
                            record.setName(callInfo.getCallerName());
                            // Each watch action is handed on as a "watchActions" broadcast:
                            // messagePath names the request, messageData carries the
                            // ContactRecord, and devicetype is "gc".
                            Intent intent1 = new Intent();
                            intent1.setAction("watchActions");
                            intent1.putExtra("messagePath", "/priority_call_request");
                            intent1.putExtra("messageData", record);
                            intent1.putExtra("devicetype", "gc");
                            context.sendBroadcast(intent1);

                        }

                    }


                else if (payLoadData.get("message").equals("query contacts")) {

                    ContactsQuery contactsQuery = (ContactsQuery) watchMessage.getPayload().getValue();
                    // Type "PSC" triggers a delayed status request instead of a contact list; P, S
                    // and C are served by sendContacts.
                    if (contactsQuery.getCustom1ContactType().equals("PSC")) {
                        postPscAction();
                    } else {
                        sendContacts(contactsQuery.getCustom1ContactType());
                    }

                    // The analytics event is recorded in addition to the reply, whichever branch
                    // above ran.
                    if (contactsQuery.isAppKeyPressDone()) {
                        Log.d("", "send watch app launch key press to Google analytics");
                        AnalyticsHelper.trackEvent(context, "#GC App", "GC App Launch Key Press", "GCApp");
                    }

                }


                // shadow me request started from the watch
                else if (payLoadData.get("message").equals("shadowme action") && messageData.get("action").equals("invoke")) {

                    // Matches only action "invoke". A "shadowme action" with an action other than
                    // "invoke" or "end" falls through to the "message not found" log.
                    ShadowMeRequestFromWatch shadowMeRequest = (ShadowMeRequestFromWatch) watchMessage.getPayload().getValue();
                    ContactRecord record = new ContactRecord();
                    record.setNumber(shadowMeRequest.getCellNo());
                    Log.v("GCMPS_PhoneApp","Shadow me initiated"+ shadowMeRequest.getCellNo());
                    Intent intent3 = new Intent();
                    intent3.setAction("watchActions");
                    intent3.putExtra("messagePath", "/shadow_me_request");
                    intent3.putExtra("messageData", record);
                    intent3.putExtra("devicetype", "gc");
                    context.sendBroadcast(intent3);

                }


                // shadow me request ended from the watch
                else if (payLoadData.get("message").equals("shadowme action") && messageData.get("action").equals("end")) {

                    // Same record as the invoke case; only the broadcast path differs, so the
                    // receiver tells start and stop apart by messagePath.
                    ShadowMeRequestFromWatch shadowMeRequest = (ShadowMeRequestFromWatch) watchMessage.getPayload().getValue();
                    ContactRecord record = new ContactRecord();
                    record.setNumber(shadowMeRequest.getCellNo());
                    Log.v("GCMPS_PhoneApp","Shadow me Terminated"+ shadowMeRequest.getCellNo());
                    Intent intent3 = new Intent();
                    intent3.setAction("watchActions");
                    intent3.putExtra("messagePath", "/terminate_shadow_me_request");
                    intent3.putExtra("messageData", record);
                    intent3.putExtra("devicetype", "gc");
                    context.sendBroadcast(intent3);

                }

                // query for ongoing shadow me session
                else if (payLoadData.get("message").equals("query shadowme")) {

                    ShadowMeQueryInfo shadowMeQuery = (ShadowMeQueryInfo) watchMessage.getPayload().getValue();
                    if(null != prefs) {
                        try{
                            // The ongoing session is stored as a JSON string; empty or null means
                            // no session, and then no status is sent to the watch.
                            String myCurrentShadowee = prefs.getOngoingShadowMe();

                            if ((myCurrentShadowee != null) && !myCurrentShadowee.equalsIgnoreCase("")) {
                                // A requester match means this user leads the session, so the
                                // follower count is reported. Example: 3 stored followers give
                                // "2", and 0 stays "0" because the count is never decremented
                                // below zero.
                                if (ResponseParser.isRequesterMatch(context)) {
                                    Log.d("GCMPS_PhoneApp", "shadowme query - shadowee active");
                                    int requesterFollowers = prefs.getNumberOfFollowers();
                                    if(requesterFollowers > 0)
                                        requesterFollowers = requesterFollowers - 1;
                                    else
                                        requesterFollowers = 0;

                                    sendShadowMeStatus("true", requesterFollowers+"", false, "", "", "", "","");
                                } else if ((myCurrentShadowee != null) && !myCurrentShadowee.equalsIgnoreCase("")) {
                                    Log.d("GCMPS_PhoneApp", "shadowme query - shadower session active");


                                    // Otherwise this user is following: the leader's number and
                                    // name come from the stored session JSON, and the position
                                    // comes from the cached leader location under
                                    // "CreatorLocation".
                                    JSONObject jsonMessage = new JSONObject(myCurrentShadowee);
                                    String requesterNumber = jsonMessage.getString("requesternumber");
                                    String requesterName = jsonMessage.getString("requestername");


                                    // cached location of the shadowee
                                    JSONObject currentLocation = new JSONObject(prefs.getCurShadoweeLoc());
                                    JSONObject currentLoc = currentLocation.getJSONObject("CreatorLocation");


                                        String lat = currentLoc.getString("Lat");
                                        String lng = currentLoc.getString("Lng");


                                    sendShadowMeStatus("true", "0", true, requesterNumber, requesterName, lat, lng,"");
                                } else {
                                    Log.d("GCMPS_PhoneApp", "shadowme query - shadower session not active");
                                }
                            } else {
                                Log.d("GCMPS_PhoneApp", "shadowme query - no session active");
                            }
                        } catch(Exception ex)  {
                            // A malformed session or location JSON ends here: the exception is
                            // logged and no status is sent.
                            Log.d("GCMPS_PhoneApp", ex.toString());
                        }
                        }

                    } else if (payLoadData.get("message").equals("query locate")) {

                        LocateUserQuery locateQuery = (LocateUserQuery) watchMessage.getPayload().getValue();
                        // Example: a query id of "2" matches locateCode and gets a response; any
                        // other id is ignored silently.
                        if(locateQuery.getQueryId().equals(locateCode)) {
                            sendLocateResponse();
                        }
                    } else if (payLoadData.get("message").equals("checkIn")) {

                        CheckInReq checkInRequest = (CheckInReq) watchMessage.getPayload().getValue();
                        // Only the action id "Perform CheckIn" starts a check-in; other ids are
                        // ignored.
                        if(checkInRequest.getActionId().equals("Perform CheckIn"))  {
                            sendCheckIn(checkInRequest.getCheckInReqName(), checkInRequest.getCheckInReqNumber(), checkInRequest.getCheckInAddress());
                        }
                    }

                    //Incoming shadow me from watch
                    else if (payLoadData.get("message").equals("shadowme action watch")) {

                        ShadowMeRequestFromWatch shadowMeRequest = (ShadowMeRequestFromWatch) watchMessage.getPayload().getValue();

                        // The watch sends only a number, so the record uses it for both name and
                        // number.
                        ContactRecord record = new ContactRecord();
                        //No Name for this senario, hence set it same as number

                        //set number
                        record.setName(shadowMeRequest.getCellNo());
                        record.setNumber(shadowMeRequest.getCellNo());
                        //set timestmp

                        Object shadowMeCached = WearConfig.getSettings().get("shadowme action watch");
                        // The cached setting is a ';'-separated string, where index 1 holds a
                        // number and index 2 a timestamp. Example: "a;555;42" with an incoming
                        // number of 555 gives a timestamp of 42.
                        String[] shadowMeSetting = (shadowMeCached != null) ? ((String) shadowMeCached).split(";") : null;

                        // If a cached setting exists but the number differs, no timestamp is set
                        // here. A setting with fewer than three parts, or a non-numeric timestamp,
                        // throws, and the outer catch drops the message.
                        if(shadowMeSetting != null) {
                            // Compare cached number and current number
                            if (record.getNumber().equals(shadowMeSetting[1])) {
                                record.setTimestamp(Long.valueOf(shadowMeSetting[2]).longValue());
                            }
                        }
                        else {
                            // Timestamp 0 marks that no cached setting exists.
                            record.setTimestamp(0);
                        }

                        shadowAction = shadowMeRequest.getAction();

                        // AppState.cachedValue is set before the broadcast is sent. Actions
                        // other than "accept" and "reject" change nothing and broadcast nothing.
                        if(shadowAction.equals("accept")) {
                            AppState.cachedValue = "accept";
                            Intent intent1 = new Intent();
                            intent1.setAction("watchActions");
                            intent1.putExtra("messagePath", "/contacts_shadowme_incoming_request");
                            intent1.putExtra("messageData", record);
                            intent1.putExtra("devicetype", "gc");
                            context.sendBroadcast(intent1);

                            Log.v("GCMPS_PhoneApp", "ShadowMe Accepted");

                        } else if(shadowAction.equals("reject")) {

                            AppState.cachedValue = "reject";
                            Intent intent1 = new Intent();
                            intent1.setAction("watchActions");
                            intent1.putExtra("messagePath", "/contacts_shadowme_incoming_request");
                            intent1.putExtra("messageData", record);
                            intent1.putExtra("devicetype", "gc");
                            context.sendBroadcast(intent1);

                            Log.v("GCMPS_PhoneApp", "ShadowMe Rejected");
                        }

                    }

                else if (payLoadData.get("message").equals("sosInitiation")) {

                    SOSInitiatation sosInitiation = (SOSInitiatation) watchMessage.getPayload().getValue();
                    //broadcast intent
                    ContactRecord record = new ContactRecord();
                    // SOS start carries no contact; the selected flag is reused to tell the
                    // receiver whether the hardware key triggered it.
                    record.setName("");
                    record.setNumber("");
                    // send key type
                    record.setSelected(sosInitiation.isHWKeySelected());

                    Intent intent1 = new Intent();
                    intent1.setAction("watchActions");
                    intent1.putExtra("messagePath", "/initiate_sos_request");
                    intent1.putExtra("messageData", record);
                    intent1.putExtra("devicetype", "gc");
                    context.sendBroadcast(intent1);

                } else if (payLoadData.get("message").equals("sosStopAlarm")) {

                    // The stop request carries no data of its own, so the broadcast sends an empty
                    // record.
                    StopSosAlarm stopAlarm = (StopSosAlarm) watchMessage.getPayload().getValue();
                    //broadcast intent
                    ContactRecord record = new ContactRecord();
                    record.setName("");
                    record.setNumber("");

                    Intent intent1 = new Intent();
                    intent1.setAction("watchActions");
                    intent1.putExtra("messagePath", "/stop_sos_alarm");
                    intent1.putExtra("messageData", record);
                    intent1.putExtra("devicetype", "gc");
                    context.sendBroadcast(intent1);

                }

                else if (payLoadData.get("message").equals("pcall accept/reject")) {

                    PriorityCallActionData callAction = (PriorityCallActionData) watchMessage.getPayload().getValue();
                    callId = callAction.getCallId();
                    callerName = callAction.getCallerName();
                    callerNumber = callAction.getCallerNumber();
                    String MSG = callAction.getCannedMessage();

                    if (callAction.isCannedMessage()) {

                        // The call is ended before the SMS goes out, so the caller is dropped
                        // first and then gets the text; a null canned message means no SMS.
                        CallEnder.getInstance().endCall(context);
                        if (MSG != null) {
                            SmsSender.getInstance().sendSms(context, callerName, callerNumber, MSG);
                        }
                        Log.v("GCMPS_PhoneApp","Incoming pcall rejected with MSG"+ MSG );

                    } else {
                        // Without a canned message the call is only ended.
                        CallEnder.getInstance().endCall(context);
                        Log.v("Status PCall", "Incoming pcall end with No MSG" + MSG);
                    }
                }

                else {
                    // Reached for any unknown message name, and also for "shadowme action"
                    // messages whose action is neither "invoke" nor "end".
                    Log.d("GCMPS_PhoneApp", "message not found");
                }

            }

        } catch (Exception e) {
            // Catches failures from every branch, including the send helpers they call, so no
            // exception leaves this method.
            AppLog.error("GCMPS_PhoneApp", "Exception in AppServiceContentObserver - " + e.toString());
        }
    }

    //Locate SMart response
    private void sendLocateResponse() {

            // Replies with fixed field values set here and echoes query id "2"; no location lookup
            // is performed.
            WatchMessage msg = new WatchMessage();
            msg.setCount(100);
            msg.setSize(100);
            msg.setSize(100);
            msg.setCode(100);
            msg.setPath("qresponse locate");
            msg.setAction("3");
            msg.setTag("1");

            ValueHolder<Object> payload = new ValueHolder<>();
            msg.setPayload(payload);

            LocateUserResponse value = new LocateUserResponse();
            payload.setValue(value);

            value.setQueryId("2");
            value.setGroupId("GrpId");
            value.setAddress("ShadowMeAddress");

            // Uses plain send rather than sendWithPriority; an exception from building the payload
            // propagates to the caller's catch.
            MessageSender sender = FileMessageSender.getInstance();
            sender.initialize(context);
            sender.send(MessagePayloadBuilder.buildPayload(msg));
    }

    //CheckIn
    private void sendCheckIn(String message,String Number,String locationAddress) {

        // Check-in data travels in unrelated ContactRecord fields (mediaPath holds the message
        // text, email the number, label the address), so the receiver must read those same fields.
        ContactRecord record = new ContactRecord();
        //checkIn Message Text
        record.setMediaPath(message);
        //checkIn Number
        record.setEmail(Number);
        //checkIn address
        record.setLabel(locationAddress);

        Intent intent1 = new Intent();
        intent1.setAction("watchActions");
        intent1.putExtra("messagePath", "/check_in_request");
        intent1.putExtra("messageData", record);
        intent1.putExtra("devicetype", "gc");
        context.sendBroadcast(intent1);
    }

    /** Send contacts of the given type from the local store */
    public void sendContacts(String type) {

        // Reads up to the requested contact type from the local database and replies to the watch
        // with the contacts' names and numbers.
        WatchMessage msg = new WatchMessage();
        msg.setCount(103);
        msg.setSize(100);
        msg.setCode(305);
        msg.setPath("qresponse contacts");
        msg.setAction("5");
        msg.setTag("1");

        ValueHolder<Object> payload = new ValueHolder<>();
        msg.setPayload(payload);

        ContactsQueryResp value = new ContactsQueryResp();

        DbAdapter dbAdapter=DbAdapter.getInstance(context.getApplicationContext());

        // prepare list of contacts from cache
        ArrayList<CircleMember> list = new ArrayList<>();

        // Each query is passed 6. An unknown type, or a failing query, leaves the list empty, so
        // the watch still gets a reply with no contacts.
        try {
            if(type.equalsIgnoreCase("P")) {
                list = dbAdapter.selectSuggestedMembers(6);
            } else if(type.equalsIgnoreCase("S")) {
                list = dbAdapter.selectMembersFromDb(6);
            } else if(type.equalsIgnoreCase("C")){
                list =  dbAdapter.selectCreatorGroupMembers(6);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }


        List<ContactInfo> values = new ArrayList<>();

        // contacts without number or name are skipped
        for(CircleMember contact : list) {
            String number = contact.getNumber();
            String name = contact.getName();
            if((number != null) && (name != null) && !TextUtils.isEmpty(number) && !TextUtils.isEmpty(name)) {
                ContactInfo info = new ContactInfo();
                info.setCallerNumber(number);
                info.setCallerName(name);
                values.add(info);
            }
        }

        // The requested type is echoed back so the watch can match the reply to its query.
        value.setCustom1ContactsType(type);
        value.setContactInfoList(values);

        payload.setValue(value);

        MessageSender sender = FileMessageSender.getInstance();
        sender.initialize(context.getApplicationContext());

        // compose json message
        JSONObject jsonMessage = new JSONObject();
        // If the payload cannot be built, the method returns without sending anything.
        try {
            jsonMessage = MessagePayloadBuilder.buildPayload(msg);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // send the message
        sender.sendWithPriority("1", "5", jsonMessage);
    }

    //sending shadow me status
    private void sendShadowMeStatus(String registration, String followers, boolean isFollower, String leadNumber, String leadName, String lat,String lng, String address) {
        // The constructor takes address second, unlike this method, which takes it last; keep that
        // order when adding parameters. execute() runs the task on the default serial executor.
        ShadowMeResponseTask task = new ShadowMeResponseTask(this, address, isFollower, registration, followers, leadNumber, leadName, lat ,lng);
        task.execute();
    }

    // Builds a short address text for the coordinates, trying the geocoder twice
    public static String reverseGeocode(Context ctx, double lat, double lng) {

        // Static, so it can be used without an observer instance; Geocoder.getFromLocation blocks,
        // so call it off the main thread.
        Geocoder gcd = new Geocoder(ctx, Locale.getDefault());
        List<Address> addresses = null;
        final String NULLSTR = "";
        String addressText = NULLSTR;

        // Two attempts at most: the loop exits on the first non-null result, and a null result or
        // an exception leads to the second try.
        for (int loopcount = 0; loopcount < 2; loopcount++) {
            try {
                // An empty list is not null, so get(0) then throws; the catch resets the text to
                // empty and the loop retries.
                addresses = gcd.getFromLocation(lat, lng, 1);
                if (addresses != null) {

                    // Generate short version of address
                    String street = addresses.get(0).getThoroughfare();
                    String local = addresses.get(0).getSubLocality();
                    String city = addresses.get(0).getLocality();
                    // Joins sub-locality, street and city with ", ", skipping missing parts.
                    // Example: "Old Town", "Main St" and "Springfield" give "Old Town, Main St,
                    // Springfield", while a city alone gives "Springfield".
                    addressText = "";
                    if (local != null) addressText = local;
                    if ((street != null) && (local != null))
                        addressText = addressText + ", " + street;
                    else if ((street != null) && (local == null)) addressText = street;
                    if ((city != null) && !addressText.isEmpty())
                        addressText = addressText + ", " + city;
                    else if ((city != null) && addressText.isEmpty()) addressText = city;
                    // Fallback when all three parts are missing: country name, "- ", then postal
                    // code; either one may print as "null".
                    if (addressText.isEmpty()) {
                        // If neither locality, nor address is available, use country and zip code
                        String zip = addresses.get(0).getPostalCode();
                        addressText = addresses.get(0).getCountryName() + "- " + zip;
                    }
                    // Stops retrying once any non-null result has been processed, even if the text
                    // came from the fallback.
                    break;
                }
            } catch (Exception ex) {
                // An exception on the second attempt means an empty string is returned.
                addressText = NULLSTR;
                ex.printStackTrace();
            }
        }
        // It is possible we are unable to generate the address from lat lng
        return addressText;
    }

    private void postPscAction() {

        // Sends the status request 200 ms later on a Handler bound to the calling thread's Looper
        // instead of replying at once.
        StatusRequestRunnable runnable = new StatusRequestRunnable(this);
        new Handler().postDelayed(runnable, 200);

    }

    private boolean deactivateGc() {

        // The deactivate message has only path, action and tag; no payload is set.
        WatchMessage msg = new WatchMessage();

        msg.setPath("gc-mps-deactivate");
        msg.setAction("5");
        msg.setTag("1");

        // Returns the sender's result; the caller here does not look at it.
        MessageSender sender = FileMessageSender.getInstance();
        sender.initialize(context.getApplicationContext());

        // send the message
        return sender.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(msg));
    }


    /** Send the sos contact number to the watch */
    public void sendSosContact(String number) {

        // Replies with one contact of type "sos" whose name is empty; the only caller passes a
        // non-empty number.
        WatchMessage msg = new WatchMessage();
        msg.setCount(103);
        msg.setCode(305);
        msg.setPath("qresponse SOSContact");
        msg.setAction("1");
        msg.setTag("1");

        ValueHolder<Object> payload = new ValueHolder<>();
        msg.setPayload(payload);

        ContactsQueryResp value = new ContactsQueryResp();

        List<ContactInfo> values = new ArrayList<>();

        ContactInfo info = new ContactInfo();
        info.setCallerNumber(number);
        info.setCallerName("");
        values.add(info);

        value.setCustom1ContactsType("sos");
        value.setContactInfoList(values);

        payload.setValue(value);

        MessageSender sender = FileMessageSender.getInstance();
        sender.initialize(context.getApplicationContext());

        // compose json message
        JSONObject jsonMessage = new JSONObject();
        // As in sendContacts, a payload build failure skips the send.
        try {
            jsonMessage = MessagePayloadBuilder.buildPayload(msg);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // send the message
        sender.sendWithPriority("1", "5", jsonMessage);
    }
}
