/*
 * Builds headers where each given name maps to the encoded device id; no names give an empty map.
 * DLConfig.load must have run first.
 */
package com.nortator.games.sdk.core.network;

import com.nortator.games.sdk.core.core.PlatformSdk;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * Each named header carries the encoded device id.
     */
    public static Map<String, Object> setEncodeHeaders(String... names) {
        Map<String, Object> headers = new HashMap<>();
        for (String name : names) {
            headers.put(name, PlatformSdk.config().deviceId());
        }
        return headers;
    }
}
