/*
 * Wraps a reply's JSON object. Ints come from optInt, so a missing key reads 0, and lists are
 * parsed by Gson into the type the TypeToken names.
 */
package qsbk.app.core.net.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An API reply's data. A missing list reads as empty.
 */
public class BaseResponse {

    private final JSONObject mData;

    public BaseResponse(JSONObject data) {
        mData = data;
    }

    public int getSimpleDataInt(String key) {
        return mData.optInt(key);
    }

    public <T> T getListResponse(String key, TypeToken<T> type) {
        JSONArray list = mData.optJSONArray(key);
        return new Gson().fromJson(list == null ? "[]" : list.toString(), type);
    }
}
