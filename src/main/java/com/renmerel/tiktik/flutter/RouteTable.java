package com.renmerel.tiktik.flutter;

import com.renmerel.tiktik.page.detail.DetailActivity;
import com.renmerel.tiktik.page.download.DownloadedPlayActivity;
import com.renmerel.tiktik.page.theater.TheaterActivity;

import org.jetbrains.annotations.NotNull;

import f.c0.j0;
import f.w;

import java.util.Map;

public final class RouteTable {

    private static final Map<String, Class<? extends Object>> routes;

    public static final RouteTable INSTANCE = new RouteTable();

    private RouteTable() {
    }

    static {
        routes = j0.f(
                w.a("/detail", DetailActivity.class),
                w.a("/nativeDownloadedPlay", DownloadedPlayActivity.class),
                w.a("/together", TheaterActivity.class)
        );
    }

    @NotNull
    public final Map<String, Class<? extends Object>> getRoutes() {
        return routes;
    }
    public static enum TransitionType {
        inFromRight,
        inFromBottom,
        none;

        private TransitionType() {
        }
    }

}
