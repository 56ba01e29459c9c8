/*
 * Wraps a SurfaceView in a FrameLayout and hands both to a DisplayMode helper, which holds the
 * display-mode setting, video size and sample aspect ratio. Callers pass video dimensions in
 * through updateVideoSize and take the SurfaceView to render into. Each layout size change makes
 * the helper apply its settings again.
 */
package com.renmerel.tiktik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmerel.tiktik.util.Logger;

import io.flutter.plugins.videoplayer.DisplayMode;

public class VideoSurfaceView extends FrameLayout {
    private final DisplayMode displayMode;
    private final SurfaceView surfaceView;

    public VideoSurfaceView(@NonNull Context context) {
        this(context, null);
    }

    public VideoSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        displayMode = new DisplayMode();
        surfaceView = new SurfaceView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Index 0 with MATCH_PARENT puts the surface beneath any children added later and makes it
        // fill the container.
        addView(surfaceView, 0, layoutParams);
        displayMode.setContainerView(this);
        displayMode.setDisplayView(surfaceView);
    }

    public void updateVideoSize(int width, int height) {
        Logger.log("VideoSurfaceView", "width:" + width + " height:" + height);
        // The helper is told the new size, but this class calls apply only from onSizeChanged.
        displayMode.setVideoSize(width, height);
    }

    public int getDisplayMode() {
        return displayMode.getDisplayMode();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        displayMode.apply();
    }

    public void setDisplayMode(int mode) {
        // The new mode is stored in the helper; apply is not called here.
        displayMode.setDisplayMode(mode);
    }

    public void setSampleAspectRatio(float sampleAspectRatio) {
        displayMode.setSampleAspectRatio(sampleAspectRatio);
    }
}
