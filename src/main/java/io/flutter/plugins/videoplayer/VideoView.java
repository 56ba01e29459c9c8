/*
 * A FrameLayout that hosts a SurfaceView for a TTVideoEngine to render into, with DisplayMode
 * sizing and centering that surface. initPlayer must run before any other call: it stores the
 * channels, maps method calls from Dart onto engine controls, creates and prepares the engine from
 * a network or local source, and forwards engine callbacks as event maps through the event sink.
 * Video size and sample aspect ratio reports from the engine, as well as size changes of this
 * layout, all feed DisplayMode. dispose releases the engine and detaches the method handler.
 */
package io.flutter.plugins.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.SARChangeListener;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoView extends FrameLayout {

    private final String TAG = "TTPlayer";
    private final DisplayMode displayMode = new DisplayMode();
    private TTVideoEngine ttVideoEngine;
    private SurfaceView surfaceView;
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    private final QueuingEventSink eventSink = new QueuingEventSink();
    /**
     * Starts 1000 below zero so that the first buffering report, even at position 0, differs by
     * 1000 and is sent.
     */
    private int lastBuffedPosition = -1000;
    /**
     * Set on the first onPrepared; it gates the initialized event and the stop() call in dispose.
     */
    private boolean isInitialized = false;
    private TextureView textureView;


    /**
     * The surface is added at index 0, beneath any other children, and fills the layout; this
     * layout is the container DisplayMode measures, and the surface is the view it resizes.
     */
    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        surfaceView = new SurfaceView(context);
        addView(surfaceView, 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        displayMode.setContainerView(VideoView.this);
        displayMode.setDisplayView(surfaceView);
    }

    /**
     * A static overload that returns the default display's width in pixels, not this view's width.
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void restart() {

        // Asks the engine to begin at time 0 and then play.
        ttVideoEngine.setStartTime(0);
        ttVideoEngine.play();

    }

    private void sendInitialized() {
        // Only onPrepared calls this, after setting the flag, so the event carries the prepared
        // engine's duration and video size.
        if (isInitialized) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "initialized");
            event.put("duration", ttVideoEngine.getDuration());
            event.put("width", ttVideoEngine.getVideoWidth());
            event.put("height", ttVideoEngine.getVideoHeight());
            eventSink.success(event);
        }
    }

    public void dispose() {
        // stop() only after prepare completed; stop and release run whenever an engine exists,
        // and the null checks make a second dispose skip them.
        if (isInitialized && ttVideoEngine != null) {
            ttVideoEngine.stop();
        }
        if (ttVideoEngine != null) {
            ttVideoEngine.release();
            ttVideoEngine = null;
        }
        // Clearing the handler stops Dart calls from reaching methods that use the engine field,
        // which is now null.
        methodChannel.setMethodCallHandler(null);
    }

    /**
     * Returns the lowercase hex MD5 of the string's UTF-8 bytes, 32 characters long; initPlayer
     * uses it as the data loader key, so the same URL always gets the same key.
     */
    public String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Integer.toHexString drops leading zeros, so a byte such as 0x0a gives "a" and gets a
            // "0" prefix to keep two digits per byte.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }

    /**
     * Needs the engine created by initPlayer.
     */
    long getPosition() {
        return ttVideoEngine.getCurrentPlaybackTime();
    }

    void initPlayer(String url, EventChannel eventChannel, MethodChannel methodChannel) {
        this.eventChannel = eventChannel;
        this.methodChannel = methodChannel;
        // Events reach Dart only while a listener is attached: onListen hands the sink to
        // eventSink, and onCancel clears it and removes this handler.
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object o, EventChannel.EventSink sink) {
                        eventSink.setDelegate(sink);
                    }

                    @Override
                    public void onCancel(Object o) {
                        eventSink.setDelegate(null);
                        eventChannel.setStreamHandler(null);
                    }
                });
        // Every case except seekTo replies right after its engine call; seekTo replies later from
        // its seek completion callback.
        methodChannel.setMethodCallHandler((call, result) -> {
            try {
                switch (call.method) {
                    case "play":
                        play();
                        result.success(null);
                        break;
                    case "restart":
                        restart();
                        result.success(null);
                        break;
                    case "pause":
                        pause();
                        result.success(null);
                        break;
                    case "setVolume": {
                        Double volume = call.argument("volume");
                        if (volume != null) {
                            setVolume(volume);
                            result.success(null);
                        } else {
                            result.error("volume is null", null, null);
                        }
                        break;
                    }
                    case "setLooping": {
                        Boolean isLooping = call.argument("isLooping");
                        if (isLooping != null) {
                            setLooping(isLooping);
                            result.success(null);
                        } else {
                            result.error("isLooping is null", null, null);
                        }
                        break;
                    }
                    case "setMute": {
                        Boolean mute = call.argument("mute");
                        if (mute != null) {
                            setMute(mute);
                            result.success(null);
                        } else {
                            result.error("mute is null", null, null);
                        }
                        break;
                    }
                    case "setRate": {
                        Double rate = call.argument("rate");
                        if (rate != null) {
                            setRate(rate);
                            result.success(null);
                        } else {
                            result.error("rate is null", null, null);
                        }
                        break;
                    }
                    case "setRatio": {
                        // Read as an Integer; a missing value is answered with an error and leaves
                        // the display mode unchanged.
                        Integer ratio = call.argument("ratio");
                        if (ratio != null) {
                            setRatio(ratio);
                            result.success(null);
                        } else {
                            result.error("rate is null", null, null);
                        }
                        break;
                    }
                    case "seekTo": {
                        // Read as a Number because the standard codec delivers a Dart int as an
                        // Integer or a Long depending on its size, and longValue accepts both.
                        Number position = call.argument("position");
                        if (position != null) {
                            seekTo(position.longValue(), result);
                        } else {
                            result.error("position is null", null, null);
                        }
                        break;
                    }
                    case "getPosition":
                        result.success(getPosition());
                        break;
                    default:
                        result.notImplemented();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // The surface holder is attached before the source is set and prepare is called.
        ttVideoEngine = new TTVideoEngine(getContext(), 0);
        ttVideoEngine.setSurfaceHolder(surfaceView.getHolder());

        // Any URL starting with "http", https included, is fetched through the data loader under
        // its MD5 key; anything else is taken as a file path and made absolute.
        if (url.startsWith("http")) {
            ttVideoEngine.setIntOption(160, 1);

            String key = getMD5Str(url);
            ttVideoEngine.setDirectUrlUseDataLoader(url, key);
        } else {
            ttVideoEngine.setLocalURL(new File(url).getAbsolutePath());
        }
        ttVideoEngine.prepare();

        ttVideoEngine.setListener(new VideoEngineListener() {

            public void onPrepare(TTVideoEngine ttVideoEngine) {

            }

            @Override
            public void onError(com.ss.ttvideoengine.utils.Error error) {
                // Errors reach Dart as a "VideoError" error event carrying the engine's
                // description and code.
                eventSink.error("VideoError", "aliplayer had error :" + "msg:" + error.description + "//code:" + error.code, null);
            }

            @Override
            public void onPrepared(TTVideoEngine ttVideoEngine) {
                // The video size is pushed on every prepare, but the initialized event is sent
                // only the first time.
                displayMode.setVideoSize(ttVideoEngine.getVideoWidth(), ttVideoEngine.getVideoHeight());
                if (!isInitialized) {
                    isInitialized = true;
                    sendInitialized();
                }
            }

            @Override
            public void onCompletion(TTVideoEngine ttVideoEngine) {
                Map<String, Object> event = new HashMap<>();
                event.put("event", "completed");
                eventSink.success(event);

            }

            @Override
            public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int percent) {
                // The buffered position is a percentage of the duration: for example, 40 percent
                // of 60000 gives 24000. It is sent only if it is at least 1000 away from the last
                // value sent, which limits how often events go out.
                int buffedPosition = (percent * ttVideoEngine.getDuration()) / 100;
                if (Math.abs(buffedPosition - lastBuffedPosition) >= 1000) {
                    lastBuffedPosition = buffedPosition;
                    sendBufferingUpdate(lastBuffedPosition);
                }
            }

            @Override
            public void onVideoStatusException(int status) {

            }

            @Override
            public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int width, int height) {
                // Size changes during playback resize the surface through DisplayMode.
                displayMode.setVideoSize(width, height);
            }

            @Override
            public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int state) {
                // 2: stalled, 1: playable again
                switch (state) {
                    case 2: {
                        Map<String, Object> event = new HashMap<>();
                        event.put("event", "bufferingStart");
                        eventSink.success(event);
                        break;
                    }
                    case 1: {
                        Map<String, Object> event = new HashMap<>();
                        event.put("event", "bufferingEnd");
                        eventSink.success(event);
                        break;
                    }
                }
            }

            @Override
            public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int state) {

            }

            @Override
            public void onStreamChanged(TTVideoEngine ttVideoEngine, int type) {

            }

            @Override
            public void onRenderStart(TTVideoEngine ttVideoEngine) {

            }

        });
        ttVideoEngine.setSARChangeListener(new SARChangeListener() {
            @Override
            public void onSARChanged(int sarNum, int sarDen) {
                // Non-positive parts are ignored, so the last valid ratio stays in effect; for
                // example, 16:15 gives a sample aspect ratio of 1.067.
                if (sarNum > 0 && sarDen > 0) {
                    displayMode.setSampleAspectRatio(sarNum / (float) sarDen);
                }
            }
        });

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-runs the layout because the target sizes depend on this container's width and height,
        // which are 0 before the first layout.
        displayMode.apply();
    }

    void pause() {
        ttVideoEngine.pause();
    }

    void play() {
        ttVideoEngine.play();
    }

    void seekTo(long position, MethodChannel.Result result) {
        long pos = position;
        // Positions past the end are clamped to the duration, and the reply is sent when the seek
        // completes, whether or not it succeeded.
        if (position > ttVideoEngine.getDuration()) {
            pos = ttVideoEngine.getDuration();
        }
        ttVideoEngine.seekTo((int) pos, new SeekCompletionListener() {
            @Override
            public void onCompletion(boolean success) {
                result.success(null);
            }
        });
    }

    void sendBufferingUpdate(Number position) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", "bufferingUpdate");
        // Sends one buffered range, [0, position], wrapped in a list of ranges.
        List<? extends Number> range = Arrays.asList(0, position);
        event.put("values", Collections.singletonList(range));
        eventSink.success(event);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode.setDisplayMode(displayMode);
    }

    void setLooping(boolean isLooping) {
        ttVideoEngine.setLooping(isLooping);
    }

    void setMute(boolean mute) {
        ttVideoEngine.setIsMute(mute);
    }

    void setRate(double rate) {
        // The speed is clamped to the range 0 to 2, so a rate of 3.0 plays at 2.0 and a negative
        // rate at 0.
        float pbr = (float) Math.max(0.0, Math.min(2.0, rate));
        PlaybackParams params = new PlaybackParams();
        params.setSpeed(pbr);
        ttVideoEngine.setPlaybackParams(params);
    }

    void setRatio(int ratio) {
        // A ratio of 0 selects fit, which keeps the surface inside the container; any other value
        // selects fill, which can make the surface larger than the container.
        this.setDisplayMode(ratio == 0 ? DisplayMode.DISPLAY_MODE_ASPECT_FIT : DisplayMode.DISPLAY_MODE_ASPECT_FILL);
    }


    void setVolume(double value) {
        // The clamped fraction scales the engine's maximum volume, so 0.5 gives half of it, and
        // the same level is applied to the left and right channels.
        float volume = ttVideoEngine.getMaxVolume() * (float) Math.max(0.0, Math.min(1.0, value));
        ttVideoEngine.setVolume(volume, volume);
    }
}
