/*
 * Builds route strings for the app's pages and hands them to FlutterRouter, with one method per
 * screen. Each method appends query parameters from buildQueryString to a fixed path, which leaves
 * out null values, and chooses defaults through the mask in openPageWithDefaults. Sheet pages and
 * the login page carry a transitionType ordinal in their arguments, and pushFlutterRoute turns it
 * into an animation. The theater page differs: it starts TheaterActivity with a native intent
 * instead of a route.
 */
package com.renmerel.tiktik.flutter;

import android.app.Activity;
import android.content.Intent;

import com.renmerel.tiktik.common.ReportTarget;
import com.renmerel.tiktik.models.video.VideoDetail;
import com.renmerel.tiktik.page.theater.TheaterActivity;
import com.renmerel.tiktik.util.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.Map;

import static com.renmerel.tiktik.flutter.UrlQueryKt.buildQueryString;

public final class PageNavigator {

    public static final PageNavigator INSTANCE = new PageNavigator();

    private PageNavigator() {
    }

    /**
     * Mask bits 2, 4, 8, 16 and 32 set roomId, type, seasonId, episodeId and sourcePage to null,
     * in that order. For example, mask 6 drops roomId and type and keeps the rest.
     */
    public static void openTheaterPageWithDefaults(PageNavigator navigator, Activity activity, String roomId, String type, String seasonId, String episodeId, String sourcePage, int mask, Object marker) {
        if ((mask & 2) != 0) {
            roomId = null;
        }

        if ((mask & 4) != 0) {
            type = null;
        }

        if ((mask & 8) != 0) {
            seasonId = null;
        }

        if ((mask & 16) != 0) {
            episodeId = null;
        }

        if ((mask & 32) != 0) {
            sourcePage = null;
        }

        navigator.openTheaterPage(activity, roomId, type, seasonId, episodeId, sourcePage);
    }

    /**
     * Mask bit 4 replaces target with ReportTarget.up; itemId and index always pass through
     * unchanged.
     */
    public static void openUpInfoPageWithDefaults(PageNavigator navigator, Integer itemId, Integer index, ReportTarget target, int mask, Object marker) {
        if ((mask & 4) != 0) {
            target = ReportTarget.up;
        }

        navigator.openUpInfoPage(itemId, index, target);
    }

    /**
     * With mask 14 the route opens as "/actor?id=..." with empty arguments, request code 0 and
     * opaque true, whatever values are written here. A null id yields just "/actor".
     */
    public final void openActorPage(@Nullable String id) {

        FlutterRouter.openPageWithDefaults(
                FlutterRouter.INSTANCE,
                "/actor" + buildQueryString(CollectionsKt.listOf(new Pair<>("id", id))),
                null,
                0,
                false,
                14,
                null
        );
    }

    public final void openDownloadPage() {
        FlutterRouter.openPageWithDefaults(
                FlutterRouter.INSTANCE,
                "/download",
                null,
                0,
                false,
                14,
                null
        );
    }

    /**
     * Mask 10 keeps the request code so the result returns to the caller, empties the arguments
     * and forces opaque to true. The route is "/filter?type=1".
     */
    public static void openFilterPage(int requestCode) {
        FlutterRouter.openPageWithDefaults(
                FlutterRouter.INSTANCE,
                "/filter" + buildQueryString(CollectionsKt.listOf(new Pair<>("type", 1))),
                null,
                requestCode,
                false,
                10,
                null
        );
    }

    public static void openMobileLoginPage() {
        // The refresh event is posted before the page opens.
        EventBus.getDefault().post(new RefreshEvent());

        // Mask 4 keeps these arguments and opaque false, so the page uses the translucent activity
        // and slides in from the bottom through transitionType 1.
        Map arguments = MapsKt.mapOf(TuplesKt.to("transitionType", RouteTable.TransitionType.inFromBottom.ordinal()));
        FlutterRouter.openPageWithDefaults(FlutterRouter.INSTANCE, "/mobileLogin", arguments, 0, false, 4, null);
    }

    /** The login page: the mobile-number login. */
    public static void openLoginPage() {
        openMobileLoginPage();
    }

