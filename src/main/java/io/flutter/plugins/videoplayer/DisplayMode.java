/*
 * Sizes and centers a display view inside a container FrameLayout according to one of five fill
 * modes and the video's aspect ratio. Each setter stores its value and calls apply(), which drops
 * any pending run and posts a single run for the display view's next animation frame, so several
 * setters in one frame lead to one layout pass. The posted run reads the container's current size
 * and takes the aspect ratio from the user override or from the video size times the sample aspect
 * ratio. It then computes a target width and height and writes them into the display view's layout
 * params only when they differ.
 */
package io.flutter.plugins.videoplayer;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DisplayMode {

    /**
     * 默认全填充模式，窗口适应输出画面尺寸
     */
    public static final int DISPLAY_MODE_DEFAULT = 0;

    /**
     * 等比全填充，优先横向填充
     */
    public static final int DISPLAY_MODE_ASPECT_FILL_X = 1;

    /**
     * 等比全填充，优先垂直方向填充
     */
    public static final int DISPLAY_MODE_ASPECT_FILL_Y = 2;

    /**
     * 自动填充
     * <p>
     * 视频的宽高比大于窗口是水平方向填充，即水平方向和窗口一致，垂直方向按比例缩放
     * 视频的宽高比小于窗口是垂直方向填充，即垂直方向和窗口一致，水平方向按比例缩放
     * </p>
     */
    public static final int DISPLAY_MODE_ASPECT_FIT = 3;

    /**
     * 完全填充
     */
    public static final int DISPLAY_MODE_ASPECT_FILL = 4;

    /**
     * Its current width and height bound every target size; with no container, nothing is applied.
     */
    private FrameLayout mContainerView;

    /**
     * Must be a child of a FrameLayout, because its layout params are cast to
     * FrameLayout.LayoutParams.
     */
    private View mDisplayView;

    /**
     * 用户设置的假的宽高比，值大于零的有效
     */
    private float mDisplayAspectRatio;

    /**
     * 视频的采样宽高比(SAR)
     */
    private float mSampleAspectRatio;

    /**
     * 视频帧宽度
     */
    private int mVideoWidth;
    /**
     * 视频帧高度
     */
    private int mVideoHeight;

    /**
     * Starts as DISPLAY_MODE_DEFAULT; a value outside the five constants makes the posted run
     * throw at frame time, not inside setDisplayMode.
     */
    private int mDisplayMode = 0;

    /**
     * Kept as one instance so that apply() can remove a pending post before posting again.
     */
    private final Runnable applyDisplayMode = new Runnable() {
        @Override
        public void run() {
            applyDisplayMode();
        }
    };


    private void applyDisplayMode() {
        if (mContainerView == null) {
            return;
        }

        int containerWidth = mContainerView.getWidth();
        int containerHeight = mContainerView.getHeight();
        View displayView = mDisplayView;
        if (displayView == null) {
            return;
        }


        int displayMode = mDisplayMode;
        // 先取用户设置的假的宽高比,如果没有则算实际的宽高比
        float displayAspectRatio = mDisplayAspectRatio > 0 ? mDisplayAspectRatio : calDisplayAspectRatio();
        // A negative ratio means no valid video size is known yet, so the view is left unchanged
        // until setVideoSize supplies one.
        if (displayAspectRatio < 0) {
            return;
        }
        int targetWidth = containerWidth;
        int targetHeight = containerHeight;
        float containerAspectRatio = containerWidth / (float) containerHeight;
        // Example with a 1080x1920 container (ratio 0.5625) and a 16:9 video (ratio 1.778): FIT
        // keeps width 1080 and sets height 607; FILL keeps height 1920 and sets width 3413; FILL_X
        // gives 1080x607 and FILL_Y gives 3413x1920. The int casts truncate the fractions.
        switch (displayMode) {
            case DISPLAY_MODE_ASPECT_FILL_X:
                targetHeight = (int) (containerWidth / displayAspectRatio);
                break;
            case DISPLAY_MODE_ASPECT_FILL_Y:
                targetWidth = (int) (containerHeight * displayAspectRatio);
                break;
            case DISPLAY_MODE_ASPECT_FIT:
                if (displayAspectRatio >= containerAspectRatio) {
                    targetHeight = (int) (containerWidth / displayAspectRatio);
                } else {
                    targetWidth = (int) (containerHeight * displayAspectRatio);
                }
                break;
            case DISPLAY_MODE_ASPECT_FILL:
                if (displayAspectRatio >= containerAspectRatio) {
                    targetWidth = (int) (containerHeight * displayAspectRatio);
                } else {
                    targetHeight = (int) (containerWidth / displayAspectRatio);
                }
                break;
            // Leaves the view at exactly the container's size, so the picture stretches to it.
            case DISPLAY_MODE_DEFAULT:
                break;
            default:
                throw new IllegalArgumentException("unknown displayMode = " + displayMode);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) displayView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Skipping unchanged params avoids a requestLayout every time this run is posted.
        if (layoutParams.height != targetHeight || layoutParams.width != targetWidth || layoutParams.gravity != Gravity.CENTER) {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            displayView.requestLayout();
        }
    }

    /**
     * 根据视频宽高和视频sar计算真实宽高比,-1表示宽高无效
     *
     * @return 宽高比
     */
    private float calDisplayAspectRatio() {
        // Example: 720x576 with a sample aspect ratio of 16/15 gives 1.25 × 1.067 = 1.333; without
        // a positive sample aspect ratio, the plain 1.25 is returned.
        float videoAspectRatio = -1f;
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            videoAspectRatio = mVideoWidth / (float) mVideoHeight;
        }
        if (videoAspectRatio <= 0) {
            return videoAspectRatio;
        }

        float sampleAspectRatio = -1f;
        if (mSampleAspectRatio > 0) {
            sampleAspectRatio = mSampleAspectRatio;
        }

        if (sampleAspectRatio > 0) {
            videoAspectRatio *= sampleAspectRatio;
        }
        return videoAspectRatio;
    }


    public void apply() {
        View displayView = mDisplayView;
        // With no display view, nothing is scheduled; setDisplayView calls apply again once one is
        // given.
        if (displayView == null) {
            return;
        }
        // Removing first merges repeated calls into one run on the next animation frame.
        displayView.removeCallbacks(applyDisplayMode);
        displayView.postOnAnimation(applyDisplayMode);
    }


    public int getDisplayMode() {
        return mDisplayMode;
    }


    public void setContainerView(FrameLayout containerView) {
        mContainerView = containerView;
        apply();
    }

    public void setDisplayAspectRatio(float displayAspectRatio) {
        mDisplayAspectRatio = displayAspectRatio;
        apply();
    }

    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        apply();
    }

    public void setDisplayView(View displayView) {
        mDisplayView = displayView;
        apply();
    }

    public void setSampleAspectRatio(float sampleAspectRatio) {
        mSampleAspectRatio = sampleAspectRatio;
        apply();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        apply();
    }
}
