/*
 * Stand-in for the Cocos2d-x engine helper: only the process exit that the game calls.
 */
package org.cocos2dx.lib;

import android.os.Process;

public class Cocos2dxHelper {
    public static void terminateProcess() {
        Process.killProcess(Process.myPid());
    }
}
