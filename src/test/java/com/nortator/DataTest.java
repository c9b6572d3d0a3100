/*
 * Checks the analytics layer through the log lines tagged ThinkingAnalytics: the init settings,
 * the ids and super properties, the click, page and error events, and dynamic and static
 * properties. flush empties the log, flushes DLData, runs pending work and parses each new line as
 * one sent event. setUp starts the game before every test, so the init lines are already logged.
 */
package com.nortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.data.DLData;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = TestSupport.startGame();
    }

    /** Flushes and returns the events that were sent. */
    private static List<JSONObject> flush() throws Exception {
        // The log is cleared first so that only this flush's events are parsed; any line that is
        // not JSON would make the parse throw.
        ShadowLog.clear();
        DLData.sharedInstance().flush();
        TestSupport.idle();
        List<JSONObject> events = new ArrayList<>();
        for (String log : TestSupport.logs("ThinkingAnalytics")) events.add(new JSONObject(log));
        return events;
    }

    private static JSONObject click() throws Exception {
        NortatorSdkUtil.eventClick("btn_start", "开始", "");
        // One click with no extra, returned as the first event of the flush.
        return flush().get(0);
    }

    @Test
    public void initSetsTheIdsAndSuperProperties() throws Exception {
        // The init lines are checked before click clears the log.
        assertTrue(TestSupport.logs("ThinkingAnalytics").contains("init appId=td-paodekuai serverUrl=http://127.0.0.1:18080/td mode=NORMAL"));
        assertTrue(TestSupport.logs("ThinkingAnalytics").contains("enableAutoTrack 51"));
        JSONObject event = click();
        assertEquals(DLCore.config().installId(activity), event.getString("#distinct_id"));
        JSONObject properties = event.getJSONObject("properties");
        // The event carries the decrypted form of the stored device id.
        assertEquals(DLCore.config().AESDecrypt(DLCore.config().deviceId()), properties.getString("#device_id"));
        assertEquals("3.8.9 android vivo_paodekuai 1.0.1", properties.getString("#app_version") + " " + properties.getString("#os")
                + " " + properties.getString("channel") + " " + properties.getString("data_sdk_version"));
        assertEquals(1008, properties.get("gameid"));
        // A second flush sends nothing, so the first one emptied the queue.
        assertTrue(flush().isEmpty());
    }

    @Test
    public void accountIdFollowsLoginAndLogout() throws Exception {
        NortatorSdkUtil.setAccountId("u1");
        assertEquals("u1", click().getString("#account_id"));
        DLData.sharedInstance().logout();
        // After logout the key is left out entirely rather than sent empty.
        assertFalse(click().has("#account_id"));
    }

    @Test
    public void clickPageAndErrorEvents() throws Exception {
        NortatorSdkUtil.eventClick("btn_start", "开始", "{\"k\":1}");
        // An empty extra leaves out the extra key, while the click's JSON extra is kept as a
        // string.
        NortatorSdkUtil.eventPage("room", "hall", "3", 12, "");
        EventModel error = new EventModel("", "", "seq9");
        error.setMessage("boom");
        error.setStack("at a.b");
        DLData.sharedInstance().eventError(error);
        List<JSONObject> events = flush();
        JSONObject click = events.get(0).getJSONObject("properties");
        // The empty evtpos gives the double space between the name and the label.
        assertEquals("frontendEventClick btn_start  开始 {\"k\":1}", events.get(0).getString("#event_name") + " " + click.getString("evtname")
                + " " + click.getString("evtpos") + " " + click.getString("play_seq") + " " + click.getString("extra"));
        JSONObject page = events.get(1).getJSONObject("properties");
        assertEquals("frontendEventPage room hall 3 12", events.get(1).getString("#event_name") + " " + page.getString("pagename")
                + " " + page.getString("last_pagename") + " " + page.getString("play_seq") + " " + page.getLong("wasttime"));
        assertFalse(page.has("extra"));
        JSONObject crash = events.get(2).getJSONObject("properties");
        assertEquals("frontendEventError boom at a.b seq9", events.get(2).getString("#event_name") + " " + crash.getString("message")
                + " " + crash.getString("stack") + " " + crash.getString("play_seq"));
    }

    @Test
    public void dynamicPropertiesAreReadWhenTracked() throws Exception {
        PropertiesModel model = new PropertiesModel();
        model.setVipLevel(3);
        DLData.sharedInstance().setDynamicSuperProperties(model);
        TestSupport.idle();
        // The model is read when the event is tracked, so the later value 5 wins over the 3 in
        // place when it was set.
        model.setVipLevel(5);
        assertEquals(5, click().getJSONObject("properties").getInt("vip_level"));
        DLData.sharedInstance().setDynamicSuperProperties(null);
        NortatorSdkUtil.setDynamicSuperProperties(1, 2, 7, 100L, 200L, "金卡");
        TestSupport.idle();
        JSONObject properties = click().getJSONObject("properties");
        // Of the six arguments, the third goes to vip_level, the fifth to coin_balance and the
        // sixth to vip_name: 7, 200 and the card name.
        assertEquals("7 金卡 200", properties.getInt("vip_level") + " " + properties.getString("vip_name") + " " + properties.getLong("coin_balance"));
    }

    @Test
    public void staticExtraOverridesAndMalformedExtraSetsNothing() throws Exception {
        PropertiesModel model = new PropertiesModel();
        model.setVipName("银卡");
        // Keys in the static extra override properties of the same name, such as channel.
        model.setExtra("{\"channel\":\"override\"}");
        DLData.sharedInstance().setStaticSuperProperties(model);
        JSONObject properties = click().getJSONObject("properties");
        assertEquals("override 银卡", properties.getString("channel") + " " + properties.getString("vip_name"));
        model.setVipName("金卡");
        // A malformed extra makes the whole static set take no effect, so vip_name keeps its
        // previous value.
        model.setExtra("{broken");
        DLData.sharedInstance().setStaticSuperProperties(model);
        assertEquals("银卡", click().getJSONObject("properties").getString("vip_name"));
    }
}
