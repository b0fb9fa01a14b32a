package com.zenrivio.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrivio.datamodels.PriorityCallNotifInfo;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;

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
}
