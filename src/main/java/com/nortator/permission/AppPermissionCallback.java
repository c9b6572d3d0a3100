/*
 * Receives whether a requested permission ended up granted.
 */
package com.nortator.permission;

public interface AppPermissionCallback {
    void onPermissionGranted(boolean granted);
}
