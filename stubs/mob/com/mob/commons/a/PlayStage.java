// Stand-in for MobTech's com.mob.commons.a.PlayStage (the SDK can't be had): the base of the SDK's work
// stages (LockWorker, StageB ...), whose hooks a stage overrides; here they do nothing and a stage has no
// lock file.
package com.mob.commons.a;

import android.os.Message;

import java.io.File;

public class PlayStage {
    PlayStage() {
    }

    protected void prepare() {
    }

    protected void handleMessage(Message msg) {
    }

    protected File getLockFile() {
        return null;
    }

    protected void release() {
    }
}
