/*
 * Maps native route names to the activity classes that pushNativeRoute starts, and defines the
 * transition types whose ordinals travel in route arguments.
 */
package com.renmerel.tiktik.flutter;

import com.renmerel.tiktik.page.detail.DetailActivity;
import com.renmerel.tiktik.page.download.DownloadedPlayActivity;
import com.renmerel.tiktik.page.theater.TheaterActivity;

import org.jetbrains.annotations.NotNull;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

public final class RouteTable {

    private static final Map<String, Class<? extends Object>> routes;

    public static final RouteTable INSTANCE = new RouteTable();

    private RouteTable() {
    }

    static {
        routes = MapsKt.mapOf(
                TuplesKt.to("/detail", DetailActivity.class),
                TuplesKt.to("/nativeDownloadedPlay", DownloadedPlayActivity.class),
                TuplesKt.to("/together", TheaterActivity.class)
        );
    }

    @NotNull
    public final Map<String, Class<? extends Object>> getRoutes() {
        return routes;
    }
    /**
     * Ordinals travel as integers (inFromRight 0, inFromBottom 1, none 2), so reordering these
     * constants changes the animation existing callers get.
     */
    public static enum TransitionType {
        inFromRight,
        inFromBottom,
        none;

        private TransitionType() {
        }
    }

}
