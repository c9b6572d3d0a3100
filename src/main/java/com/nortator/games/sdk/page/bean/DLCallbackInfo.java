/*
 * Collects the fields of a page answer into one JSON object that DLPage sends as the answer's
 * data. Each setter writes one key, keys never set are absent, and setting a key again replaces
 * its value. toJson hands out that same object, so later setters, or additions by the caller such
 * as DLPage's errorMessage, show in every result already taken.
 */
package com.nortator.games.sdk.page.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data that answers a page request; the page gets the fields that were set, as JSON.
 */
public class DLCallbackInfo {
    /**
     * Starts empty; only the setters and holders of toJson change it.
     */
    private final JSONObject json = new JSONObject();

    /**
     * Keys are non-null literals and values are ints, booleans or strings, so org.json is not
     * expected to throw here; a null string value removes the key instead of storing it.
     */
    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The live object, not a copy.
     */
    public JSONObject toJson() {
        return json;
    }

    public void setGoodsId(String goodsId) {
        put("goodsId", goodsId);
    }

    public void setPayment(int payment) {
        put("payment", payment);
    }

    public void setCoin(int coin) {
        put("coin", coin);
    }

    public void setCoinChg(int coinChg) {
        put("coinChg", coinChg);
    }

    public void setChannel(String channel) {
        put("channel", channel);
    }

    public void setLogicVersion(String logicVersion) {
        put("logicVersion", logicVersion);
    }

    public void setClientVersion(String clientVersion) {
        put("clientVersion", clientVersion);
    }

    public void setNortatorGameId(String nortatorGameId) {
        put("nortatorGameId", nortatorGameId);
    }

    public void setAppName(String appName) {
        put("appName", appName);
    }

    public void setReportEventVersion(String reportEventVersion) {
        put("reportEventVersion", reportEventVersion);
    }

    public void setDevice(String device) {
        put("device", device);
    }

    public void setModel(String model) {
        put("model", model);
    }

    public void setDeviceName(String deviceName) {
        put("deviceName", deviceName);
    }

    public void setEmulator(boolean emulator) {
        put("emulator", emulator);
    }

    public void setNotch(boolean notch) {
        put("notch", notch);
    }

    public void setSystemVersion(String systemVersion) {
        put("systemVersion", systemVersion);
    }

    public void setDeviceWidth(int deviceWidth) {
        put("deviceWidth", deviceWidth);
    }

    public void setDeviceHeight(int deviceHeight) {
        put("deviceHeight", deviceHeight);
    }

    public void setNetType(int netType) {
        put("netType", netType);
    }

    public void setBatteryLevel(int batteryLevel) {
        put("batteryLevel", batteryLevel);
    }

    public void setPackageName(String packageName) {
        put("packageName", packageName);
    }

    public void setShopPackageName(String shopPackageName) {
        put("shopPackageName", shopPackageName);
    }

    public void setPrice(int price) {
        put("price", price);
    }

    public void setPriceFen(int priceFen) {
        put("priceFen", priceFen);
    }

    public void setGoodsName(String goodsName) {
        put("goodsName", goodsName);
    }

    public void setName(String name) {
        put("name", name);
    }
}
