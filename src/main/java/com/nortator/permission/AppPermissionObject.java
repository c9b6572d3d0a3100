package com.nortator.permission;

/**
 * A permission to ask for, the tip that says why, and whether the tip shows first.
 */
public class AppPermissionObject {
    final String permission;
    final String tip;
    final boolean showTip;

    private AppPermissionObject(String permission, String tip, boolean showTip) {
        this.permission = permission;
        this.tip = tip;
        this.showTip = showTip;
    }

    public static AppPermissionObject build(String permission, String tip, boolean showTip) {
        return new AppPermissionObject(permission, tip, showTip);
    }
}
