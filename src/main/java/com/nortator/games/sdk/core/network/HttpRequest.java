/*
 * Sends form-encoded POSTs and hands the outcome to a callback on the main thread. Each request
 * runs on a new thread: it encodes the params, opens the connection with the option's URL and
 * headers, writes the body and reads the reply. Any exception on the way becomes code -1, and only
 * HTTP 200 counts as success.
 */
package com.nortator.games.sdk.core.network;

import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form POSTs to the game server on a background thread; the answers come back on the main thread.
 */
public class HttpRequest {
    private static final HttpRequest INSTANCE = new HttpRequest();
    /**
     * Bound to the main looper, so callbacks run where UI code may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    /**
     * The server_host setting, or "" when it is missing; request itself reads only the option's
     * URL.
     */
    public String getBaseUrl() {
        return PlatformSdk.config().getConfigStringValue("server_host");
    }

    public void request(final HttpOption option, final Map<String, Object> params, final HttpRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    StringBuilder form = new StringBuilder();
                    // HashMap order is not fixed; e.g. {gameid=7, version="1.2 b"} gives
                    // gameid=7&version=1.2+b. A null params map throws here and ends as code -1.
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(option.getUrl()).openConnection();
                    // Connect and read each time out after 10 seconds; a timeout ends as code -1.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Set after Content-Type, so a header of that name replaces it.
                    for (Map.Entry<String, Object> header : option.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    // Codes of 400 and above put their body on the error stream, which may be
                    // null, leaving the body empty.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = "";
                    if (in != null) {
                        body = new String(PlatformUtils.readBytes(in), StandardCharsets.UTF_8);
                        in.close();
                    }
                } catch (Exception e) {
                    PlatformLog.e("请求失败 " + option.getUrl() + " : " + e);
                    code = -1;
                    body = ErrorResult.NETWORK_ERROR.getMessage();
                }
                final int resultCode = code;
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any other status, 201 or 302 included, goes to onFailed.
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(result);
                        } else {
                            // Both branches pass the NETWORK_ERROR text: for -1 the body already
                            // holds it, and for a server error status the body read from the error
                            // stream is dropped.
                            callback.onFailed(resultCode, resultCode == -1 ? result : ErrorResult.NETWORK_ERROR.getMessage());
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}
