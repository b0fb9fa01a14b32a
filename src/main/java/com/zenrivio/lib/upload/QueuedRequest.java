package com.zenrivio.lib.upload;

import android.content.Context;
import android.os.Bundle;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.network.WebManager;
import com.zenrivio.lib.request.ConfigData;
import com.zenrivio.listener.MessageListener;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat media upload: the metadata JSON (FileName, Recipients, GroupID, ...) with the file's
 * content added as Base64 under "File" when the request is sent, so the file is read then.
 */
public class QueuedRequest extends ConfigData {

	private final String filePath;

	public QueuedRequest(Context context, String metadata, String filePath, MessageListener listener, Bundle extras) {
		super(context, new WebManager(context).getUploadUrl(), metadata, listener, extras);
		this.filePath = filePath;
	}

	@Override
	protected String send() {
		try {
			JSONObject upload = new JSONObject(body);
			upload.put("File", UtilityManager.encodeFileBase64(new File(filePath)));
			return post(upload.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
