package com.nortator.games.sdk.account.bean;

/**
 * What a login request answers on success; the guest login reports failures only.
 */
public class LoginBean {
}
