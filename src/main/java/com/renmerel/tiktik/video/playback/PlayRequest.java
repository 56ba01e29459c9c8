/*
 * Tracks player controllers through weak references, so that one of them can become the only
 * active player while the others are released.
 */
package com.renmerel.tiktik.video.playback;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public final class PlayRequest {
    /**
     * Weak references let controllers that are no longer used be collected. WeakReference keeps
     * identity equality, so registering the same controller twice adds two entries.
     */
    private final HashSet<WeakReference<PlayerController>> controllers = new HashSet<>();

    public final void register(PlayerController videoController) {
        Intrinsics.checkNotNullParameter(videoController, "videoController");
        this.controllers.add(new WeakReference<>(videoController));
    }

    /**
     * Releases every live controller other than the given one and skips cleared references. It
     * then empties the set and registers only the given controller.
     */
    public final void releaseOthersAndRegister(PlayerController videoController) {
        Intrinsics.checkNotNullParameter(videoController, "videoController");
        Iterator<WeakReference<PlayerController>> iterator = this.controllers.iterator();

        while(iterator.hasNext()) {
            WeakReference<PlayerController> item = iterator.next();
            PlayerController controller = item.get();
            if (!Intrinsics.areEqual(controller, videoController) && controller != null) {
                controller.release();
            }
        }

        this.controllers.clear();
        this.register(videoController);
    }
}
