package com.renmerel.tiktik.video.playback;

import f.i0.d.n;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds controllers weakly, so registration alone does not keep a controller alive.
 */
public final class PlayRequest {
    private final HashSet<WeakReference<PlayerController>> controllers = new HashSet<>();

    public final void register(PlayerController videoController) {
        n.g(videoController, "videoController");
        // WeakReference compares by identity, so registering the same controller twice keeps two
        // entries.
        this.controllers.add(new WeakReference<>(videoController));
    }

    public final void releaseOthersAndRegister(PlayerController videoController) {
        n.g(videoController, "videoController");
        Iterator<WeakReference<PlayerController>> iterator = this.controllers.iterator();

        while(iterator.hasNext()) {
            WeakReference<PlayerController> item = iterator.next();
            PlayerController controller = item.get();
            // Skips the caller itself and controllers that have already been collected.
            if (!n.c(controller, videoController) && controller != null) {
                controller.release();
            }
        }

        // Afterwards the set holds only the caller.
        this.controllers.clear();
        this.register(videoController);
    }
}
