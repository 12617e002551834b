/*
 * post makes a Request. Callers add params, call build to add gameId, channelId, pkgId and did,
 * then execute. execute joins the base URL and path, and on one daemon thread form-encodes the
 * params, posts them and reads the body. The reply goes back through ThreadManager on the UI
 * thread. Any IOException, including a non-200 status, reaches onError as a KrDefaultException
 * with code -1. KRConfig.init must have run before build or execute.
 */
package com.kr.android.core.route;

import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.common.route.KRLogger;
import com.kr.android.common.route.service.net.exception.base.KrDefaultException;
import com.kr.android.core.model.KRConfig;
import com.kr.android.core.service.KrHttpTradeCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form requests to the SDK's server on one background thread and answers on the UI
 * thread.
 */
public class KRequest {

    /**
     * Serves as both connect and read timeout: up to 10 s to connect and 10 s for each read.
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    private static final KRequest INSTANCE = new KRequest();
    /**
     * One thread, so requests run one at a time in the order execute was called. As a daemon it
     * does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "KRequest");
        thread.setDaemon(true);
        return thread;
    });

    private KRequest() {
    }

    public static KRequest getInstance() {
        return INSTANCE;
    }

    public Request post(String path) {
        return new Request(path);
    }

    /**
     * One POST request: the path, its params and the SDK's common params.
     */
    public class Request {
        private final String path;
        private final Map<String, Object> params = new HashMap<>();

        private Request(String path) {
            this.path = path;
        }

        /**
         * Later puts overwrite earlier keys, and a null map adds nothing.
         */
        public Request addParams(Map<String, Object> map) {
            if (map != null) {
                params.putAll(map);
            }
            return this;
        }

        /**
         * Call after addParams: these common keys overwrite any caller param of the same name.
         * Without build they are not sent.
         */
        public Request build() {
            KRConfig config = KRConfig.getInstance();
            params.put("gameId", config.getKrGameId());
            params.put("channelId", config.getKrChannelId());
            params.put("pkgId", config.getKrPkgId());
            params.put("did", KRDeviceFingerprint.getInstance().getDeviceID());
            return this;
        }

        public void execute(final KrHttpTradeCallback<String> callback) {
            // Plain concatenation, so the slash between base URL and path must come from one of
            // them.
            final String url = KRConfig.getInstance().getBaseUrl() + path;
            executor.execute(() -> {
                try {
                    String body = send(url, encode(params));
                    ThreadManager.getInstance().runOnUiThread(() -> callback.onSuccess(body));
                } catch (IOException e) {
                    KRLogger.getInstance().e("KRequest", path + " failed: " + e);
                    // The same user-facing message is used for every network or status failure,
                    // and the real cause goes only to KRLogger.
                    KrDefaultException exception = new KrDefaultException(-1, "网络异常，请重试");
                    ThreadManager.getInstance().runOnUiThread(() -> callback.onError(exception.getMessage(), exception));
                }
            });
        }
    }

    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // '&' goes only between pairs, so {a=1, b="x y"} encodes as "a=1&b=x+y", in HashMap
            // iteration order.
            if (builder.length() > 0) {
                builder.append('&');
            }
            Object value = entry.getValue();
            // A null value is sent as an empty one, e.g. "k=".
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return builder.toString();
    }

    private static String send(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status but 200, even another 2xx, throws and so ends in onError.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
