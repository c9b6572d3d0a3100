/*
 * Runs one runtime permission request at a time against the activity given to init, which must be
 * called first. showPermissionTip answers true at once when the permission is already held.
 * Otherwise it shows the object's tip in a dialog that cannot be cancelled, or skips the tip, then
 * calls request. request parks the callback in a single static slot until the activity forwards
 * its result to onRequestPermissionsResult.
 */
package com.nortator.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Asks for one permission at a time: granted answers at once; otherwise the tip (when the object
 * asks for it), then the system request, whose answer goes to the callback.
 */
public class AppPermissionUtil {
    public static final int REQUEST_CODE = 0x5001;
    private static Activity mActivity;
    private static AppPermissionCallback pendingCallback;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void showPermissionTip(final AppPermissionObject object, final AppPermissionCallback callback) {
        if (ActivityCompat.checkSelfPermission(mActivity, object.permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(true);
            return;
        }
        if (object.showTip) {
            new AlertDialog.Builder(mActivity)
                    .setMessage(object.tip)
                    .setCancelable(false)
                    .setPositiveButton("去授权", (dialog, which) -> request(object, callback))
                    .show();
        } else {
            request(object, callback);
        }
    }

    private static void request(AppPermissionObject object, AppPermissionCallback callback) {
        // There is one slot, so a newer request replaces a callback that is still waiting.
        pendingCallback = callback;
        ActivityCompat.requestPermissions(mActivity, new String[]{object.permission}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, and so is a second delivery after the slot
        // was emptied.
        if (requestCode != REQUEST_CODE || pendingCallback == null) return;
        AppPermissionCallback callback = pendingCallback;
        // The slot is emptied before the call so the callback can start a new request. An empty
        // grantResults counts as denied.
        pendingCallback = null;
        callback.onPermissionGranted(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
}
