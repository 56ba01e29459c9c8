package com.renmerel.tiktik.flutter;

import com.idlefish.flutterboost.f0;
import com.idlefish.flutterboost.i0;

import f.a0;
import f.i0.c.a_2;
import f.i0.d.o;

final class PushRouteAction extends o implements a_2 {
    final i0 route;

    PushRouteAction(i0 route) {
        super(0);
        this.route = route;
    }

    @Override
    public Object invoke() {

        this.invokeRoute();
        return a0.a;
    }

    public final void invokeRoute() {
        f0.g().i(route);
    }
}
