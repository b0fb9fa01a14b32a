/*
 * Builds a shadow-me reply on a background thread and sends it to the watch. The WatchMessage uses
 * the path "qresponse shadowme", the medium priority constant as its action and the JSON tag. Its
 * payload is a ValueHolder wrapping a ShadowMeStateInfo keyed by the observer's primaryCode, whose
 * contact list holds exactly one entry built from the constructor arguments. The message is
 * serialized by MessagePayloadBuilder and handed to the FileMessageSender singleton.
 */
package com.zenrivio.btfwservices;

import android.os.AsyncTask;

import com.zenrivio.datamodels.ShadowMeContactInfo;
import com.zenrivio.datamodels.ShadowMeStateInfo;
import com.zenrivio.json.MessagePayloadBuilder;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;

import java.util.ArrayList;
import java.util.List;

class ShadowMeResponseTask extends AsyncTask<Void, Void, Void > {
    /**
     * Sends the shadow-me state with one contact to the watch; the contact's address is
     * looked up from the coordinates when location is included.
     */
    final AppServiceContentObserver observer;
    final String shadowerText;
    final boolean withLocation;
    final String state;
    final String shadowersConnected;
    final String cellNumber;
    final String name;
    /**
     * Kept as text; latitude and longitude are read only when withLocation is true.
     */
    final String latitude;
    final String longitude;

    ShadowMeResponseTask (AppServiceContentObserver observer, String shadowerText, boolean withLocation, String state, String shadowersConnected, String cellNumber, String name, String latitude, String longitude) {
        this.observer = observer;
        this.shadowerText = shadowerText;
        this.withLocation = withLocation;
        this.state = state;
        this.shadowersConnected = shadowersConnected;
        this.cellNumber = cellNumber;
        this.name = name;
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
        stateInfo.setQueryId(observer.primaryCode);
        stateInfo.setGroupId("100");
        stateInfo.setExpiryInMilliSec("2 days");
        stateInfo.setShadowerText(shadowerText);
        // The same flag sets the shadower field and decides below whether geocoding runs.
        stateInfo.setShadower(withLocation);

        List<ShadowMeContactInfo> contacts = new ArrayList<ShadowMeContactInfo>();
        stateInfo.setContactInfo(contacts);

        ShadowMeContactInfo info = new ShadowMeContactInfo();
        info.setState(state);
        info.setNoOfShadowersConnected(shadowersConnected);
        info.setCellNumber(cellNumber);
        info.setName(name);

        if (withLocation) {
            // Double.valueOf needs both coordinates as decimal text such as 12.97; otherwise it
            // throws NumberFormatException, which this method does not catch.
            String addr = AppServiceContentObserver.reverseGeocode(observer.context,
                    Double.valueOf(latitude).doubleValue(),
                    Double.valueOf(longitude).doubleValue());
            info.setLocAddress(addr);
        } else {
            // Without location the address is sent as an empty string rather than left unset.
            info.setLocAddress("");
        }

        contacts.add(info);

        MessageSender msgSender = FileMessageSender.getInstance();
        // Initialized again before every send, here with the observer's context.
        msgSender.initialize(observer.context);
        msgSender.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(message));
        return null;
    }
}
