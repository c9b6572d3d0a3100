package com.nortator.games.sdk.account.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * What a login request reports to the SDK pages: the page to show next, or the login success.
 */
public interface FragmentHandleAble {
    Activity getActivity();

    void switchDialog(String tag, Bundle bundle);

    void loginSuccess(Bundle bundle);
}
