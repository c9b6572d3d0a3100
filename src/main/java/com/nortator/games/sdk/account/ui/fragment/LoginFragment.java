package com.nortator.games.sdk.account.ui.fragment;

import androidx.fragment.app.DialogFragment;

/**
 * The SDK's login page. The login result does not close it; other pages close themselves.
 */
public class LoginFragment extends DialogFragment {
}
