// Stand-in for io.flutter.embedding.engine.plugins.activity.ActivityControlSurface (Flutter embedding):
// how a Flutter container tells the engine's plugins which activity shows it.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityControlSurface {
    void attachToActivity(Activity activity);

    /**
     * Flutter's surface also has detachFromActivityForConfigChanges.
     */
    void detachFromActivity();
}
