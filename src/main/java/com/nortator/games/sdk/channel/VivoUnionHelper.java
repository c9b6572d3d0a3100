package com.nortator.games.sdk.channel;

import android.content.Context;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Missed-order calls to the Vivo union SDK. The open id of the last query is kept, so the game's
 * restore asks again for that account.
 */
public class VivoUnionHelper {
    private static String openId;

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    public static void queryMissOrderResult(String id) {
        openId = id;
        VivoUnionSDK.queryMissOrderResult(id);
    }

    /** Asks again for the missed orders of the current account; nothing before a login. */
    public static void restore() {
        if (openId != null) {
            VivoUnionSDK.queryMissOrderResult(openId);
        }
    }

    public static void reportOrderComplete(List<String> transNos) {
        VivoUnionSDK.reportOrderComplete(transNos);
    }

    public static void reportOrderComplete(String transNo, boolean complete) {
        if (!complete) return;
        List<String> transNos = new ArrayList<>();
        transNos.add(transNo);
        VivoUnionSDK.reportOrderComplete(transNos);
    }
}
