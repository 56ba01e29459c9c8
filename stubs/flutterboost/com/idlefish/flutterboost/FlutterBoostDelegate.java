// Stand-in for com.idlefish.flutterboost.FlutterBoostDelegate (FlutterBoost 3.x): the app's router, asked
// to open native and Flutter routes and to pop a Flutter container.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);

    boolean popRoute(FlutterBoostRouteOptions options);
}
