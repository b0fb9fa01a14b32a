/*
 * Sends HTTP requests in two ways. The post, get and send methods start asynchronous AQuery calls
 * whose callback objects read and update this instance's fields, while httpPostString and
 * httpPostBytes block on Apache HttpClient. Each asynchronous method stores the caller's retry
 * count in a field, and its callback decrements that field on a null reply, so requests of one
 * kind on one instance share one budget. pendingUrls tracks request keys between failure and
 * success, and response keeps only the latest reply body.
 */
package com.zenrivio.lib.network;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.quasarix.commonutility.logging.AppLog;
import com.zenrivio.lib.request.ConfigData;
import com.zenrivio.lib.common.NetworkStatus;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.listener.UpdateListener;

public class WebManager2 {
    private static final String TAG = WebManager2.class.getSimpleName();

    /**
     * familyThread, geoFenceThread and retryThread hold the latest retry thread started by
     * FamilyMembersCallback, GeoFenceCallback2 and NetworkRetryCallback; each new retry replaces
     * the reference.
     */
    Thread familyThread;
    Thread postRetryThread;
    Thread getRetryThread;
    Thread retryThread;
    /**
     * mContext and config are set only by the two-argument constructor, and httpPostBytes needs
     * both to be non-null before it can report NETWORK_ERROR.
     */
    Context mContext;
    ConfigData config = null;
    long sentTime = -13;
    int geoFenceRetries = -13;
    /**
     * Keys are added by SendDataCallback after a null reply and removed by the callbacks on a
     * non-null reply; contains and remove scan the list linearly.
     */
    ArrayList<String> pendingUrls = new ArrayList<String>();
    Thread geoFenceThread = null;
    /**
     * This holds the body of the most recent reply from any callback, and several send methods
     * reset it to empty before sending.
     */
    String response = "";
    /**
     * Each request method assigns the caller's pRetryCount to its own count field before sending;
     * postRetryCount, geoFenceRetries, retryCount, sessionRetries and httpRetryCount are then
     * post-decremented by the matching callback, thread or recursive call.
     */
    int postRetryCount = -13;
    int listRetryCount = -13;
    int sessionRetryCount = -13;
    int retryCount = -13;
    private int spareRetryCount = -13;
    private int httpRetryCount = -13;
    int sessionRetries = -13;


    /**
     * With this constructor mContext and config stay null, so httpPostBytes never reports
     * NETWORK_ERROR after its retries.
     */
    public WebManager2() {

    }

    public WebManager2(Context context, ConfigData configData) {
        mContext = context;
        config = configData;
    }

    /**
     * Posts postData as the raw request body and reports through l via GeoFenceCallback2, which
     * receives l for both of its listener arguments. Resetting geoFenceRetries here also resets
     * the budget of any geofence post still retrying on this instance.
     */
    public void postDataWithGeoFence(final String urlToPost, final String postData, final Context context, final UpdateListener l, long timestamp,
                                     boolean flag, final int pRetryCount, final String key) {
        this.geoFenceRetries = pRetryCount;
        response = "";
        AQuery aQuery = new AQuery(context);
        // If building the entity throws, the exception is swallowed and l is never called.
        try {
            StringEntity entity = new StringEntity(postData);
            Map<String, Object> params = new HashMap<String, Object>();
            // AQuery sends the "%entity" parameter as the raw request body
            params.put("%entity", entity);
            AppLog.info("Aquery", " URL  " + urlToPost + "  post Data:" + postData);
            aQuery.ajax(urlToPost, params, JSONObject.class, new GeoFenceCallback2(this, urlToPost, postData, context, l, timestamp, flag, key, l));
        } catch (Exception e) {

        }

    }

