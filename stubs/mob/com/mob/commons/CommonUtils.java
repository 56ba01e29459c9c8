// Stand-in for MobTech's com.mob.commons.CommonUtils (the SDK can't be had): the SDK's files.
package com.mob.commons;

import com.mob.MobSDK;

import java.io.File;

public class CommonUtils {
    /** The file at this path under the app's files folder; its parent folders are made. */
    public static File getFile(String path) {
        File file = new File(MobSDK.getContext().getFilesDir(), path);
        file.getParentFile().mkdirs();
        return file;
    }
}