    /**
     * Opens "/sheet/report" with the video's id, name and category and the episode id, each left
     * out when null. For example, id 12 with no episode gives
     * "/sheet/report?id=12&name=...&category=...". The none transition means no animation on open,
     * and popRoute also skips the animation on close for /sheet pages.
     */
    public final void openReportPage(@NotNull VideoDetail videoDetail, final Long episodeId) {
        Intrinsics.checkNotNullParameter(videoDetail, "videoDetail");

        Map arguments = MapsKt.mapOf(TuplesKt.to("transitionType", RouteTable.TransitionType.none.ordinal()));
        FlutterRouter.openPageWithDefaults(
                FlutterRouter.INSTANCE,
                "/sheet/report" + buildQueryString(
                        CollectionsKt.listOf(
                                new Pair[]{
                                        new Pair<>("id", videoDetail.getId()),
                                        new Pair<>("name", videoDetail.getName()),
                                        new Pair<>("category", videoDetail.getCategory()),
                                        new Pair<>("episodeId", episodeId)
                                }
                        )
                ),
                arguments,
                0,
                false,
                4,
                null
        );
    }

    public final void openSettingsPage() {
        FlutterRouter.openPageWithDefaults(
                FlutterRouter.INSTANCE,
                "/setting",
                null,
                0,
                false,
                14,
                null
        );
    }

    /** The share sheet (openSharePage). */
    public static void share(@Nullable String title, @Nullable String url, @Nullable String text, @Nullable String icon,
                             @Nullable String sourcePage, @Nullable Integer shareContentType, @Nullable String contentId) {
        openSharePage(title, url, text, icon, sourcePage, shareContentType, contentId);
    }

    /**
     * Follows the report sheet's pattern. Each non-null field becomes an encoded query parameter,
     * transitionType 2 disables the opening animation, and mask 4 keeps these arguments with
     * request code 0 and a translucent page.
     */
    public static void openSharePage(@Nullable String title,
                                    @Nullable String url,
                                    @Nullable String text,
                                    @Nullable String icon,
                                    @Nullable String sourcePage,
                                    @Nullable Integer shareContentType,
                                    @Nullable String contentId) {
        Map arguments = MapsKt.mapOf(TuplesKt.to("transitionType", RouteTable.TransitionType.none.ordinal()));
        FlutterRouter.openPageWithDefaults(
                FlutterRouter.INSTANCE,
                "/sheet/share" + buildQueryString(
                        CollectionsKt.listOf(
                                new Pair[]{
                                        new Pair<>("title", title),
                                        new Pair<>("url", url),
                                        new Pair<>("text", text),
                                        new Pair<>("icon", icon),
                                        new Pair<>("sourcePage", sourcePage),
                                        new Pair<>("shareContentType", shareContentType),
                                        new Pair<>("contentId", contentId)
                                }
                        )
                ),
                arguments,
                0,
                      false, 4,
                null
        );
    }

    /**
     * Uses a native intent instead of a route. Each extra is put even when null, the page starts
     * in a new task, and its result returns under request code 2001.
     */
    public static void openTheaterPage(
            @NotNull Activity activity,
            @Nullable String roomId,
            @Nullable String type,
            @Nullable String seasonId,
            @Nullable String episodeId,
            @Nullable String sourcePage
    ) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = new Intent(activity, TheaterActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("type", type);
        intent.putExtra("seasonId", seasonId);
        intent.putExtra("sourcePage", sourcePage);
        intent.putExtra("episodeId", episodeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * The type parameter is the target's ordinal. Null values, including a null target, are left
     * out of the query, and mask 14 then forces empty arguments, request code 0 and opaque true.
     */
    public static void openUpInfoPage(@Nullable Integer itemId, @Nullable Integer index, @Nullable ReportTarget target) {
        FlutterRouter.openPageWithDefaults(
                FlutterRouter.INSTANCE,
                "/upInfo" + buildQueryString(
                        CollectionsKt.listOf(
                                new Pair[]{
                                        new Pair<>("id", itemId),
                                        new Pair<>("index", index),
                                        new Pair<>("type", target == null ? null : Integer.valueOf(target.ordinal()))
                                }
                        )
                ),
                null,
                0,
                false,
                14,
                null
        );
    }

    /**
     * Calls openPage directly instead of openPageWithDefaults, so the none transition, request
     * code 1002 and non-opaque page all stay as passed.
     */
    public static void openUserReportPage(@Nullable final String userId, @Nullable final String name, @Nullable final String roomId) {
        Map arguments = MapsKt.mapOf(TuplesKt.to("transitionType", RouteTable.TransitionType.none.ordinal()));
        FlutterRouter.INSTANCE.openPage(
                "/sheet/userReport" + buildQueryString(
                        CollectionsKt.listOf(
                                new Pair[]{
                                        new Pair<>("id", userId),
                                        new Pair<>("name", name),
                                        new Pair<>("roomId", roomId)
                                }
                        )
                ),
                arguments,
                1002,
                false
        );
    }

}
