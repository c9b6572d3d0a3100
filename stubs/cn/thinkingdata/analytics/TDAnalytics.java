/*
 * Stand-in for ThinkingData's analytics SDK (an analytics service, which can't be had here).
 * track merges the super, dynamic and event properties with the ids into one event and queues
 * it; flush logs the queued events under the tag "ThinkingAnalytics" and empties the queue.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TDAnalytics {
    public static final String TAG = "ThinkingAnalytics";

    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    private static final List<JSONObject> queue = new ArrayList<>();
    private static TDConfig config;
    private static String distinctId = "";
    private static String accountId = "";
    private static JSONObject superProperties = new JSONObject();
    private static TDDynamicSuperPropertiesHandler dynamicHandler;

    public static void enableLog(boolean enable) {
        Log.i(TAG, "enableLog " + enable);
    }

    public static void init(TDConfig tdConfig) {
        config = tdConfig;
        queue.clear();
        dynamicHandler = null;
        superProperties = new JSONObject();
        Log.i(TAG, "init appId=" + config.appId + " serverUrl=" + config.serverUrl + " mode=" + config.mode);
    }

    public static void setDistinctId(String id) {
        distinctId = id;
    }

    public static void login(String id) {
        accountId = id;
    }

    public static void logout() {
        accountId = "";
    }

    public static void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public static void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        dynamicHandler = handler;
    }

    public static void enableAutoTrack(int types) {
        Log.i(TAG, "enableAutoTrack " + types);
    }

    public static void track(String eventName, JSONObject properties) {
        if (config == null) return;
        try {
            JSONObject merged = new JSONObject();
            merge(merged, superProperties);
            if (dynamicHandler != null) {
                merge(merged, dynamicHandler.getDynamicSuperProperties());
            }
            merge(merged, properties);
            JSONObject event = new JSONObject();
            event.put("#event_name", eventName);
            event.put("#distinct_id", distinctId);
            if (!accountId.isEmpty()) {
                event.put("#account_id", accountId);
            }
            event.put("properties", merged);
            queue.add(event);
        } catch (JSONException e) {
            Log.e(TAG, "track " + eventName, e);
        }
    }

    /**
     * Only writes each queued event to the log under TAG and discards it, whereas ThinkingData's
     * SDK uploads queued events to the configured server.
     */
    public static void flush() {
        for (JSONObject event : queue) {
            Log.i(TAG, event.toString());
        }
        queue.clear();
    }

    private static void merge(JSONObject target, JSONObject source) {
        if (source == null) return;
        try {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "merge", e);
        }
    }
}
