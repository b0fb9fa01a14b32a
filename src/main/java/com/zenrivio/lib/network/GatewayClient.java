/*
 * Turns each server operation into background work. Most public methods build a fresh WebManager,
 * wrap it with their arguments in a task object, start that task on a new Thread and return at
 * once, and the boolean ones always return true, so results reach callers only through callbacks.
 * syncServerTime, sendWithBundle and loadData use AsyncTask instead, while postJson and
 * lookupNumber call WebManager on the caller's thread. Task and handler classes reach back into
 * this instance through package-private fields: context, dataStore, mainHandler for posting
 * results to the main looper, and result slots such as geoFenceData and responseData that handlers
 * overwrite.
 */
package com.zenrivio.lib.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.Callback;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.location2.AppLogger;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayClient {

	private static final String TAG = GatewayClient.class.getSimpleName();
	Context context = null;
	/**
	 * Written by both GeoFenceDataHandler and FetchGroupsHandler. GeoFenceCallbackTask reads this
	 * field when it runs on the main thread, not a copy, so it sees whichever reply was written
	 * last.
	 */
	String geoFenceData = null;
	/**
	 * Set by PostJsonResponseHandler to the latest getShadowGroupInfo reply just before that reply
	 * is passed to the GroupCallback.
	 */
	String responseData = null;
	String sendResult = null;
	String lastResponse = null;
	String lastToken = null;
	boolean enabled = false;
	Double latitude = 0d;
	Double longitude = 0d;
	Double radius = 0d;
	Double threshold = 0d;
	DbAdapter dataStore = null;
	/**
	 * Bound to the main looper in the constructor. The geo-fence and groups handlers post their
	 * result runnables here, so those callbacks run on the UI thread.
	 */
	Handler mainHandler;

	// Lets the worker classes of this package reach the private parser.
	static ArrayList<CircleMember> parseContactsOf(GatewayClient gateway, String input) {
		return gateway.parseContacts(input);
	}

	/**
	 * A null context fails immediately with NullPointerException instead of later inside a task.
	 * Because the Handler is built from the context's main looper, the client can be created on
	 * any thread.
	 */
	public GatewayClient(Context ctx) {

		if (ctx == null) {
			throw new NullPointerException("Context cannot be null");
		} else {
			this.context = ctx;
			this.dataStore = DbAdapter.getInstance(context);
			mainHandler = new Handler(ctx.getMainLooper());
		}

	}

	/**
	 * fencingId becomes PostJsonTask's endpoint. The GroupCallback is called by
	 * PostJsonResponseHandler directly, not through mainHandler, so it runs on whatever thread
	 * delivers the reply.
	 */
	public boolean postJsonAsync(final Context context,
			final JSONObject data, final String fencingId,
			final GroupCallback callback) {

		WebManager connection = new WebManager(context);
		PostJsonTask task = new PostJsonTask(this, connection, data, fencingId,
				callback);
		new Thread(task).start();

		return true;

	}

	/**
	 * Unlike postJsonAsync, this calls createShadowGroup on the caller's thread.
	 */
	public boolean postJson(final Context context, final JSONObject data,
			final GroupCallback callback) {
		WebManager connection = new WebManager(context);
		connection.createShadowGroup(data, callback);
		return true;

	}

	public boolean fetchById(long circleId, MessageListener listener) {

		WebManager connection = new WebManager(context);
		FetchByIdTask task = new FetchByIdTask(this, connection, circleId,
				listener);
		new Thread(task).start();

		return true;
	}

	/**
	 * The retry count is handed to SubmitWithRetryTask. This method takes no callback, so the
	 * caller learns nothing of the outcome.
	 */
	public void submitWithRetry(final Context context,
			final JSONObject data, final String serialNumber,
			final int retries) {

		WebManager connection = new WebManager(context);
		SubmitWithRetryTask task = new SubmitWithRetryTask(this, connection,
				data, serialNumber, retries);
		new Thread(task).start();

	}

	public boolean submitData(final Context context,
			final JSONObject data, final GroupCallback callback) {

		WebManager connection = new WebManager(context);
		SubmitDataTask task = new SubmitDataTask(this, connection, data,
				callback);
		new Thread(task).start();
		return true;
	}

	public boolean submitDataWithFlag(final Context context,
			final JSONObject data, final boolean postJson,
			final GroupCallback callback) {

		WebManager connection = new WebManager(context);
		SubmitDataWithFlagTask task = new SubmitDataWithFlagTask(this,
				connection, data, postJson, callback);
		new Thread(task).start();

		return true;
	}

	/**
	 * Like several methods above, this uses the Context argument for its WebManager rather than
	 * the context field.
	 */
	public boolean fetchString(Context context, final String endPoint,
			final GroupCallback callback) {

		WebManager connection = new WebManager(context);
		FetchStringTask task = new FetchStringTask(this, connection, endPoint,
				callback);
		new Thread(task).start();

		return true;

	}

	/**
	 * The string is handed, on a worker thread, to WebManager.saveGcmRegistrationId by
	 * SendRequestTask, with no callback.
	 */
	public void sendRequest(final String endpoint) {
		WebManager connection = new WebManager(context);
		Thread worker = new Thread(
				new SendRequestTask(this, connection, endpoint));
		worker.start();
	}

	public void syncServerTime() {

		// An AsyncTask whose handler stores the server clock offset in preferences.
		// AsyncTask.execute is meant to be called from the main thread.
		new ServerTimeSyncTask(this).execute();

	}

	/**
	 * A null senderId is only logged, and the callback is never called, so a caller waiting on it
	 * hears nothing.
	 */
	public void fetchGeoFences(String senderId,
			final GeoFenceCallback callback) {
		if (senderId == null) {
			AppLogger.debug(TAG, "Sender number is null");
			return;
		}

		AppLogger.info(TAG, "Retreving Geo-fence data");
		WebManager connection = new WebManager(context);
		FetchGeoFencesTask task = new FetchGeoFencesTask(this, connection,
				senderId, callback);
		new Thread(task).start();

	}

	/**
	 * Any exception while creating the task is swallowed. Storing the member locations and
	 * broadcasting the marker update happen later, in RefreshGeoFencesHandler.
	 */
	public void refreshGeoFences(final long groupId) {
		try {
			final WebManager connection = new WebManager(context);
			final DbAdapter dataStore = DbAdapter.getInstance(context);
			RefreshGeoFencesTask task = new RefreshGeoFencesTask(this,
					connection, groupId, dataStore);
			new Thread(task).start();
		} catch (Exception error) {
		}
	}

	/**
	 * Unlike fetchGeoFences, there is no null check on senderId here. The parsed member list
	 * arrives on the main thread through GroupsCallbackTask.
	 */
	public void fetchGroups(final String senderId,
			final GroupsCallback callback) {
		WebManager connection = new WebManager(context);
		FetchGroupsTask task = new FetchGroupsTask(this, connection, senderId,
				callback);
		new Thread(task).start();

	}

	/**
	 * Always returns a list: empty for null input. If a JSONException is thrown midway, the contacts added
	 * before it are kept.
	 */
	private ArrayList<CircleMember> parseContacts(String input) {

		ArrayList<CircleMember> contacts = new ArrayList<CircleMember>();
		if (input != null) {
			try {
				final JSONArray records = new JSONArray(input);
				for (int tracker = 0; tracker < records.length(); ++tracker) {
					// Each element must be an array with the number at index 0 and the name at
					// index 1. For example, [["5550100","Home"],["5550101",""]] gives Home and
					// Unknown.
					final JSONArray current = records.getJSONArray(tracker);
					final String deviceNumber = current.getString(0);
					final String deviceName = current.getString(1);
					// Only an empty name counts as missing, and such an entry is stored as
					// "Unknown" with its number.
					if (deviceName != null && !deviceName.equalsIgnoreCase("")) {
						contacts.add(new CircleMember(deviceName.toString(),
								deviceNumber.toString()));
					} else {
						contacts.add(new CircleMember("Unknown", deviceNumber
								.toString()));
					}

				}
			} catch (JSONException error) {
				error.printStackTrace();
			}
		}
		return contacts;
	}

	/**
	 * The arguments are reordered into the task: transform becomes action, subscriberId becomes
	 * userId, thresholdToken becomes token, content becomes deviceId and senderId becomes prefix.
	 * The task sends nothing when transform is null.
	 */
	public void sendWithBundle(final String subscriberId,
			final String transform, final String senderId,
			final String thresholdToken, final String content,
			final Bundle keyParams) {

		SendWithBundleTask task = new SendWithBundleTask(this, transform,
				subscriberId, thresholdToken, content, senderId, keyParams);
		task.execute();

	}

	/**
	 * simId is the endpoint that LoadDataTask passes to WebManager.downloadFile in the background.
	 */
	public void loadData(Context ctx, final String simId,
			final DownloadCallback callback) {

		LoadDataTask task = new LoadDataTask(this, ctx, simId, callback);
		task.execute();

	}

	/**
	 * The task sends the payload through WebManager.updateUserLocation, and no result is reported.
	 */
	public void uploadJson(final JSONObject data) {

		WebManager connection = new WebManager(context);
		UploadJsonTask task = new UploadJsonTask(this, connection, data);
		new Thread(task).start();
	}

	/**
	 * The caller's callback goes straight to WebManager.fetchUserData and is not posted through
	 * mainHandler.
	 */
	public void fetchWithCallback(final String endPoint,
			final LocationCallback callback) {

		WebManager connection = new WebManager(context);
		FetchWithCallbackTask task = new FetchWithCallbackTask(this,
				connection, endPoint, callback);
		new Thread(task).start();

	}

	/**
	 * The task sends the payload through WebManager.toggleIsActive, and no result is reported.
	 */
	public void updateJson(final JSONObject payload) {

		WebManager connection = new WebManager(context);
		UpdateJsonTask task = new UpdateJsonTask(this, connection, payload);
		new Thread(task).start();

	}

	/**
	 * The task sends the payload through WebManager.toggleLocationShared, and no result is
	 * reported.
	 */
	public void saveJson(final JSONObject parameters) {

		WebManager connection = new WebManager(context);
		SaveJsonTask task = new SaveJsonTask(this, connection, parameters);
		new Thread(task).start();
	}

	public void removeJson(final JSONObject data) {
		WebManager connection = new WebManager(context);
		RemoveJsonTask task = new RemoveJsonTask(this, connection, data);
		new Thread(task).start();
	}

	public void createItem(JSONObject object, MessageListener listener) {
		WebManager connection = new WebManager(context);
		CreateItemTask task = new CreateItemTask(this, connection, object,
				listener);
		new Thread(task).start();
	}

	public void updateItem(JSONObject object, MessageListener listener) {
		WebManager connection = new WebManager(context);
		UpdateItemTask task = new UpdateItemTask(this, connection, object,
				listener);
		new Thread(task).start();
	}

	public void deleteItem(final JSONObject object, MessageListener listener) {

		WebManager connection = new WebManager(context);
		DeleteItemTask task = new DeleteItemTask(this, connection, object,
				listener);
		new Thread(task).start();
	}

	public void setGeoFenceEnabled(long tokenId, String threshold,
			boolean enabled, MessageListener listener) {

		WebManager connection = new WebManager(context);
		SetGeoFenceEnabledTask task = new SetGeoFenceEnabledTask(this,
				connection, tokenId, threshold, enabled, listener);
		new Thread(task).start();

	}

	public void authenticate(final String subscriberId,
			final String thresholdToken, final MessageListener callback) {
		WebManager connection = new WebManager(context);
		AuthenticateTask task = new AuthenticateTask(this, connection,
				subscriberId, thresholdToken, callback);
		new Thread(task).start();

	}

	public void sendRecord(long fencingId, String categoryToken,
			String currentToken) {
		WebManager connection = new WebManager(context);

		SendRecordTask task = new SendRecordTask(this, connection, fencingId,
				categoryToken, currentToken);
		new Thread(task).start();
	}

	public void submitItem(JSONObject object, MessageListener listener) {
		WebManager connection = new WebManager(context);
		SubmitItemTask task = new SubmitItemTask(this, connection, object,
				listener);
		new Thread(task).start();
	}

	public void validateItem(JSONObject object, MessageListener listener) {
		WebManager connection = new WebManager(context);
		ValidateItemTask task = new ValidateItemTask(this, connection, object,
				listener);
		new Thread(task).start();
	}

	public void createGeoFence(double d, double e, String categoryToken,
			long interval, MessageListener listener) {
		WebManager connection = new WebManager(context);
		CreateGeoFenceTask task = new CreateGeoFenceTask(this, connection,
				d, e, categoryToken, interval, listener);
		new Thread(task).start();
	}

	public void requestUpdate(final String senderId, long timeStamp,
			boolean ts) {
		WebManager view = new WebManager(context);
		Thread worker = new Thread(new RequestUpdateTask(this, view, senderId,
				timeStamp, ts));
		worker.start();
	}

	public void syncGeoFences(long geo_id, List<CircleMember> lst,
			boolean isActive, MessageListener listener) {
		WebManager view = new WebManager(context);
		Thread worker = new Thread(new SyncGeoFencesTask(this, view, geo_id,
				lst, isActive, listener));
		worker.start();

	}

	public void updateLocationSettings(long geoFenceId,
			String locationSettings, MessageListener listener) {
		WebManager connection = new WebManager(context);
		Thread worker = new Thread(new UpdateLocationSettingsTask(this,
				connection, geoFenceId, locationSettings, listener));
		worker.start();
	}

	public void postItem(JSONObject object, MessageListener listener) {
		WebManager connection = new WebManager(context);
		PostItemTask task = new PostItemTask(this, connection, object, listener);
		new Thread(task).start();

	}

	public void putItem(JSONObject object, MessageListener listener) {
		WebManager connection = new WebManager(context);
		PutItemTask task = new PutItemTask(this, connection, object, listener);
		new Thread(task).start();

	}

	/**
	 * The only operation built on HttpFetcher rather than WebManager.
	 */
	public void fetchContent(final String endPoint,
			final ContentCallback callback) {
		HttpFetcher connection = new HttpFetcher();
		FetchContentTask task = new FetchContentTask(this, connection,
				endPoint, callback);
		new Thread(task).start();
	}

	public void sendLocation(boolean ts, long geo_id, String catToken,
			String locationToken, LocationInfo location, MessageListener listener) {
		WebManager connection = new WebManager(context);
		SendLocationTask task = new SendLocationTask(this, connection, ts, geo_id,
				catToken, locationToken, location, listener);
		new Thread(task).start();

	}

	/**
	 * Looks the number up on the server: callback gets the user's details when the server knows
	 * the number, and null otherwise.
	 */
	public void lookupNumber(String number, final Callback callback) {
		new WebManager(context).fetchUserInfo(number, new LocationCallback() {
			@Override
			public void onResponse(String response) {
				// "NetworkError" is the string RetryingJsonHandler and RetryingRefreshHandler
				// report once retries run out. Checking it first maps that case to null before
				// isSuccessResponse is asked.
				boolean known = !"NetworkError".equals(response) && new WebManager2().isSuccessResponse(response);
				callback.run(known ? response : null);
			}
		});
	}

}
