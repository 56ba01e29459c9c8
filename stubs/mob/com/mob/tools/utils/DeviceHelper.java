// Stand-in for MobTech's com.mob.tools.utils.DeviceHelper (the SDK can't be had): the SDK's device
// facts, one helper per process; none is asked for in this project.
package com.mob.tools.utils;

import android.content.Context;

public class DeviceHelper {
    private static DeviceHelper instance;

    private DeviceHelper() {
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }
}
