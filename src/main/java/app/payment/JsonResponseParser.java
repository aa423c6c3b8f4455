/*
 * Reads string fields from org.json objects without throwing, and copies the code and message of a
 * response's "error" object into a BaseObjJson. parseResponse parses raw text and delegates to
 * parseErrorField, so malformed text, a missing "error" key or a non-object "error" each yield a
 * BaseObjJson with default fields instead of an exception.
 */
package app.payment;

import android.text.TextUtils;

import com.galvevik.sdk.core.model.BaseObjJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP response JSON parser.
 */
public class JsonResponseParser {

    /**
     * Safely get string from JSONObject
     */
    public static String getJsonString(JSONObject json, String key) {
        // An empty string is the fallback for a missing or unreadable field.
        return getJsonStringOrDefault(json, key, "");
    }

    /**
     * Safely get string with default value
     */
    public static String getJsonStringOrDefault(JSONObject json, String key, String defaultValue) {
        // An empty key, a null object or an absent key all return defaultValue before any lookup.
        if (TextUtils.isEmpty(key) || json == null || !json.has(key)) return defaultValue;
        try {
            // The text "null" maps to an empty string rather than to defaultValue; any other value
            // is returned as getString gives it.
            return "null".equals(json.getString(key)) ? "" : json.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Parse HTTP response to BaseObjJson
     */
    public BaseObjJson parseResponse(String responseContent) {
        try {
            return parseErrorField(new JSONObject(responseContent));
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable text returns a BaseObjJson with its default fields, the same as a
            // response with no error.
            return new BaseObjJson();
        }
    }

    /**
     * Parse error field from response
     */
    public BaseObjJson parseErrorField(JSONObject json) {
        BaseObjJson baseObjJson = new BaseObjJson();
        if (json != null && json.has("error")) {
            try {
                // getJSONObject throws when "error" is not an object, for example a plain string;
                // code and message then keep their defaults.
                JSONObject error = json.getJSONObject("error");
                baseObjJson.code = getJsonString(error, "code");
                baseObjJson.message = getJsonString(error, "message");
            } catch (JSONException e) {
                System.err.println(e.getMessage());
            }
        }
        return baseObjJson;
    }
}
