package com.zenrivio.gcconstants;

/**
 * Keys of the JSON messages exchanged with the watch. MessagePayloadBuilder writes and
 * MessageParser reads each message under these keys.
 */
public class JsonKeyConstants {
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_DATA = "data";
	public static final String KEY_ACTION = "action";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_TIMESTAMP_MILLISEC = "timestamp";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_CALL_ID = "callid";
	public static final String KEY_CALLER_NAME = "callername";
	public static final String KEY_CALLER_NUMBER = "callernumber";
	public static final String KEY_PCALLNAME = "pcallname";
	public static final String KEY_PCALLNUMBER = "pcallnumber";
	public static final String KEY_PCALL_CANNED_MSG = "cannedmsg";
	public static final String KEY_PCALL_IS_CANNED_MSG = "iscannedmsg";
	public static final String KEY_PRIORITY_LEVEL = "prioritylevel";
	public static final String KEY_SOS = "sos";
	public static final String KEY_CONTACTS_QUERY_TYPE = "querytype";
	public static final String KEY_ISMISSDCALL = "ismisssedcall";
	public static final String KEY_TICKERTEXT = "tickertext";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LONG = "long";
}
