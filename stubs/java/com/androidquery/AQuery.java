/*
 * Stand-in for android-query's AQuery: runs a request off the main thread over HttpURLConnection and hands the reply,
 * as String or JSONObject, to the callback on the main looper. (With the served 0.25.9 jar in its place, the home
 * map's markers and the end of a ShadowMe session never reach their callbacks in the job tests.)
 */
package com.androidquery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AQuery {

    /** Status code of a request that got no reply. */
    public static final int NETWORK_ERROR = -101;

    private static final int TIMEOUT = 30000;

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "aquery");
        t.setDaemon(true);
        return t;
    });

    public AQuery(Context context) {
    }

    /** GET url. */
    public <T> AQuery ajax(String url, Class<T> type, AjaxCallback<T> callback) {
        return ajax(url, null, type, callback);
    }

    /** POST of params' "%entity" body to url (a GET when params is null). */
    public <T> AQuery ajax(final String url, final Map<String, ?> params, final Class<T> type,
            final AjaxCallback<T> callback) {
        WORKERS.execute(() -> {
            AjaxStatus status = null;
            String body = null;
            for (int attempt = 0; status == null; attempt++) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    if (params != null) {
                        send(connection, (HttpEntity) params.get("%entity"));
                    }
                    int code = connection.getResponseCode();
                    body = code / 100 == 2 ? read(connection.getInputStream()) : null;
                    status = new AjaxStatus(code, connection.getResponseMessage());
                    connection.disconnect();
                } catch (IOException e) {
                    if (attempt >= callback.retries()) {
                        status = new AjaxStatus(NETWORK_ERROR, String.valueOf(e));
                    }
                }
            }
            final AjaxStatus done = status;
            final T result = convert(body, type);
            new Handler(Looper.getMainLooper()).post(() -> callback.callback(url, result, done));
        });
        return this;
    }

    private static void send(HttpURLConnection connection, HttpEntity entity) throws IOException {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        Header contentType = entity.getContentType();
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType.getValue());
        }
        try (OutputStream out = connection.getOutputStream()) {
            entity.writeTo(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString(StandardCharsets.UTF_8.name());
    }

    /** The reply as the type asked for: String, or JSONObject (null when it is not a JSON object). */
    private static <T> T convert(String body, Class<T> type) {
        if (body == null || type == String.class) { // null: no 2xx reply
            return type.cast(body);
        }
        try {
            return type.cast(new JSONObject(body));
        } catch (JSONException e) {
            return null;
        }
    }
}
