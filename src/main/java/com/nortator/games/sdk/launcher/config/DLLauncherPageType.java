package com.nortator.games.sdk.launcher.config;

/**
 * The launcher pages; each opens the URL of the setting "dl_sdk_url_" + its name in lower case.
 */
public enum DLLauncherPageType {
    POLICY, PRIVACY_GUIDE, PRIVACY_CHILDREN, PRIVACY_SUMMARY, INFORMATION_COLLECTION, INFORMATION_SHARING, ICP
}
