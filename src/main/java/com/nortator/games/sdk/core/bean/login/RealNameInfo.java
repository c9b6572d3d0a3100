/*
 * Immutable real-name record parsed once from a server JSON object and read through getters.
 */
package com.nortator.games.sdk.core.bean.login;

import org.json.JSONObject;

public class RealNameInfo {
    private final String idNumber;
    private final String name;
    private final int status;
    private final String date;
    private final String desc;
    private final boolean adult;

    /**
     * Uses opt getters, so a missing string field becomes "" and a missing number 0; adult is true
     * only for the value 1. data must not be null.
     */
    public RealNameInfo(JSONObject data) {
        idNumber = data.optString("idnumber");
        name = data.optString("name");
        status = data.optInt("status");
        date = data.optString("date");
        desc = data.optString("desc");
        adult = data.optInt("adult") == 1;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public boolean getAdult() {
        return adult;
    }
}
