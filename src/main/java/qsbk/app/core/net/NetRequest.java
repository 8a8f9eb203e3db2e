/*
 * Each call starts its own thread that sends one HTTP request and reads the whole reply as a JSON
 * object, then posts the outcome to the main looper. The callback's parameters become one
 * URL-encoded query string, appended to the URL for GET and written as the body for POST. The
 * reply's "err" decides between onSuccess and onFailed. Any exception on the way, including an
 * error status or malformed JSON, turns into code -1 with the exception's text.
 */
package qsbk.app.core.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import qsbk.app.core.utils.ToastUtils;

/**
 * API requests over HTTP off the main thread, answered on it. The setting (system property)
 * "qsbk.api", e.g. http://127.0.0.1:8080, takes the place of https://api.example in each URL.
 */
public class NetRequest {

    public static final String API_SETTING = "qsbk.api";
    private static final NetRequest INSTANCE = new NetRequest();

    public static NetRequest getInstance() {
        return INSTANCE;
    }

    public void get(String url, NetworkCallback callback) {
        request("GET", url, callback, "net", false);
    }

    public void post(String url, NetworkCallback callback) {
        request("POST", url, callback, "net", false);
    }

    /**
     * tag names the request in the log; with toastError a failure's message is also toasted.
     */
    public void post(String url, NetworkCallback callback, String tag, boolean toastError) {
        request("POST", url, callback, tag, toastError);
    }

    private void request(final String method, final String url, final NetworkCallback callback, final String tag, final boolean toastError) {
        // Bound to the main looper whatever thread calls request, so the callback always runs on
        // the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Read once, on the caller's thread, before the worker starts.
        final Map<String, String> params = callback.getParams();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                int code;
                String error;
                try {
                    StringBuilder query = new StringBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> param : params.entrySet()) {
                            // E.g. a="1 2" and b="x" give "a=1+2&b=x", in the map's iteration
                            // order; a null key or value makes encode throw, which ends as code
                            // -1.
                            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                        }
                    }
                    String base = System.getProperty(API_SETTING);
                    String target = base == null ? url : url.replace("https://api.example", base);
                    boolean get = "GET".equals(method);
                    HttpURLConnection conn = (HttpURLConnection) new URL(get && query.length() > 0 ? target + "?" + query : target).openConnection();
                    conn.setRequestMethod(method);
                    if (!get) {
                        conn.setDoOutput(true);
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // getInputStream sends the request if it has not gone yet and throws on an
                    // error status, which lands in the catch as -1.
                    response = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                    // optInt yields 0 when "err" is missing or not a number, so such a reply
                    // counts as success.
                    code = response.optInt("err");
                    error = response.optString("msg");
                } catch (Exception e) {
                    code = -1;
                    error = e.toString();
                }
                Log.d(tag, method + " " + url + ": " + code);
                // Copied into finals because code and error are assigned on two paths, and the
                // posted runnable can only capture effectively final locals.
                final JSONObject result = response;
                final int resultCode = code;
                final String resultError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 only comes from a parsed reply, so result is never null here.
                        if (resultCode == 0) {
                            callback.onSuccess(result);
                        } else {
                            if (toastError) {
                                ToastUtils.Long(resultError);
                            }
                            callback.onFailed(resultCode, resultError);
                        }
                    }
                });
            }
        }).start();
    }
}
