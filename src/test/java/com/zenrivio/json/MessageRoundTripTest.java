package com.zenrivio.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrivio.datamodels.ContactInfo;
import com.zenrivio.datamodels.Group;
import com.zenrivio.datamodels.GroupInfoQueryResp;
import com.zenrivio.datamodels.PriorityCallNotifInfo;
import com.zenrivio.gcconstants.JsonKeyConstants;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class MessageRoundTripTest {

    @Test
    public void incomingPriorityCallReadsBackWithTheSameValues() {
        PriorityCallNotifInfo sent = new PriorityCallNotifInfo();
        sent.setSos(true);
        sent.setAction("pcall picked");
        sent.setCallId("17");
        sent.setTimestamp("1700000000000");
        sent.setAddress("Main St, Springfield");
        sent.setPriorityLevel("5");
        sent.setContent("Calling you now");
        sent.setCallerNumber("+15550100");
        sent.setCallerName("Sam");
        ValueHolder<PriorityCallNotifInfo> holder = new ValueHolder<PriorityCallNotifInfo>();
        holder.setValue(sent);
        WatchMessage message = new WatchMessage();
        message.setPath("pcall incoming");
        message.setPayload(holder);

        WatchMessage read = MessageParser.parseMessage(
                MessagePayloadBuilder.buildPayload(message).toString());

        assertEquals("pcall incoming", read.getPath());
        PriorityCallNotifInfo got = (PriorityCallNotifInfo) read.getPayload().getValue();
        assertTrue(got.isSos());
        assertEquals("pcall picked", got.getAction());
        assertEquals("17", got.getCallId());
        assertEquals("1700000000000", got.getTimestamp());
        assertEquals("Main St, Springfield", got.getAddress());
        assertEquals("5", got.getPriorityLevel());
        assertEquals("Calling you now", got.getContent());
        assertEquals("+15550100", got.getCallerNumber());
        assertEquals("Sam", got.getCallerName());
    }

    @Test
    public void aGroupsReplyKeepsMemberNamesAsWritten() throws Exception {
        ContactInfo member = new ContactInfo();
        member.setCallerName("Ann O'Neil \"Nan\"");
        Group group = new Group();
        group.setMembers(Arrays.asList(member));
        GroupInfoQueryResp reply = new GroupInfoQueryResp();
        reply.setGroups(Arrays.asList(group));
        ValueHolder<GroupInfoQueryResp> holder = new ValueHolder<GroupInfoQueryResp>();
        holder.setValue(reply);
        WatchMessage message = new WatchMessage();
        message.setPath("qresponse groups");
        message.setPayload(holder);

        JSONObject sent = MessagePayloadBuilder.buildPayload(message).getJSONObject(JsonKeyConstants.KEY_DATA);

        assertEquals("Ann O'Neil \"Nan\"", sent.getJSONArray("Groups").getJSONObject(0).getJSONArray("Members")
                .getJSONObject(0).getString("callerName"));
    }
}
