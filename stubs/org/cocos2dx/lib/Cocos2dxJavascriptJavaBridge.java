/*
 * Stand-in for the Cocos2d-x script bridge. There is no script engine here: each script it is
 * given is logged under the tag "Cocos2dxJsBridge", which is what runs and tests read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJsBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