    /**
     * Uses the same raw-body POST as postDataWithGeoFence, answered by FamilyMembersCallback.
     * postRetryCount is also assigned by postDataWithCcCallback, so calling either one resets the
     * count the other is drawing on.
     */
    public void postDataWithCallback(final String urlToPost, final String postData, final Context context, final LocationCallback2 l, int pRetryCount, final String key) {
        postRetryCount = pRetryCount;
        response = "";
        AQuery aQuery = new AQuery(context);
        try {
            StringEntity entity = new StringEntity(postData);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("%entity", entity);
            AppLog.debug("Aquery", " URL  " + urlToPost + "  post Data:" + postData);
            aQuery.ajax(urlToPost, params, JSONObject.class, new FamilyMembersCallback(this, context, urlToPost, postData, l, key, l));
        } catch (Exception e) {

        }
    }

    /**
     * The SimpleResponseCallback that answers this post does not retry, so a null reply reaches l
     * as "NetworkError" at once.
     */
    public void postDataWithCcCallback(final String urlToPost, final String postData, final Context context, final GroupCallback l, int pRetryCount, final String key) {
        postRetryCount = pRetryCount;
        response = "";
        AQuery aQuery = new AQuery(context);
        try {
            StringEntity entity = new StringEntity(postData);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("%entity", entity);
            AppLog.error("Aquery", " URL  " + urlToPost + "  post Data:" + postData);
            aQuery.ajax(urlToPost, params, JSONObject.class, new SimpleResponseCallback(this, l, key));
        } catch (Exception e) {

        }
    }

