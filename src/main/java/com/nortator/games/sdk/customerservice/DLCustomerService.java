/*
 * Singleton that opens the URL in the dl_sdk_url_customer_service setting through DLLauncher;
 * nothing opens when that setting is empty.
 */
package com.nortator.games.sdk.customerservice;

import android.app.Activity;

import com.nortator.games.sdk.launcher.DLLauncher;

public class DLCustomerService {
    private static final DLCustomerService INSTANCE = new DLCustomerService();

    public static DLCustomerService sharedInstance() {
        return INSTANCE;
    }

    public void openCustomerService(Activity activity) {
        DLLauncher.openSettingUrl(activity, "dl_sdk_url_customer_service");
    }
}
