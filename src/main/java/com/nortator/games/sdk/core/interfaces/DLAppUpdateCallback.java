/*
 * Results of DLCore.checkUpdate; failures arrive as no update.
 */
package com.nortator.games.sdk.core.interfaces;

public interface DLAppUpdateCallback {
    void onCheckUpdateResultWithUpdate(String version, String url, String desc);

    void onCheckUpdateResultWithoutUpdate();

    void onClose();
}
