package org.egret.launcher.king4399;

import android.view.OrientationEventListener;

public class Utils {
    /**
     * The rotation listener of the running MainActivity, which jscall_setAutoRotation switches on
     * and off.
     */
    public static OrientationEventListener curOrientoinListener;
}
