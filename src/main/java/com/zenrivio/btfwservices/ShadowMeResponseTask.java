package com.zenrivio.btfwservices;

import android.os.AsyncTask;

import com.zenrivio.datamodels.ShadowMeContactInfo;
import com.zenrivio.datamodels.ShadowMeStateInfo;
import com.zenrivio.json.MessagePayloadBuilder;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs off the main thread because reverse geocoding can block. The result is sent but not
 * checked.
 */
class ShadowMeResponseTask extends AsyncTask<Void, Void, Void > {
    /**
     * Sends the shadow-me state with one contact to the watch; the contact's address is
     * looked up from the coordinates when location is included.
     */
    final AppServiceContentObserver observer;
    final String statusText;
    final boolean withLocation;
    final String contactName;
    final String contactNumber;
    final String contactEmail;
    final String contactDetail;
    final String latitude;
    final String longitude;

    ShadowMeResponseTask (AppServiceContentObserver observer, String statusText, boolean withLocation, String contactName, String contactNumber, String contactEmail, String contactDetail, String latitude, String longitude) {
        this.observer = observer;
        this.statusText = statusText;
        this.withLocation = withLocation;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactEmail = contactEmail;
        this.contactDetail = contactDetail;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        WatchMessage message = new WatchMessage();
        message.setPath("qresponse shadowme");
        message.setAction(Constants.BLE_FW_MESSAGE_MEDIUM_PRIORITY);
        message.setTag(Constants.BLE_FW_MSG_TYPE_JSON);

        ValueHolder holder = new ValueHolder();
        message.setPayload(holder);

        ShadowMeStateInfo stateInfo = new ShadowMeStateInfo();
        holder.setValue(stateInfo);
        // The query id comes from the observer's current primaryCode when the task runs, not when
        // it was created.
        stateInfo.setQueryId(observer.primaryCode);
        stateInfo.setGroupId("100");
        stateInfo.setExpiryInMilliSec("2 days");
        stateInfo.setShadowerText(statusText);
        stateInfo.setShadower(withLocation);

        // The list always holds exactly one contact.
        List<ShadowMeContactInfo> contacts = new ArrayList<ShadowMeContactInfo>();
        stateInfo.setContactInfo(contacts);

        ShadowMeContactInfo info = new ShadowMeContactInfo();
        // Each setter takes the argument shown, so callers must pass arguments in constructor
        // order. For example, the contact's name field comes from contactDetail.
        info.setState(contactName);
        info.setNoOfShadowersConnected(contactNumber);
        info.setCellNumber(contactEmail);
        info.setName(contactDetail);

        if (withLocation) {
            // Latitude and longitude are parsed only when location is requested. A null or
            // non-numeric value then throws in the background thread.
            String addr = AppServiceContentObserver.reverseGeocode(observer.context,
                    Double.valueOf(latitude).doubleValue(),
                    Double.valueOf(longitude).doubleValue());
            info.setLocAddress(addr);
        } else {
            info.setLocAddress("");
        }

        contacts.add(info);

        MessageSender msgSender = FileMessageSender.getInstance();
        msgSender.initialize(observer.context);
        msgSender.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(message));
        return null;
    }
}
