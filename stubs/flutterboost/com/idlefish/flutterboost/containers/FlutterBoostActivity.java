// Stand-in for com.idlefish.flutterboost.containers.FlutterBoostActivity (FlutterBoost 3.x): an activity
// that shows one Flutter page of the shared engine. No Dart UI is drawn: its Flutter view is an empty frame.
// finishContainer finishes it with the result map as the activity result.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FlutterBoostActivity extends Activity implements FlutterViewContainer {
    private static final String EXTRA_BACKGROUND_MODE = "background_mode";
    private static final String EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";
    private static final String EXTRA_UNIQUE_ID = "unique_id";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_URL_PARAM = "url_param";
    /** The extra of the result Intent that holds finishContainer's map. */
    public static final String ACTIVITY_RESULT_KEY = "result";

    private String uniqueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BackgroundMode.transparent.name().equals(getIntent().getStringExtra(EXTRA_BACKGROUND_MODE))) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(new FrameLayout(this));
        uniqueId = getIntent().getStringExtra(EXTRA_UNIQUE_ID);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
        }
        FlutterContainerManager.instance().addContainer(uniqueId, this);
    }

    @Override
    protected void onResume() {
        // Resuming here only hands this activity to the engine's plugins; FlutterBoost also tells
        // its Dart side that the container appeared, which this stub never does.
        super.onResume();
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.getActivityControlSurface().attachToActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.getActivityControlSurface().detachFromActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the container record and, when asked, the engine are dropped here; FlutterBoost
        // also tells its Dart side that the container was destroyed.
        super.onDestroy();
        FlutterContainerManager.instance().removeContainer(uniqueId);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null && getIntent().getBooleanExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, false)) {
            engine.destroy();
        }
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        return (Map<String, Object>) getIntent().getSerializableExtra(EXTRA_URL_PARAM);
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
        Intent data = new Intent();
        if (result != null) {
            data.putExtra(ACTIVITY_RESULT_KEY, new HashMap<>(result));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** Builds the Intent that opens a container of the given class on FlutterBoost's engine. */
    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private BackgroundMode backgroundMode = BackgroundMode.opaque;
        private boolean destroyEngineWithActivity;
        private String uniqueId;
        private String url;
        private Map<String, Object> urlParams;

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder backgroundMode(BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            this.destroyEngineWithActivity = destroyEngineWithActivity;
            return this;
        }

        public CachedEngineIntentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> urlParams) {
            this.urlParams = urlParams;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, activityClass)
                    .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode.name())
                    .putExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, destroyEngineWithActivity)
                    .putExtra(EXTRA_UNIQUE_ID, uniqueId)
                    .putExtra(EXTRA_URL, url);
            if (urlParams != null) {
                intent.putExtra(EXTRA_URL_PARAM, new HashMap<>(urlParams));
            }
            return intent;
        }
    }
}
