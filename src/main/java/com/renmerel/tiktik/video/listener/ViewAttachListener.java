package com.renmerel.tiktik.video.listener;

import android.view.View;

/**
 * Called with the back button the user pressed.
 */
public interface ViewAttachListener {

    public void onBackPressed(View view);
}
