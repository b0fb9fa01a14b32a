/*
 * Builds REST URLs for the backend from a host read once from settings and sends each request by
 * one of three routes. Calls whose reply goes to a caller's listener go through the WebManager2
 * instance in requestSender. Posts with no reply listener are queued on the RequestQueue singleton
 * as ConfigData or BinaryRequest. fetchUserData polls once through a new ChatClient. Most POST
 * bodies are wrapped by MessageBuilder.wrapPayloadWithToken, while GET calls put the access token
 * and ids straight into the URL path. The listener fields keep only the listener from the most
 * recent call that sets them.
 */
package com.zenrivio.lib.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.places.PlaceMember;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.request.BinaryRequest;
import com.zenrivio.lib.request.ConfigData;
import com.zenrivio.lib.request.RequestQueue;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.listener.UpdateListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WebManager {

	private Context context;
	private AppPreferences userConfig;
	private DbAdapter dataStore;
	/** The backend's scheme and host, from the settings. */
	private String host;
	private String logTag = "WebManager";
	String lastUrl = null;
	/**
	 * Set by fetchUserInfo, fetchServerClock, fetchLocationHistory, fetchGroupMembersLocation and
	 * fetchReceiversDetails just before the field is passed to requestSender; each of these calls
	 * replaces the previous value.
	 */
	LocationCallback locationListener = null;
	/**
	 * Set by requestLocateOrTrack, fetchAppUsers, getShadowGroupInfo, deleteGroup and
	 * setLocationSharedGlobally; getFences takes a parameter of the same name and leaves this
	 * field unchanged.
	 */
	LocationCallback2 replyListener = null;
	String pendingRequest = null;
	/**
	 * Set only by downloadFile, and set before the document is parsed, so it changes even when the
	 * parse fails and nothing is sent.
	 */
	DownloadCallback downloadListener = null;
	/**
	 * One sender per WebManager, created with the instance and shared by every listener-based call
	 * on it.
	 */
	WebManager2 requestSender = new WebManager2();
	private int retryCount = 0;

	/**
	 * The host is copied here once, so a backend host changed in AppPreferences later is only seen
	 * by a WebManager built after the change.
	 */
	public WebManager(Context context) {
		this.context = context;
		this.userConfig = AppPreferences.getInstance(context);
		this.dataStore = DbAdapter.getInstance(context);
		this.host = userConfig.getBackendHost();
	}

	/**
	 * GET whose path ends with the access token and then senderNo; getDataWithRetry is given 2 and
	 * the current epoch time in milliseconds as text.
	 */
	public void fetchUserInfo(String senderNo, LocationCallback locationListener) {
		this.locationListener = locationListener;
		// ask the server for the user profile details
		String url = host + "/secureme/SecureMeCoreService.svc/RESTEndPoint/getUserInfo2/"
				+ this.userConfig.getUserAccessToken() + "/" + senderNo;

		this.requestSender.getDataWithRetry(url, this.context, this.locationListener, 2, String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * The registration id comes from AppPreferences rather than from a parameter, and the body is
	 * wrapped with a null token, unlike the calls that pass getUserAccessToken.
	 */
	public void saveGcmRegistrationId(String cellNo) {
		String regId = AppPreferences.getInstance(context)
				.getGcmRegId();
		String url = host + "/secureme/SecureMeCoreService.svc/RESTEndPoint/" + "SaveGcmRegID";
		JSONObject json = new JSONObject();

		try {
			json.put("CellNo", cellNo);
			json.put("GCMRegID", regId);

			json = MessageBuilder.wrapPayloadWithToken(json, this.context,
					null);

			// Sent without a listener; the only failure handled here is a JSONException from
			// building the body, which is printed and skips the send.
			this.requestSender.sendJson(url, json, this.context);

			AppLogger.debug("", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The queued body comes from buildAccessTokenPayload, so the token appears both inside Payload
	 * and at the top level; no listener is attached, and the outcome is left to RequestQueue.
	 */
	public void cancelAutoGroup(String cellNo) {
		String postData = buildAccessTokenPayload(cellNo,
				userConfig.getUserAccessToken());
		// the payload carries the access token, so only the number is logged
		FileLogger.logEvent(context, "AutoCancel", cellNo);

		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/DeleteShadowGroupByCellNo";
		ConfigData data = new ConfigData(context, url, postData, null, null);
		RequestQueue.getInstance(context).add(context, data);
	}

	/**
	 * Returns the empty string on every call; the result goes to the caller through RequestQueue,
	 * which receives the Bundle extras through ConfigData, not inside the JSON body.
	 */
	public String sendPushMessage(String gcmRegIdList, String message,
			String userPhone, String identifier, String messageid, Bundle extras) {
		String url = host + "/secureme/SecureMeCoreService.svc/RESTEndPoint/" + "SendPushMessage";
		// Key/value pairs are given in order; messageId is sent empty and time_to_live as the text
		// "-1".
		String postData = buildPushPayload("regIds", gcmRegIdList, "message", message,
				"request_code", userPhone, "request_type", identifier,
				"identifier", messageid, "messageId", "","time_to_live","-1");
		ConfigData data = new ConfigData(context, url, postData, null, extras);
		RequestQueue.getInstance(context).add(context, data);
		return "";
	}

	/**
	 * The caller's own number is read from the local DbAdapter and placed after the token in the
	 * GET path; getString is given 2.
	 */
	public void fetchServerClock(LocationCallback locationListener) {
		String cellNo = this.dataStore.getMyPhoneNumber();
		this.locationListener = locationListener;

		String url = host + "/secureme/SecureMeCoreService.svc/RESTEndPoint/getserverclock/"
				+ this.userConfig.getUserAccessToken() + "/" + cellNo;
		this.requestSender.getString(url, this.locationListener,
				this.context, 2);
	}

	/**
	 * Same body as sendPushMessage except that the id list goes under "contacts" instead of
	 * "regIds", and it is posted to the IncubationCommons service.
	 */
	public String pushMessageToContacts(String gcmRegIdList, String message,
                                        String userPhone, String identifier, String messageid, Bundle extras) {
		String url = host + "/secureme/IncubationCommons.svc/RESTEndPoint/" + "PushMessageToContacts";
		String postData = buildPushPayload("contacts", gcmRegIdList, "message", message,
				"request_code", userPhone, "request_type", identifier,
				"identifier", messageid, "messageId", "","time_to_live","-1");
		ConfigData data = new ConfigData(context, url, postData, null, extras);
		RequestQueue.getInstance(context).add(context, data);

		return "";
	}

	/**
	 * Two similar parameters: messageid goes under the "identifier" key and messageId under
	 * "messageId", while timeToLive replaces the fixed "-1" used by the other two push senders.
	 */
	public String pushMessageToContactsWithTtl(String gcmRegIdList, String message,
                                               String userPhone, String identifier, String messageid, Bundle extras,
                                               String messageId, String timeToLive) {
		String url = host + "/secureme/IncubationCommons.svc/RESTEndPoint/" + "PushMessageToContacts";
		String postData = buildPushPayload("contacts", gcmRegIdList, "message", message,
				"request_code", userPhone, "request_type", identifier,
				"identifier", messageid, "messageId", messageId,"time_to_live",timeToLive);
		ConfigData data = new ConfigData(context, url, postData, null, extras);
		RequestQueue.getInstance(context).add(context, data);

		return "";
	}

	/**
	 * Each odd parameter is a JSON key and the one after it is its value, giving seven pairs.
	 * SenderNo is then added from the local database, and the result is wrapped with the user's
	 * access token. For example, sendPushMessage produces regIds, message, request_code
	 * (userPhone), request_type (identifier), identifier (messageid), messageId "", time_to_live
	 * "-1" and SenderNo before wrapping. Returns null if a put or the wrap throws JSONException.
	 */
	private String buildPushPayload(String string, String gcmRegIdList,
                                    String string2, String message, String string3,
                                    String userPhone, String string4, String identifier,
                                    String string5, String extras, String string6, String messageId, String string7, String ttl1) {
		String payload = null;

		JSONObject json = new JSONObject();
		try {
			json.put(string, gcmRegIdList);
			json.put(string2, message);
			json.put(string3, userPhone);
			json.put(string4, identifier);
			json.put(string5, extras);
			json.put(string6, messageId);
			json.put(string7, ttl1);
			// Put after the caller's pairs, so it overwrites any value a caller passed under the
			// key "SenderNo".
			json.put("SenderNo",
					DbAdapter.getInstance(context).getMyPhoneNumber());

			json = MessageBuilder
					.wrapPayloadWithToken(
							json,
							this.context,
							AppPreferences.getInstance(context)
									.getUserAccessToken());

			payload = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return payload;
	}

	/**
	 * Nests the number and token under "Payload" and repeats the token at the top level, e.g.
	 * cellNo "123" gives {"Payload":{"CellNo":"123","AccessToken":token},"AccessToken":token}.
	 * Returns null if a put throws.
	 */
	public String buildAccessTokenPayload(String cellNo, String accessToken) {
		String payload = null;

		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();

		try {
			json2.put("CellNo", cellNo);
			json2.put("AccessToken", accessToken);

			json.put("Payload", json2);
			json.put("AccessToken", accessToken);

			payload = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return payload;
	}

	/**
	 * Builds a track reply holding the current GPS position, fixed sender fields and the requested
	 * mode, and posts it to ReceiveReplyForWebTrack. Any exception inside the try is discarded, so
	 * the JSON is still sent with whatever fields were put before it. If the exception comes
	 * before the URL is assigned, url is still null when it is handed to requestSender.
	 */
	public void requestLocateOrTrack(int id, int mode,
                                     LocationCallback2 locationRequestedListener) {
		replyListener = locationRequestedListener;
		String url = null;

		AppLogger.error(this.logTag,
				"Inside WebManager: Web Locate or track called.");

		SharedPreferences prefs = this.context.getSharedPreferences(
				"SessionID", 0);
		// This replaces the SessionID preferences just fetched, so usercontact below is read from
		// ESConfigurationLayer2.
		prefs = this.context.getSharedPreferences(
				"ESConfigurationLayer2", 0);

		JSONObject json = new JSONObject();

		try {
			AppLogger.error(this.logTag,
					"Inside WebManager: Web Locate or track: Creating Config Manager Object");

			AppLogger.error(this.logTag,
					"Inside WebManager: Web Locate or track: Config Manager Object Created");

			String requesterPhone = prefs.getString(
					"usercontact", "");

			// remove the "-" in the phone number.
			requesterPhone = requesterPhone.replaceAll("-", "");

			url = host + "/secureme/SecureMeCoreService.svc/RESTEndPoint/" + "ReceiveReplyForWebTrack";

			int sendertype = 28;

			int sessionId = 403;

			// getLocationWithFallback is asked for the GPS provider; its getLocation() may be null
			// when no fix is known.
			Location loc = LocationUtilityManager.getLocationWithFallback(context, LocationManager.GPS_PROVIDER).getLocation();
			String latitude = null;
			String longitude = null;

			// Uses the GPS fix from LocationUtilityManager when one is available; without one no
			// position is sent.
			if (loc != null) {
				latitude = String.valueOf(loc.getLatitude());
				longitude = String.valueOf(loc.getLongitude());
			} else {
				// Empty strings rather than null keep the lat and longi keys in the JSON, because
				// org.json's put with a null value removes the key.
				latitude = "";
				longitude = "";
			}

			// sender number, sender type and session are fixed values
			json.put("SenderNo", "910000000000");
			json.put("SenderReceiverID", sendertype);

			json.put("sessionID", sessionId);

			String fakeLoc = "";

			// readFakeLocation returns "" when the file is missing or unreadable, and trim() makes
			// a file of only whitespace or blank lines count as empty too.
			fakeLoc = readFakeLocation();
			// The two branches put the same lat, longi, RequestType and location values. They
			// differ only in fakeLAT and fakeLONG, which are fixed numbers when the file has text
			// and empty strings otherwise.
			if (fakeLoc.trim().length() > 0) {
				json.put("lat", latitude);
				json.put("longi", longitude);
				json.put("location", "Bangalore");
				json.put("RequestType", mode);
				json.put("fakeLAT", 12.39904938);
				json.put("fakeLONG", 18.65600989);
			} else {
				json.put("lat", latitude);
				json.put("longi", longitude);
				json.put("RequestType", mode);
				json.put("location", "Bangalore");
				json.put("fakeLAT", "");
				json.put("fakeLONG", "");
			}

		} catch (Exception e) {
		}

		String postData = json.toString();

		// The JSONObject itself is passed, with 0 as the last argument, and the reply goes to
		// replyListener.
		this.requestSender.sendJsonWithCallback(url, json, this.context,
				this.replyListener, 0);
	}

	// read the string from a file in sd card.
	// the string indicates that there is a fake location.
	private String readFakeLocation() {

		try {
			// The directory is a fixed subpath under the external storage root, and the file name
			// inside it is fixed too.
			File sdCard = Environment.getExternalStorageDirectory();
			String filePath = sdCard.getAbsolutePath() + "/McAfee/fake";
			File dir = new File(filePath);
			File file = new File(dir, "fakelocation.txt");

			StringBuilder text = new StringBuilder();
			String fakeLocation = "";
			if (file.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
				AppLogger.info("PriorityServices", "file contains: " + text);
				br.close();
				fakeLocation = text.toString();
			} else {
				fakeLocation = "";
			}
			return fakeLocation;
		} catch (IOException e) {
			AppLogger.debug("PriorityServices",
					"fake location read ERROR: " + e.toString());
			// An IOException while opening or reading is logged and treated the same as a missing
			// file.
			return "";
		}
	}

	/**
	 * Path order is token, other person's number, own number from the local database, then
	 * groupId; getString is given 2.
	 */
	public void fetchLocationHistory(String otherPersonCellNo, long groupId,
                                     LocationCallback locationListener) {
		String cellNo = dataStore.getMyPhoneNumber();
		this.locationListener = locationListener;

		// ask the server for the location history of the group
		String url = host + "/secureme/locationservice.svc/RESTEndPoint/GetLocationHistoryGroupHide"
				+ "/" + this.userConfig.getUserAccessToken() + "/"
				+ otherPersonCellNo + "/" + cellNo + "/" + groupId;

		this.requestSender.getString(url, this.locationListener,
				this.context, 2);

	}

	public void fetchGroupMembersLocation(long groupId,
                                          LocationCallback locationListener) {
		this.locationListener = locationListener;

		// The DbAdapter singleton is fetched again into the field before the caller's own number
		// is read for the path.
		dataStore = DbAdapter.getInstance(this.context);

		String url = host + "/secureme/locationservice.svc/RESTEndPoint/GetGroupMembersCurrentLocation"
				+ "/" + this.userConfig.getUserAccessToken() + "/" + groupId + "/"
				+ dataStore.getMyPhoneNumber();

		// Unlike fetchLocationHistory, this passes 0 as the last getString argument.
		this.requestSender.getString(url, this.locationListener,
				this.context, 0);
	}

	/**
	 * GET with the token and the given number in the path; the reply goes to locationListener,
	 * passed with 0.
	 */
	public void fetchReceiversDetails(String cellNo,
                                      LocationCallback locationListener) {
		this.locationListener = locationListener;

		String url = host + "/secureme/SecureMeCoreService.svc/RESTEndPoint/getReceiversDetails/"
				+ this.userConfig.getUserAccessToken() + "/"
				+ cellNo;

		this.requestSender.getString(url, this.locationListener,
				this.context, 0);
	}

	/**
	 * When logged in, the contacts are wrapped with the user's access token and posted to
	 * GetAppUsers. Otherwise they are wrapped through wrapPayloadWithDefaultToken and posted to
	 * GetAppUsersPre. requestId is forwarded unchanged in both cases.
	 */
	public void fetchAppUsers(JSONObject contactsJson, boolean isLoggedIn,
                              LocationCallback2 locationRequestedListener, int requestId) {
		replyListener = locationRequestedListener;

		JSONObject json = null;
		String url = null;
		if (isLoggedIn) {
			url = host + "/secureme/SecureMeCoreService.svc/RESTEndPoint/GetAppUsers";
			String token = userConfig.getUserAccessToken();
			json = MessageBuilder.wrapPayloadWithToken(contactsJson, this.context, token);
			this.requestSender.postStringWithCallback(url, json.toString(), this.context,
					this.replyListener, requestId);
		} else {
			url = host + "/secureme/SecureMeCoreService.svc/RESTEndPoint/GetAppUsersPre";
			json = MessageBuilder.wrapPayloadWithDefaultToken(contactsJson, this.context, "");
			this.requestSender.postStringWithCallback(url, json.toString(), this.context,
					this.replyListener, requestId);
		}
	}

	/**
	 * request is appended as the last path segment of the ShadowMe service, so the caller chooses
	 * the endpoint; the wrapped JSON is resent with 3.
	 */
	public void getShadowGroupInfo(JSONObject json, String request,
                                   LocationCallback2 replyListener) {
		this.replyListener = replyListener;

		String token = userConfig.getUserAccessToken();
		json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + request;
		this.requestSender.resendJsonWithCallback(url, json, this.context,
				this.replyListener, 3);
	}

	/**
	 * The GroupCallback goes straight to requestSender and is not kept in any field.
	 */
	public void createShadowGroup(JSONObject json, GroupCallback callbackListener) {

		String token = userConfig.getUserAccessToken();
		json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/CreateShadowGroup";
		this.requestSender.sendJsonWithCcCallback(url, json, this.context,
				callbackListener, 3);
	}

	/**
	 * GET with the token and group id in the path; the listener is passed directly with 3 and the
	 * current time in milliseconds as text.
	 */
	public void deleteShadowGroup(long groupId, MessageListener callback) {

		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/DeleteShadowGroup/"
				+ userConfig.getUserAccessToken() + "/" + groupId;
		this.requestSender.getDataWithListener(url, context, callback, 3, String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Wraps the caller's JSON with the access token and posts it without a listener.
	 */
	public void sendGroupReInvite(JSONObject json, String cellNo, int groupId) {

		String token = userConfig.getUserAccessToken();
		json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/SendGroupReInvite";
		this.requestSender.sendJson(url, json, this.context);
	}

	/**
	 * groupId is taken as text and put into the path as given; the callback is stored in
	 * replyListener before the GET.
	 */
	public void deleteGroup(String groupId, LocationCallback2 callback) {
		replyListener = callback;
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/DeleteGroup/" + userConfig.getUserAccessToken() + "/" + groupId;
		this.requestSender.getData(
				url, this.context, this.replyListener);
	}

	/**
	 * document must parse as a JSON object; if it does not, the JSONException is printed and no
	 * request is made.
	 */
	public void downloadFile(String document, DownloadCallback callback) {
		this.downloadListener = callback;
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/DownloadFile";

		try {
			String token = userConfig.getUserAccessToken();
			JSONObject payload = new JSONObject(document);
			payload = MessageBuilder.wrapPayloadWithToken(payload,
					this.context, token);
			// http post bytes
			this.requestSender.httpPostBytes(url, payload.toString(),
					3, this.downloadListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The location JSON is logged twice, then gzip-compressed and queued as a BinaryRequest. If
	 * compression fails, byteArray is still null when the request is built.
	 */
	public void updateUserLocation(JSONObject json) {
		String url = host + "/secureme/locationservice.svc/RESTEndPoint/" + "UpdateUserLocationV3";
		byte[] byteArray = null;
		String jsonString = json.toString();
		//logging info of the location details
		FileLogger.logEvent(context, "LocationHistoryUpdate",jsonString);
		FileLogger.logEvent(context, "LocationDetails","sending location to server" +jsonString);
		try {
			byteArray = gzipCompress(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		BinaryRequest data = new BinaryRequest(context, url, byteArray, null, null);
		RequestQueue.getInstance(context).add(context, data);
	}

	/**
	 * Compresses the string's bytes in the platform default charset into an in-memory gzip stream.
	 * Returns null if writing throws IOException.
	 */
	private static byte[] gzipCompress(String jsonString) {
		// The string length is only the starting capacity; the buffer grows as needed.
		ByteArrayOutputStream obj = new ByteArrayOutputStream(jsonString.length());
		GZIPOutputStream gzip = null;
		byte [] tmp = null;

		try {
			gzip = new GZIPOutputStream(obj);

			gzip.write(jsonString.getBytes());
			// Closing the gzip stream writes the gzip trailer, so toByteArray must come after
			// close or the output would be a truncated gzip stream.
			gzip.close();
			tmp = obj.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(obj != null)
					obj.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}

	/**
	 * A new ChatClient is made for each call, and pollStatus gets the GET URL, 1, the listener and
	 * the current time in milliseconds as text.
	 */
	public void fetchUserData(String cellNo, LocationCallback locationRequestedListener) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/GetUserDataV2/"
				+ userConfig.getUserAccessToken() + "/" + cellNo;

		ChatClient chatClient = new ChatClient();
		chatClient.pollStatus(url, 1, locationRequestedListener, String.valueOf(System.currentTimeMillis()));

	}

	/**
	 * Wraps the caller's JSON with the access token and posts it to ToggleIsActive without a
	 * listener.
	 */
	public void toggleIsActive(JSONObject json) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "ToggleIsActive";
		String token = AppPreferences.getInstance(context)
				.getUserAccessToken();

		json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);
		json.toString();
		this.requestSender.sendJson(url, json, this.context);
	}

	/**
	 * Same flow as toggleIsActive, but posted to ToggleIsLocationShared on the location service.
	 */
	public void toggleLocationShared(JSONObject json) {
		String url = host + "/secureme/locationservice.svc/RESTEndPoint/" + "ToggleIsLocationShared";
		String token = AppPreferences.getInstance(context)
				.getUserAccessToken();

		json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);

		json.toString();

		this.requestSender.sendJson(url, json, this.context);

	}

	/**
	 * Saves the fence's centre and radius for the account (a new fence when fenceId is empty),
	 * wrapped with the device's token. The reply's Result is the backend's fence id.
	 */
	public void saveFence(String accountId, String deviceId, String fenceId, int type,
			double lat, double lng, double radius, MessageListener listener) {

		String url = host + "/secureme/GeoFencingService.svc/RESTEndPoint/" + "SaveFence";
		JSONObject json = new JSONObject();

		try {
			json.put("FenceID", fenceId);
			json.put("SenderNo", accountId);
			json.put("FenceType", type);
			json.put("Lat", lat);
			json.put("Lng", lng);
			json.put("Radius", radius);

			json = MessageBuilder.wrapPayloadWithToken(json, this.context, deviceId);

			// The listener gets the reply; 2 and the current time in milliseconds are passed
			// through.
			this.requestSender.postDataWithListener(url, json.toString(), this.context, listener, 2, String.valueOf(System.currentTimeMillis()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * MessageBuilder builds the body from the fence id, name, validTill and both contact sets, and
	 * the result is wrapped with the access token before posting.
	 */
	public void saveFenceConfig(
			String fenceId,
			String fenceName,
			long validTill,
			Set<PlaceMember> listSelectedContacts,
			Set<PlaceMember> listDeselectedContacts,
			MessageListener listener) {

		String url = host + "/secureme/GeoFencingService.svc/RESTEndPoint/" + "SaveFenceConfig";
		// Build payload
		JSONObject jsn = MessageBuilder.buildGeoFenceRequest(context, fenceId,
				fenceName, validTill, listSelectedContacts,
				listDeselectedContacts);
		String token = AppPreferences.getInstance(context)
				.getUserAccessToken();
		jsn = MessageBuilder.wrapPayloadWithToken(jsn, this.context, token);

		this.requestSender.postDataWithListener(url, jsn.toString(), this.context, listener, 2, String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * The body holds the fence id and the caller's own number from the local database, wrapped
	 * with an empty string as the token argument, and is sent without a listener.
	 */
	public void deleteFence(String FenceId) {

		String url = host + "/secureme/GeoFencingService.svc/RESTEndPoint/" + "DeleteFence";
		JSONObject json = new JSONObject();

		try {
			json.put("FenceID", FenceId);
			json.put("SenderNo", DbAdapter.getInstance(context)
					.getMyPhoneNumber());

			json = MessageBuilder.wrapPayloadWithToken(json, this.context, "");

			this.requestSender.sendJson(url, json, this.context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as toggleLocationShared, posted to ToggleIsLocationSharedForGroup.
	 */
	public void toggleLocationSharedForGroup(JSONObject json) {
		String url = host + "/secureme/locationservice.svc/RESTEndPoint/" + "ToggleIsLocationSharedForGroup";
		String token = AppPreferences.getInstance(context)
				.getUserAccessToken();

		json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);

		json.toString();

		this.requestSender.sendJson(url, json, this.context);

	}

	/**
	 * fenceId must parse as a long for the call to be made. A NumberFormatException falls into the
	 * catch of Exception, so a non-numeric id sends nothing and the listener is not called.
	 */
	public void activateFence(String fenceId, UpdateListener listener, boolean isActivateGeoFences) {
		String url = host + "/secureme/GeoFencingService.svc/RESTEndPoint/" + "ActivateFence";
		JSONObject json = new JSONObject();

		try {
			json.put("FenceID", fenceId);
			json.put("SenderNo", DbAdapter.getInstance(context)
					.getMyPhoneNumber());

			String token = AppPreferences.getInstance(context)
					.getUserAccessToken();
			json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);

			// The parsed fence id and the isActivateGeoFences flag go to postDataWithGeoFence with
			// 3 and the current time in milliseconds.
			this.requestSender.postDataWithGeoFence(url, json.toString(), this.context, listener, Long.parseLong(fenceId), isActivateGeoFences, 3, String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Same body as activateFence, posted to DeActivateFence. This catch only handles
	 * JSONException, so a NumberFormatException from Long.parseLong reaches the caller and nothing
	 * is sent.
	 */
	public void deactivateFence(String fenceId, UpdateListener listener, boolean isActivateGeoFences) {

		String url = host + "/secureme/GeoFencingService.svc/RESTEndPoint/" + "DeActivateFence";
		JSONObject json = new JSONObject();

		try {
			json.put("FenceID", fenceId);
			json.put("SenderNo", DbAdapter.getInstance(context)
					.getMyPhoneNumber());

			String token = AppPreferences.getInstance(context)
					.getUserAccessToken();
			json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);

			this.requestSender.postDataWithGeoFence(url, json.toString(), this.context, listener, Long.parseLong(fenceId), isActivateGeoFences, 3, String.valueOf(System.currentTimeMillis()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The replyListener parameter is passed directly and the field of the same name is left
	 * unchanged; any exception while building or sending is printed.
	 */
	public void getFences(String cellNo, long ClientGroupID, LocationCallback2 replyListener) {

		String url = host + "/secureme/GeoFencingService.svc/RESTEndPoint/" + "GetFences";
		JSONObject json = new JSONObject();

		try {
			json.put("CellNo", cellNo);
			json.put("ClientGroupID", ClientGroupID);

			String token = AppPreferences.getInstance(context)
					.getUserAccessToken();
			json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);

			this.requestSender.postDataWithCallback(url, json.toString(), this.context, replyListener, 3, String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Stores the listener in replyListener, wraps the JSON with the access token and sends it with
	 * 1.
	 */
	public void setLocationSharedGlobally(JSONObject json,
                                          LocationCallback2 replyListener) {
		this.replyListener = replyListener;
		String url = host + "/secureme/locationservice.svc/RESTEndPoint/" + "SetIsLocationSharedGlobally";
		String token = AppPreferences.getInstance(context)
				.getUserAccessToken();

		json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);

		this.requestSender.sendJsonWithCallback(url, json, this.context,
				this.replyListener, 1);
	}

	/**
	 * The caller's JSON is posted as given, without being wrapped with a token.
	 */
	public void getOtp(JSONObject json, MessageListener callback) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "GetOTP";
		this.requestSender.sendJsonWithListener(url, json, this.context,
				callback, 2);
	}

	/**
	 * Like getOtp, the JSON is sent unwrapped, here with 0.
	 */
	public void checkVerificationStatus(JSONObject json,	MessageListener listener) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "CheckVerificationStatus";
		this.requestSender.sendJsonWithListener(url, json, this.context,
				listener, 0);
	}

	public void getLatLongByCellInfo(JSONObject jsmsg, MessageListener listener) {
		String url = host + "/secureme/locationservice.svc/RESTEndPoint/" + "GetLatLongByCellInfo";
		// Wrapped with an empty string as the token argument, not with the user's access token.
		JSONObject wrappedMessage = MessageBuilder.wrapPayloadWithToken(jsmsg, this.context, "");
		this.requestSender.sendJsonWithListener(url, wrappedMessage, this.context,
				listener, 0);
	}

	/**
	 * MessageBuilder builds the acceptance body, which is wrapped with a null token.
	 * sendAcceptance posts to the same endpoint, but through the queue and with a location.
	 */
	public void setIsAccepted(long clientGroupID, String otherMember,
                              boolean isAccepted, MessageListener listener) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "SetIsAccepted";
		JSONObject jsmsg = MessageBuilder.buildGroupAcceptance(clientGroupID, otherMember, isAccepted);
		jsmsg = MessageBuilder.wrapPayloadWithToken(jsmsg, this.context, null);
		this.requestSender.sendJsonWithListener(url, jsmsg, this.context,
				listener, 3);
	}

	public void pollPushMessages(String identifier, String deviceId, MessageListener listener) {

		String url = host + "/secureme/IncubationCommons.svc/RESTEndPoint/" + "PollPushMsg";
		JSONObject jsmsg = MessageBuilder.buildNotificationAckRequest(identifier, deviceId);

		// If MessageBuilder returns null, nothing is sent and the listener is never called.
		if(jsmsg!=null){
			jsmsg = MessageBuilder.wrapPayloadWithToken(jsmsg, this.context, null);
			this.requestSender.sendJsonWithListener(url, jsmsg, this.context,
					listener, 0);
		}
	}

	public void deletePushMessages(String displayedMessage, String deviceId,
                                   MessageListener listener) {
		String url = host + "/secureme/IncubationCommons.svc/RESTEndPoint/" + "DeletePushMsg";
		JSONObject jsmsg = MessageBuilder.buildMessageAckRequest(displayedMessage, deviceId);
		// As in pollPushMessages, a null body means no request and no callback.
		if(jsmsg!=null){
			jsmsg = MessageBuilder.wrapPayloadWithToken(jsmsg, this.context, null);
			this.requestSender.sendJsonWithListener(url, jsmsg, this.context,
					listener, 0);
		}
	}

	/**
	 * Queued through RequestQueue with no listener; the body comes from MessageBuilder and is
	 * wrapped with a null token.
	 */
	public void updateUserAppVersion(long clientGroupId, String versionName, String cellNo) {
		String url = host + "/secureme/ConfigurationService.svc/RESTEndPoint/"
				+ "UpdateUserAppVersion";
		JSONObject jsmsg = MessageBuilder.buildAppVersionRequest(cellNo, clientGroupId, versionName);
		jsmsg = MessageBuilder.wrapPayloadWithToken(jsmsg, this.context, null);
		ConfigData data = new ConfigData(context, url, jsmsg.toString(), null, null);
		RequestQueue.getInstance(context).add(context, data);
	}

	/**
	 * The JSON is posted unwrapped to SendSMSV2 with 3.
	 */
	public void sendSms(JSONObject json, MessageListener callback) {
		String url = host + "/secureme/Verifier.svc/RESTEndPoint/" + "SendSMSV2";

		// request
		this.requestSender.sendJsonWithListener(url, json, this.context,
				callback, 3);
	}

	/**
	 * The JSON is posted unwrapped to Verify with 3.
	 */
	public void verify(JSONObject json, MessageListener callback) {
		String url = host + "/secureme/Verifier.svc/RESTEndPoint/" + "Verify";

		// request
		this.requestSender.sendJsonWithListener(url, json, this.context,
				callback, 3);
	}

	/**
	 * Longitude comes before latitude, both here and in the buildLocationUpdate call.
	 */
	public void setShadowMeDestination(double longitude, double latitude, String address, long clientGroupId,  MessageListener listener) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "SetShadowMeDestination";
		JSONObject jsmsg = MessageBuilder.buildLocationUpdate(longitude, latitude, address, clientGroupId);
		jsmsg = MessageBuilder.wrapPayloadWithToken(jsmsg, this.context, null);
		this.requestSender.sendJsonWithListener(url, jsmsg, this.context, listener, 2);
	}

	/**
	 * lat and lon stay null when no GPS fix is known, and buildAcceptanceLocation receives them
	 * that way. The wrapped body is queued rather than sent through requestSender.
	 */
	public void sendAcceptance(String cellNo, long clientGroupID, boolean isAccepted) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "SetIsAccepted";
		String lat = null;
		String lon = null;
		Location loc = LocationUtilityManager.getLocationWithFallback(context, LocationManager.GPS_PROVIDER).getLocation();
		if(loc != null){
			lat = String.valueOf(loc.getLatitude());
			lon = String.valueOf(loc.getLongitude());
		}
		JSONObject jsonMessage = new JSONObject();
		jsonMessage = MessageBuilder.buildAcceptanceLocation(
				cellNo, isAccepted, clientGroupID, lat, lon);

		String token = AppPreferences.getInstance(context)
				.getUserAccessToken();

		jsonMessage = MessageBuilder.wrapPayloadWithToken(jsonMessage, this.context, token);
		FileLogger.logEvent(context, "WebManager", "Sending Acceptence for: " + jsonMessage.toString()+"Url:"+url);
		ConfigData data = new ConfigData(context, url, jsonMessage.toString(), null, null);
		RequestQueue.getInstance(context).add(context, data);
	}

	/**
	 * Package-private; the member list is turned into the request body by MessageBuilder, wrapped
	 * with a null token and sent with 3.
	 */
	void addMembersToShadowGroup(long clientGroupId,			List<CircleMember> values, boolean isSecureMe, MessageListener listener) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "AddMembersToShadowGroup";
		JSONObject jsmsg = MessageBuilder.buildGroupMembersRequest(clientGroupId, values, isSecureMe);
		jsmsg = MessageBuilder.wrapPayloadWithToken(jsmsg, this.context, null);
		this.requestSender.sendJsonWithListener(url, jsmsg, this.context, listener, 3);
	}

	/**
	 * The body comes from buildSharingStatusRequest, is wrapped with a null token and is sent with
	 * 1.
	 */
	void removeMemberFromShadowGroup(long clientGroupID,	String otherMember, MessageListener listener) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "RemoveMemberFromShadowGroup";
		JSONObject jsnMsg = MessageBuilder.wrapPayloadWithToken(MessageBuilder.buildSharingStatusRequest(clientGroupID, otherMember), this.context, null);
		this.requestSender.sendJsonWithListener(url, jsnMsg, this.context, listener, 1);
	}

	/**
	 * Wrapped with the access token and queued through RequestQueue; the reply is handled by the
	 * queue, not by this method.
	 */
	public void createFeedbackRecord(JSONObject json, MessageListener listener) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "CreateFeedbackRecord";

		String token = AppPreferences.getInstance(context)
				.getUserAccessToken();

		json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);

		ConfigData data = new ConfigData(context, url, json.toString(), null, null);
		RequestQueue.getInstance(context).add(context, data);
	}
	/**
	 * The JSON is sent as given with 1, and the reply goes to the listener.
	 */
	public void createBtDeviceRecord(JSONObject json, MessageListener listener) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "CreateBTDeviceRecord";

		String token = AppPreferences.getInstance(context)
				.getUserAccessToken();

		this.requestSender.sendJsonWithListener(url, json, this.context, listener, 1);
	}

	/**
	 * Where chat media is uploaded: the metadata JSON with the file's content in "File".
	 */
	public String getUploadUrl() {
		return host + "/secureme/ShadowMeService.svc/RESTEndPoint/UploadFile";
	}

	/**
	 * GET with the token and number in the path, sent through getDataWithSession with 3.
	 */
	public void getUserProfilePic(MessageListener callback, String cellNo) {
		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/GetUserProfilePic/" +
						AppPreferences.getInstance(context).getUserAccessToken() + "/"+ cellNo;

		this.requestSender.getDataWithSession(url, this.context, callback, 3);
	}



	/**
	 * MessageBuilder builds the body from the location info, app package, group, visibility flag
	 * and other member; it is wrapped with the access token and sent with 1.
	 */
	public void   showUserLocationForApp(boolean isShowable, long clientgroupId, String otherMember, String appPackage, LocationInfo info, MessageListener listener) {
		String token = AppPreferences.getInstance(context)
				.getUserAccessToken();

		String url = host + "/secureme/ShadowMeService.svc/RESTEndPoint/" + "ShowUserLocationForApp";

		JSONObject json = new JSONObject();

		json = MessageBuilder.buildLocationInfoMessage(this.context, info, appPackage, clientgroupId, isShowable, otherMember);
		json = MessageBuilder.wrapPayloadWithToken(json, this.context, token);

		this.requestSender.sendJsonWithListener(url, json, this.context, listener, 1);
	}
}
