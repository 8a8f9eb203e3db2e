package qsbk.app.core.net;

import org.json.JSONObject;

import java.util.Map;

/**
 * Answers of one API request, on the main thread. A reply whose "err" is not 0 goes to onFailed
 * with that code and its "msg"; a request that gets no reply fails with code -1.
 */
public abstract class NetworkCallback {

    public Map<String, String> getParams() {
        return null;
    }

    public abstract void onSuccess(JSONObject response);

    public void onFailed(int code, String error) {
    }
}
