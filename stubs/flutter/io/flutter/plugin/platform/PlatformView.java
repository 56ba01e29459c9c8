// Stand-in for io.flutter.plugin.platform.PlatformView (Flutter embedding): a native view shown in Flutter.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
