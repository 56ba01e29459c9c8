/*
 * Preloads a media source through the engine's shared task queue. preload picks an item-building
 * hook by source type, attaches a PreloadCallback and submits the item with TTVideoEngine.addTask.
 * The base hooks return null, so a subclass must override getPreloaderVidItem or
 * getPreloaderUrlItem before preload will add any task. The callback passes finish, error and
 * cancel events to the PreloadListener. For vid items it also sets the item's resolution once the
 * video model has been fetched.
 */
package com.ss.ttvideoengine.strategy.source;

import com.ss.ttvideoengine.IPreLoaderItemCallBackListener;
import com.ss.ttvideoengine.PreLoaderItemCallBackInfo;
import com.ss.ttvideoengine.PreloaderURLItem;
import com.ss.ttvideoengine.PreloaderVidItem;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.source.Source;
import com.ss.ttvideoengine.strategy.preload.PreloadListener;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

/**
 * A source which supports builtin preloader strategy
 */
public abstract class StrategySource implements Source {

    private static final String TAG = "Strategy Preload";

    /**
     * Preload a video
     *
     * @param preloadSize preload size
     * @param listener    listener for preload result
     */
    public void preload(int preloadSize, PreloadListener listener) {
        TTVideoEngineLog.d(TAG, "preload " + vid());
        PreloaderVidItem vidItem = null;
        // Only these two source types are handled; any other type adds no task and never notifies
        // the listener.
        if (type() == Type.VID_PLAY_AUTH_TOKEN_SOURCE) {
            vidItem = getPreloaderVidItem(preloadSize);
            if (vidItem == null) {
                return;
            }
            // The item and the preferred resolution go into the callback so it can set the item's
            // resolution when the fetch-info event arrives after the task is queued.
            vidItem.setCallBackListener(new PreloadCallback(vid(), listener, vidItem, resolution()));
            TTVideoEngine.addTask(vidItem);
        } else if (type() == Type.DIRECT_URL_SOURCE) {
            PreloaderURLItem urlItem = getPreloaderUrlItem(preloadSize);
            if (urlItem == null) {
                return;
            }
            // URL items get no item or resolution, so the callback ignores fetch-info events for
            // them.
            urlItem.setCallBackListener(new PreloadCallback(vid(), listener));
            TTVideoEngine.addTask(urlItem);
        }
    }

    /**
     * A null return makes preload return early without adding a task or calling the listener.
     */
    protected PreloaderVidItem getPreloaderVidItem(int preloadSize) {
        return null;
    }

    protected PreloaderURLItem getPreloaderUrlItem(int preloadSize) {
        return null;
    }

    /**
     * @return resolution of media
     */
    public Resolution resolution() {
        // This value is handed to the callback as the preferred resolution for
        // findDefaultResolution.
        return null;
    }

    public abstract void setSourceToEngine(TTVideoEngine engine);

    static class PreloadCallback implements IPreLoaderItemCallBackListener {

        private final String mVideoID;
        private final PreloadListener mPreloadListener;
        private final PreloaderVidItem mPreloaderVidItem;
        private final Resolution mResolution;

        public PreloadCallback(String videoID, PreloadListener listener) {
            this(videoID, listener, null, null);
        }

        public PreloadCallback(String videoID, PreloadListener listener,
                               PreloaderVidItem vidItem, Resolution resolution) {
            mVideoID = videoID;
            mPreloadListener = listener;
            mPreloaderVidItem = vidItem;
            mResolution = resolution;
        }

        @Override
        public void preloadItemInfo(PreLoaderItemCallBackInfo preLoaderItemCallBackInfo) {
            // A null info is ignored, so the listener is not called.
            if (preLoaderItemCallBackInfo == null) {
                return;
            }
            int key = preLoaderItemCallBackInfo.getKey();
            switch (key) {
                case 2: //finish
                    TTVideoEngineLog.d(TAG, "preload result success\uff0cvideoID:" + mVideoID);
                    // The listener receives the same key code as the event, so 2, 3 and 5 mean
                    // finish, error and cancel.
                    mPreloadListener.onResult(2, mVideoID);
                    break;
                case 3: // error
                    TTVideoEngineLog.d(TAG, "preload result failed, videoID:" + mVideoID);
                    mPreloadListener.onResult(3, mVideoID);
                    break;
                case 4: // fetch info
                    // This is null for URL sources, which have no resolution to set.
                    if (mPreloaderVidItem == null) {
                        return;
                    }
                    VideoModel videoModel = preLoaderItemCallBackInfo.fetchVideoModel;
                    if (videoModel == null) {
                        return;
                    }
                    // This changes the queued item itself, so the resolution picked from the
                    // fetched model applies to the rest of that preload.
                    mPreloaderVidItem.mResolution = TTVideoEngine.findDefaultResolution(videoModel, mResolution);
                    break;
                case 5: // canceled
                    TTVideoEngineLog.d(TAG, "preload result canceled, videoID:" + mVideoID);
                    mPreloadListener.onResult(5, mVideoID);
                    break;
                // Any other key is ignored.
                default:
                    break;
            }
        }
    }
}
