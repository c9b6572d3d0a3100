/*
 * The native actions that a page opened by DLPage can request; dispatch calls the matching method
 * with values read from the request's params. Methods given a callId are answered through DLPage's
 * Complete method with that id, and those without one are answered with the id DLPage last stored
 * for the method.
 */
package com.nortator.games.sdk.page.callback;

/**
 * The requests of a page opened by DLPage, on the main thread.
 */
public interface DLPageCallback {
    void gameEventInfo(String callId);

    void closePage();

    void getPayInfo(String callId);

    void getCoinInfo(String callId);

    void getDeviceInfo(String callId);

    void getMainGameInfo(String callId);

    void buyCoin(int id, String item, int price, String callId);

    void login(String callId);

    void reportEvent(String eventId, String eventName, String eventParam, String eventParamName, int jeType, String callId);

    void doInit(String callId, String channel);

    void getIsEffectMusicOn();

    void getIsMusicOn();

    void shareLink(int location, String title, String content, String url, String imageUrl, String callId);

    void shareImage(int location, int type, String imgPath, String callId);

    void openApp(String appHost, String appURL);

    void getSharingPlatform();

    void copyText(String text, boolean showToast);

    void getCopyText(boolean isMustHavePermission);

    void canOpenApp(String packageName);

    /**
     * Gets each navigation whose URL is not http or https; the page does not load it.
     */
    void onInterceptURL(String url);
}
