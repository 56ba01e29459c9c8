/*
 * Holds one route and opens it through FlutterBoost when invoked, so openPage can defer a route
 * until setup has registered the plugins.
 */
package com.renmerel.tiktik.flutter;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PushRouteAction extends Lambda implements Function0 {
    final FlutterBoostRouteOptions route;

    PushRouteAction(FlutterBoostRouteOptions route) {
        super(0);
        this.route = route;
    }

    @Override
    public Object invoke() {

        this.invokeRoute();
        return Unit.INSTANCE;
    }

    public final void invokeRoute() {
        FlutterBoost.instance().open(route);
    }
}
