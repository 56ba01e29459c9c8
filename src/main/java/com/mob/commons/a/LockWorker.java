/*
 * Subclass of PlayStage that names its lock file as comm/locks/.dic_lock, resolved through
 * CommonUtils.getFile. Its prepare and release do nothing, and handleMessage acts on no message.
 * The constructor takes a DeviceHelper for the context returned by MobSDK.getContext().
 */
package com.mob.commons.a;

import android.os.Message;

import com.mob.MobSDK;
import com.mob.commons.CommonUtils;
import com.mob.tools.utils.DeviceHelper;

import java.io.File;

public class LockWorker extends PlayStage {
    private boolean started = false;
    private boolean paused = false;
    private boolean released = false;

    private DeviceHelper deviceHelper;

    LockWorker() {
        deviceHelper = DeviceHelper.getInstance(MobSDK.getContext());
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        }
    }

    @Override
    protected File getLockFile() {
        return CommonUtils.getFile("comm/locks/.dic_lock");
    }

    @Override
    protected void release() {
    }
}
