/*
 * Stand-in for the Cocos2d-x engine view: a GLSurfaceView with no renderer that can take focus.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView mInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        mInstance = this;
    }

    public static void requestGLSurfaceViewFocus() {
        if (mInstance != null) {
            mInstance.requestFocus();
        }
    }
}
