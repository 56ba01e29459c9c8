// Stand-in for MobTech's com.mob.MobSDK (the SDK can't be had): the application context the SDK works in.
package com.mob;

import android.app.ActivityThread;
import android.content.Context;

public class MobSDK {
    /** The running application, or null before it is created. */
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
