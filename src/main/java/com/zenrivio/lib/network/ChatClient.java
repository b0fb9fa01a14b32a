/*
 * Sends chat payloads and files to HTTP endpoints. sendChatMessage posts a UTF-8 string body
 * through AQuery and hands the String reply to ChatMessageHandler, except that an endpoint
 * containing "DownloadFile" is routed to uploadFile, which posts the payload's raw bytes and
 * expects JSON back. downloadFile and pollStatus issue requests whose JSON replies go to
 * DownloadFileHandler and PollStatusHandler. Each asynchronous entry point stores its request
 * number in its own field (requestId, lastCode, pollId, sequence) before passing this client to
 * its handler. postBytes is the only blocking path: it posts octet-stream bytes and returns the
 * body text, or the marker "#ERROR#".
 */
package com.zenrivio.lib.network;

import android.annotation.SuppressLint;
import android.content.Context;

import com.androidquery.AQuery;
import com.quasarix.commonutility.logging.AppLog;
import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.request.ConfigData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ChatClient {

	Context context = null;
	ConfigData config = null;
	long sessionId = -13;
	Thread worker;
	AQuery query = null;
	String chatId = "";
	ArrayList<String> queue = new ArrayList<String>();
	String lastResponse = "";
	String baseUrl = "";
	int requestId = -13;
	@SuppressLint("DefaultLocale")
	int lastCode = -13;
	int pollId = -13;
	int sequence = -13;

	/**
	 * Leaves context, config and query unset. The request methods build AQuery from context, so
	 * requests need the four-argument constructor.
	 */
	public ChatClient() {

	}



	public ChatClient(Context ctx, ConfigData config, long identifier,
			String baseUrl) {
		this.context = ctx;
		this.config = config;
		this.sessionId = identifier;
		this.baseUrl = baseUrl;
		this.query = new AQuery(ctx);

	}


	
	/**
	 * Records reqId in requestId, then sends the payload as a UTF-8 string entity, with the String
	 * reply going to ChatMessageHandler. Any exception, including one from a null endPoint at the
	 * contains check, is printed and the callback is never called.
	 */
	public void sendChatMessage(final String endPoint,
			final String payload, final int reqId,
			final MessageListener callback) {
		FileLogger.logEvent(context, "ChatModule", "Chat Started");
		try {
			requestId = reqId;
			AppLog.info("QueueLog", "Before "+payload);
			// The payload is placed under the "%entity" key of the parameter map handed to
			// query.ajax.
			StringEntity params = new StringEntity(payload, "UTF-8");
			Map<String, Object> searchParams = new HashMap<String, Object>();
			searchParams.put("%entity", params);
			// The check runs after the string entity is built, but that entity is not passed on:
			// uploadFile gets the raw payload string and an empty format. For example, an endpoint
			// ending in "/DownloadFile?id=1" takes this upload path and returns before the ajax
			// call.
			if(endPoint.contains("DownloadFile"))
			{
				AppLog.error("YESS","TRUEEEEEEEEEEEE");
				uploadFile(endPoint, payload, reqId, callback, "");
				return;
			}
			AQuery query = new AQuery(context);
			query.ajax(endPoint, searchParams, String.class,
					new ChatMessageHandler(this, endPoint, payload, callback));

		} catch (Exception error) {

			error.printStackTrace();

		}
	}



	/**
	 * The chatId argument is the URL that is fetched. reqId is kept in lastCode, and the JSON
	 * reply, together with the target path, goes to DownloadFileHandler.
	 */
	public void downloadFile(final String chatId, int reqId,
			final MessageListener callback, final String path) {
		lastCode = reqId;
		AQuery query = new AQuery(context);
		try {
			query.ajax(chatId, JSONObject.class,
					new DownloadFileHandler(this, chatId, callback, path));

		} catch (Exception error) {

			error.printStackTrace();

		}
	}

	/**
	 * Stores reqId in pollId and fetches endPoint as JSON. The reply goes to PollStatusHandler
	 * along with chatId and the LocationCallback.
	 */
	public void pollStatus(final String endPoint, int reqId,
			final LocationCallback callback, final String chatId) {
		pollId = reqId;
		AQuery query = new AQuery(context);
		try {
			query.ajax(endPoint,
					JSONObject.class,
					new PollStatusHandler(this, endPoint, callback, chatId));

		} catch (Exception error) {

			error.printStackTrace();

		}
	}

	/**
	 * Posts imgBytes as a byte entity and hands the JSON reply to UploadFileHandler with the
	 * format string. reqId is kept in sequence. Any exception here is swallowed without a log, and
	 * the callback is not called.
	 */
	public void uploadFile(final String endPoint, final String imgBytes, int reqId,
			final MessageListener callback, String format) {
		try {
			
			// getBytes() without a charset uses the platform default, unlike the explicit UTF-8 in
			// sendChatMessage.
			byte[] data = imgBytes.getBytes();
			ByteArrayEntity params = new ByteArrayEntity(data);
			Map<String, Object> searchParams = new HashMap<String, Object>();
			searchParams.put("%entity", params);
			sequence = reqId;
			AQuery query = new AQuery(context);
			query.ajax(endPoint, searchParams, JSONObject.class,
					new UploadFileHandler(this, endPoint, imgBytes, callback, format));
		} catch (Exception error) {

			
		}
	}
	/**
	 * Blocks until the whole response is read, so it must run off the main thread. Any exception
	 * during execute or read gives the literal "#ERROR#", which callers have to compare against.
	 */
	public String postBytes(final String URL, byte[] data) {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(URL);
		httpPost.addHeader("Content-Type", "application/octet-stream");
		ByteArrayEntity se = new ByteArrayEntity(data);
		httpPost.setEntity(se);

		try {
			HttpResponse response = httpClient.execute(httpPost);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = reader.readLine();
			StringBuffer buffer = new StringBuffer();

			// readLine drops line terminators, so a body "a\nb" comes back as "ab".
			while (line != null) {
				buffer.append(line);
				line = reader.readLine();
			}

			return buffer.toString();
		} catch (Exception error) {

			error.printStackTrace();
		}

		return "#ERROR#";

	}



}
