/*
 * Keeps the current activity in a process-wide singleton so the package name and the MD5 of the
 * signing certificate can be read from it. init must come before the reads, and destroy drops the
 * reference.
 */
package com.nortator.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SysUtil {
    private static final SysUtil INSTANCE = new SysUtil();
    private Activity mActivity;

    public static SysUtil getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void destroy() {
        mActivity = null;
    }

    public String getPackageName() {
        // After destroy this returns "" instead of failing.
        return mActivity == null ? "" : mActivity.getPackageName();
    }

    /**
     * Hex MD5 of the signing certificate, "" when there is none.
     */
    public String getApkSignatureMd5() {
        try {
            Signature[] signatures = mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) return "";
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed. Each byte becomes two lowercase hex digits, so
            // byte 0x0a gives "0a" and the 16-byte digest gives 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
