// Stand-in for io.flutter.embedding.android.FlutterActivityLaunchConfigs (Flutter embedding).
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    /** Whether a Flutter container draws an opaque or a transparent window background. */
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
