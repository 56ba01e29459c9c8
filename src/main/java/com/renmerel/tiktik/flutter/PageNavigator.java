package com.renmerel.tiktik.flutter;

import android.app.Activity;
import android.content.Intent;

import com.renmerel.tiktik.common.ReportTarget;
import com.renmerel.tiktik.models.video.VideoDetail;
import com.renmerel.tiktik.page.theater.TheaterActivity;
import com.renmerel.tiktik.util.RefreshEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import f.c0.j0;
import kotlin.jvm.internal.Intrinsics;
import f.r;
import f.w;

import java.util.Map;

import static com.renmerel.tiktik.flutter.UrlQueryKt.buildQueryString;

public final class PageNavigator {

    public static final PageNavigator INSTANCE = new PageNavigator();

    private PageNavigator() {
    }

    public static void openTheaterPage$default(PageNavigator navigator, Activity activity, String roomId, String type, String seasonId, String episodeId, String sourcePage, int mask, Object marker) {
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

    public static /* synthetic */ void openUpInfoPage$default(PageNavigator navigator, Integer itemId, Integer index, ReportTarget target, int mask, Object marker) {
        if ((mask & 4) != 0) {
            target = ReportTarget.up;
        }

        navigator.openUpInfoPage(itemId, index, target);
    }

    public final void openActorPage(@Nullable String id) {

        FlutterRouter.openPage$default(
                FlutterRouter.INSTANCE,
                "/actor" + buildQueryString(f.c0.r.e(new r<>("", id))),
                null,
                0,
                false,
                14,
                null
        );
    }

    public final void openDownloadPage() {
        FlutterRouter.openPage$default(
                FlutterRouter.INSTANCE,
                "/download",
                null,
                0,
                false,
                14,
                null
        );
    }

    public final void openFilterPage(int requestCode) {
        FlutterRouter.openPage$default(
                FlutterRouter.INSTANCE,
                "/filter" + buildQueryString(f.c0.r.e(new r<>("type", 1))),
                null,
                requestCode,
                false,
                10,
                null
        );
    }

    public final void openMobileLoginPage() {
        org.greenrobot.eventbus.c_2.c().l(new RefreshEvent());

        Map arguments = j0.b(w.a("transitionType", RouteTable.TransitionType.inFromBottom.ordinal()));
        FlutterRouter.openPage$default(FlutterRouter.INSTANCE, "/mobileLogin", arguments, 0, false, 4, null);
    }

    public final void openReportPage(@NotNull VideoDetail videoDetail, final Long episodeId) {
        Intrinsics.checkNotNullParameter(videoDetail, "videoDetail");

        Map arguments = j0.b(w.a("transitionType", RouteTable.TransitionType.none.ordinal()));
        FlutterRouter.openPage$default(
                FlutterRouter.INSTANCE,
                "/sheet/report" + buildQueryString(
                        f.c0.r.m(
                                new r[]{
                                        new r<>("", videoDetail.getId()),
                                        new r<>("name", videoDetail.getName()),
                                        new r<>("category", videoDetail.getCategory()),
                                        new r<>("episodeId", episodeId)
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
        FlutterRouter.openPage$default(
                FlutterRouter.INSTANCE,
                "/setting",
                null,
                0,
                false,
                14,
                null
        );
    }

    public final void openSharePage(@Nullable String title,
                                    @Nullable String url,
                                    @Nullable String text,
                                    @Nullable String icon,
                                    @Nullable String sourcePage,
                                    @Nullable Integer shareContentType,
                                    @Nullable String contentId) {
        Map arguments = j0.b(w.a("transitionType", RouteTable.TransitionType.none.ordinal()));
        FlutterRouter.openPage$default(
                FlutterRouter.INSTANCE,
                "/sheet/share" + buildQueryString(
                        f.c0.r.m(
                                new r[]{
                                        new r<>("title", title),
                                        new r<>("url", url),
                                        new r<>("text", text),
                                        new r<>("icon", icon),
                                        new r<>("sourcePage", sourcePage),
                                        new r<>("shareContentType", shareContentType),
                                        new r<>("", contentId)
                                }
                        )
                ),
                arguments,
                0,
                      false, 4,
                null
        );
    }

    public final void openTheaterPage(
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
        intent.addFlags(268435456);
        activity.startActivityForResult(intent, 2001);
    }

    public final void openUpInfoPage(@Nullable Integer itemId, @Nullable Integer index, @Nullable ReportTarget target) {
        FlutterRouter.openPage$default(
                FlutterRouter.INSTANCE,
                "/upInfo" + buildQueryString(
                        f.c0.r.m(
                                new r[]{
                                        new r<>("", itemId),
                                        new r<>("index", index),
                                        new r<>("type", target == null ? null : Integer.valueOf(target.ordinal()))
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

    public final void openUserReportPage(@Nullable final String userId, @Nullable final String name, @Nullable final String roomId) {
        Map arguments = j0.b(w.a("transitionType", RouteTable.TransitionType.none.ordinal()));
        FlutterRouter.INSTANCE.openPage(
                "/sheet/userReport" + buildQueryString(
                        f.c0.r.m(
                                new r[]{
                                        new r<>("", userId),
                                        new r<>("name", name),
                                        new r<>("roomId", roomId)
                                }
                        )
                ),
                arguments,
                1002,
                false
        );
    }

}