    /**
     * Sends the POST with no caller callback; JsonResponseHandler handles the reply with this
     * instance as its owner.
     */
    public void postData(final String urlToPost, final String postData, final Context context) {
        response = "";
        AQuery aQuery = new AQuery(context);
        try {
            StringEntity entity = new StringEntity(postData);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("%entity", entity);
            AppLog.error("Aquery", " URL  " + urlToPost + "  post Data:" + postData);
            aQuery.ajax(urlToPost, params, JSONObject.class, new JsonResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Retrying is left to AQuery through retry(pRetryCount) on the StringResponseHandler, and the
     * reply is requested as a String rather than parsed JSON.
     */
    public void postStringWithCallback(final String urlToPost, final String postData, final Context context, final LocationCallback2 l, int pRetryCount) {
        response = "";
        AQuery aQuery = new AQuery(context);
        try {
            StringEntity entity = new StringEntity(postData);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("%entity", entity);
            AppLog.error("Aquery", " URL  " + urlToPost + "  post Data:" + postData);
            aQuery.ajax(urlToPost, params, String.class,
                    new StringResponseHandler(this, l).retry(pRetryCount));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores pRetryCount in listRetryCount and leaves reply handling to RetryingJsonHandler;
     * unlike the other post methods, it does not clear response first.
     */
    public void postDataWithListener(final String urlToPost, final String postData, final Context context, final MessageListener l, int pRetryCount, final String key) {
        AQuery aQuery = new AQuery(context);
        this.listRetryCount = pRetryCount;
        try {
            StringEntity entity = new StringEntity(postData);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("%entity", entity);
            aQuery.ajax(urlToPost, params, JSONObject.class, new RetryingJsonHandler(this, urlToPost, postData, context, l, key));
        } catch (Exception e) {

        }
    }

    /**
     * Sends a GET with no body, stores pRetryCount in sessionRetryCount and leaves reply handling
     * to RetryingRefreshHandler.
     */
    public void getDataWithListener(final String urlToPost, final Context context, final MessageListener l, int pRetryCount, final String key) {
        AQuery aQuery = new AQuery(context);
        this.sessionRetryCount = pRetryCount;
        try {
            aQuery.ajax(urlToPost, JSONObject.class, new RetryingRefreshHandler(this, urlToPost, context, l, key));
        } catch (Exception e) {

        }
    }

    /**
     * Called both by callers and by RetryThread, which passes the remaining budget back in;
     * assigning it to retryCount here is what lets the count fall across retries. The key has to
     * stay the same across those calls so that the pendingUrls check in SendDataCallback sees the
     * earlier failure.
     */
    public void getDataWithRetry(final String urlToPost, final Context context, final LocationCallback l, int pRetryCount, final String key) {
        this.retryCount = pRetryCount;
        AQuery aQuery = new AQuery(context);
        try {
            aQuery.ajax(urlToPost, JSONObject.class, new SendDataCallback(this, key, urlToPost, context, l));
        } catch (Exception e) {

        }
    }

    /**
     * A null URL returns without calling l; otherwise ResponseCallback reports the body or
     * "NetworkError" with no retry.
     */
    public void getData(final String urlToPost, final Context context, final LocationCallback2 l) {
        if (urlToPost != null) {
            AQuery aQuery = new AQuery(context);
            try {
                aQuery.ajax(urlToPost, JSONObject.class, new ResponseCallback(this, l));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null URL or body returns without calling l. The key is the current time in milliseconds,
     * so two calls within the same millisecond share a key.
     */
    public void sendJsonWithCallback(final String urlToPost, JSONObject postData, final Context context, final LocationCallback2 l,
                                     int pRetryCount) {
        if (urlToPost == null || postData == null)
            return;
        postDataWithCallback(urlToPost, postData.toString(), context, l, pRetryCount, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Uses the same null guard and timestamp key as sendJsonWithCallback, routed to
     * postDataWithCcCallback.
     */
    public void sendJsonWithCcCallback(final String urlToPost, JSONObject postData, final Context context, final GroupCallback l,
                                     int pRetryCount) {
        if (urlToPost == null || postData == null)
            return;
        postDataWithCcCallback(urlToPost, postData.toString(), context, l, pRetryCount, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Uses no key and no callback, only the null guard before postData.
     */
    public void sendJson(final String urlToPost, JSONObject postData, final Context context) {
        if (urlToPost == null || postData == null)
            return;
        postData(urlToPost, postData.toString(), context);
    }

    /**
     * Uses the same null guard and timestamp key, routed to postDataWithListener.
     */
    public void sendJsonWithListener(final String urlToPost, JSONObject postData, final Context context, final MessageListener l,
                                     int pRetryCount) {
        if (urlToPost == null || postData == null)
            return;
        postDataWithListener(urlToPost, postData.toString(), context, l, pRetryCount, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Takes the same steps as sendJsonWithCallback, and each call gets a fresh timestamp key.
     */
    public void resendJsonWithCallback(final String urlToPost, JSONObject postData, final Context context, final LocationCallback2 l,
                                       int pRetryCount) {
        if (urlToPost == null || postData == null)
            return;
        postDataWithCallback(urlToPost, postData.toString(), context, l, pRetryCount, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Fetches the reply as unparsed text through ServerTimeCallback, with retries left to AQuery's
     * retry setting.
     */
    public void getString(final String urlToPost, final LocationCallback l, final Context context, int pRetryCount) {
        response = "";
        AQuery aQuery = new AQuery(context);
        try {
            aQuery.ajax(urlToPost, String.class,
                    new ServerTimeCallback(this, l).retry(pRetryCount));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the lines with their line breaks dropped, so "a\nb" reads back as "ab";
     * InputStreamReader decodes with the platform default charset, and closing the reader also
     * closes the stream.
     */
    private String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    // Only an IsError flag or a FAIL result rejects a response; unparseable text still counts as success.
    boolean isSuccessResponse(String response) {
        boolean isSuccess = false;
        // A null response is the only input that yields false without being parsed.
        if (response != null) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                // getBoolean throws when IsError is missing or not a boolean, and the catch then
                // falls through to success. So {"Result":"FAIL"} alone returns true, while
                // {"IsError":false,"Result":"FAIL"} returns false.
                if (jsonObj.getBoolean("IsError")) {
                    return isSuccess;
                }
                String result = jsonObj.getString("Result");
                if (result != null && result.contains("FAIL")) {
                    return isSuccess;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Sends a GET whose null replies NetworkRetryCallback retries against sessionRetries, which is
     * set here from pRetryCount.
     */
    public void getDataWithSession(final String urlToPost, final Context context, final MessageListener l, int pRetryCount) {
        AQuery aQuery = new AQuery(context);
        sessionRetries = pRetryCount;
        try {
            aQuery.ajax(urlToPost, JSONObject.class, new NetworkRetryCallback(this, urlToPost, context, l));
        } catch (Exception e) {

        }
    }


    /**
     * Blocking POST that sets Content-Type from contenttype and returns the body text. It returns
     * an empty string when post is null, when execute throws an IOException, or when the reply has
     * no entity or content. On Android it has to run off the main thread, because client.execute
     * does network I/O.
     */
    public String httpPostString(String hostUrl, String post, String contenttype, int retrycount) {
        HttpPost poster = new HttpPost(hostUrl);
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = null;
        String responseString = "";
        if (post != null) {
            try {
                StringEntity tmp = new StringEntity(post);
                poster.setEntity(tmp);
                poster.setHeader("Content-Type", contenttype);
                response = client.execute(poster);

            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (response != null)
            {
                HttpEntity responseEntity = response.getEntity();
                if (responseEntity != null) {
                    InputStream is;
                    try {
                        is = responseEntity.getContent();
                        if (is != null) {
                            // readStream drops line breaks, so a multi-line body comes back as a
                            // single line.
                            responseString = readStream(is);

                            if (responseString != null && (responseString.toLowerCase().contains("device added") || responseString.toLowerCase().contains("device command added successfully.."))) {
                                return responseString;
                            } else if (responseString != null && (responseString.toLowerCase().contains("true"))) {
                                return responseString;
                            } else {
                                return responseString;
                            }
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        return responseString;
    }


    /**
     * Blocking call. Retries recurse on the same thread with a 3 s sleep each time, retrycount
     * times at most. Nothing happens when hostUrl is null.
     */
    public void httpPostBytes(String hostUrl, String post, int retrycount, DownloadCallback downloadCallback) {
        // The field is reset on each call, including the recursive ones, which pass the already
        // decremented value. Starting at 2, empty bodies lead to calls with 1 and then 0, three
        // attempts in all, before the error branch runs.
        httpRetryCount = retrycount;
        HttpPost poster = new HttpPost(hostUrl);
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = null;
        ByteArrayOutputStream responseBody = new ByteArrayOutputStream();
        if (hostUrl != null) {
            try {
                // Unlike the AQuery posts, this body is encoded as UTF-8. Any failure while
                // sending is swallowed and leaves response null, which takes the retry branch at
                // the bottom.
                StringEntity tmp = new StringEntity(post, "UTF-8");
                poster.setEntity(tmp);
                response = client.execute(poster);

            } catch (UnsupportedEncodingException e1) {
            } catch (ClientProtocolException e1) {
            } catch (IOException e1) {
            }
            if (response != null)
            {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    try {
                        try {
                            InputStream ins = entity.getContent();
                            int count = -1;
                            byte[] datas = new byte[1024];
                            while ((count = ins.read(datas)) != -1) {
                                responseBody.write(datas, 0, count);
                            }

                            // A body of at least one byte is handed to onDownloaded as raw bytes,
                            // without conversion.
                            if (responseBody.toString() != null && responseBody.toString().length() != 0 && responseBody.toString() != "") {
                                downloadCallback.onDownloaded(responseBody.toByteArray());
                            } else {
                                // Empty body: retry after a pause, then report a network error
                                if (httpRetryCount-- > 0) {
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    httpPostBytes(hostUrl, post, httpRetryCount, downloadCallback);
                                } else {
                                    // After the last retry, the error reaches downloadCallback
                                    // only when mContext and config are set and post does not
                                    // contain "11000"; otherwise the call ends with no callback.
                                    // NetworkStatus is updated with config.getValue() before the
                                    // error bytes are sent.
                                    if (mContext != null) {
                                        if (this.config != null && !post.contains("11000")) {
                                            NetworkStatus.getInstance(mContext).update(config.getValue());
                                            String netError = "NETWORK_ERROR";
                                            downloadCallback.onDownloaded(netError.getBytes());
                                        }
                                    }
                                }
                            }
                        } catch (IllegalStateException e) {

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No response at all retries the same way, but once the count is spent the method
                // returns without calling downloadCallback.
                if (httpRetryCount-- > 0) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    httpPostBytes(hostUrl, post, httpRetryCount, downloadCallback);
                }
            }
        }
    }


}
