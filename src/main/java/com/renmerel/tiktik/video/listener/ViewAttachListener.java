package com.renmerel.tiktik.video.listener;

import android.view.View;

/**
 * Called with the view that is being attached.
 */
public interface ViewAttachListener {

    public void attach(View view);
}
