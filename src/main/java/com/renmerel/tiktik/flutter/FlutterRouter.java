package com.renmerel.tiktik.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.f0;
import com.idlefish.flutterboost.g0;
import com.idlefish.flutterboost.i0;
import com.renmerel.tiktik.FlutterActivity;
import com.renmerel.tiktik.FlutterTranslucentActivity;
import com.renmerel.tiktik.GrootApplication;
import com.renmerel.tiktik.common.AnalyticsInitializer;
import com.renmerel.tiktik.db.AnalyticsHolder;
import com.renmerel.tiktik.db.DefaultPluginHolder;
import com.renmerel.tiktik.db.ExtraPlugin;
import com.renmerel.tiktik.db.LoadingIndicator;
import com.renmerel.tiktik.db.MiscPlugin;
import com.renmerel.tiktik.db.OptionalPluginProvider;
import com.renmerel.tiktik.flutterdownloader.DownloadTaskHandler;
import com.renmerel.tiktik.image.ImagePlugin;
import com.renmerel.tiktik.storage.StoragePlugin;
import com.renmerel.tiktik.util.DataDecoder;
import com.renmerel.tiktik.util.Logger;
import com.isicristob.solana.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import f.a0;
import f.c0.j0;
import f.i0.c.a_2;
import kotlin.jvm.internal.Intrinsics;
import f.o0.l;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FlutterRouter implements g0 {

    private static DownloadTaskHandler downloaderPlugin;
    private static LoadingIndicator enginePlugin;
    private static boolean initialized;

    public static final FlutterRouter INSTANCE = new FlutterRouter();

    private FlutterRouter() {
    }

    private static final void registerPlugins(final a_2 callback, FlutterEngine engine) {
        Intrinsics.checkNotNullParameter(engine, "engine");

        INSTANCE.setDownloaderPlugin(new DownloadTaskHandler());

        engine.getPlugins().add(INSTANCE.getDownloaderPlugin());
        engine.getPlugins().add(new AnalyticsHolder());


        OptionalPluginProvider plugin = OptionalPluginProvider.INSTANCE.getPlugin();
        if (plugin != null) {
            engine.getPlugins().add(plugin);
        }

        engine.getPlugins().add(DefaultPluginHolder.INSTANCE);

        engine.getPlugins().add(new ImagePlugin());
        engine.getPlugins().add(new StoragePlugin());
        engine.getPlugins().add(new MiscPlugin());

        INSTANCE.setEnginePlugin(new LoadingIndicator());
        engine.getPlugins().add(INSTANCE.getEnginePlugin());
        engine.getPlugins().add(new ExtraPlugin());

        if (callback != null) {
            callback.invoke();
        }
    }

    public static /* synthetic */ void openPage$default(FlutterRouter router, String pageName, Map arguments, int requestCode, boolean opaque, int mask, Object marker) {
        if ((mask & 2) != 0) {
            arguments = j0.d();
        }

        if ((mask & 4) != 0) {
            requestCode = 0;
        }

        if ((mask & 8) != 0) {
            opaque = true;
        }

        router.openPage(pageName, arguments, requestCode, opaque);
    }

    private final void applyTransition(int transition) {
        if (transition == RouteTable.TransitionType.inFromBottom.ordinal()) {
            Activity activity = f0.g().d();
            if (activity != null) {
                activity.overridePendingTransition( R.anim.slide_in_bottom, 0);
            }
        } else if (transition == RouteTable.TransitionType.none.ordinal()) {
            Activity activity = f0.g().d();
            if (activity != null) {
                activity.overridePendingTransition(0, 0);
            }
        } else {
            Activity activity = f0.g().d();
            if (activity != null) {
                activity.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }

    }

    @Override
    public boolean a(@Nullable final i0 routeOptions) {
        Logger.debug("BoostHelper", "popRoute " + DataDecoder.describe(routeOptions));
        String uniqueId;
        if (routeOptions == null) {
            uniqueId = null;
        } else {
            uniqueId = routeOptions.e();
        }

        if (uniqueId == null) {
            throw new RuntimeException("Oops!! The unique id is null!");
        } else {
            com.idlefish.flutterboost.containers.d_2 container = com.idlefish.flutterboost.containers.b_2.g().c(uniqueId);
            Activity activity = f0.g().d();
            if (container != null) {
                container.finishContainer(routeOptions.a());
            }

            String pageName = routeOptions.c();
            Intrinsics.checkNotNullExpressionValue(pageName, "options.pageName()");
            if (l.A(pageName, "/sheet", false, 2, null)) {
                activity.overridePendingTransition(0, 0);
            }



            return true;
        }
    }



    @Override
    public void b(@NotNull final i0 options) {
        Intrinsics.checkNotNullParameter(options, "options");
        Logger.debug("BoostHelper", "pushNativeRoute " + DataDecoder.describe(options));
        String pageName = options.c();
        Intrinsics.checkNotNullExpressionValue(pageName, "options.pageName()");
        final List pageParts = l.m0(pageName, new char[0], false, 0, 6, null);
        if (!pageParts.isEmpty()) {
            String routeName = (String) pageParts.get(0);

            final Intent intent = new Intent(
                    f0.g().d(),
                    (Class)RouteTable.INSTANCE.getRoutes().get(pageParts.get(0))
            );
            if (pageParts.size() > 1) {
                Iterator iterator = l.m0((CharSequence) pageParts.get(1), new char[]{}, false, 0, 6, null).iterator();

                while(iterator.hasNext()) {
                    String param = (String)iterator.next();
                    List p = l.m0(param, new char[]{}, false, 0, 6, null);
                    if (p.size() == 2 && ((CharSequence)p.get(1)).length() > 0 && !Intrinsics.areEqual(p.get(1), "null")) {
                        intent.putExtra((String)p.get(0), Uri.decode((String)p.get(1)));
                    }
                }
            }

            if (l.A(routeName, "/together", false, 2, null)) {
                intent.addFlags(268435456);
            }

            Activity activity = f0.g().d();
            if (activity != null) {
                activity.startActivityForResult(intent, options.d());
            }

            Map arguments = options.a();
            Object transition = "";
            if (arguments != null) {
                Object value = arguments.get("transition");
                if (value != null) {
                    transition = value;
                }
            }

            if (Intrinsics.areEqual(l.w((String) transition, "TransitionType.", "", false, 4, null), RouteTable.TransitionType.inFromBottom.name())) {
                activity = f0.g().d();
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                }
            } else {
                activity = f0.g().d();
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }

        }
    }

    @Override
    public void c(@NotNull i0 options) {
        Intrinsics.checkNotNullParameter(options, "options");
        Intent intent = (new FlutterBoostActivity.a_2(
                (Class)(options.b() ? FlutterActivity.class : FlutterTranslucentActivity.class))).a(
                        FlutterActivityLaunchConfigs.BackgroundMode.transparent).c(false).d(options.e()).e(
                        options.c()).f(options.a()).b(f0.g().d());
        Activity activity = f0.g().d();
        if (activity != null) {
            activity.startActivityForResult(intent, options.d());
        }

        Integer transitionType = (Integer) options.a().get("transitionType");
        if (transitionType != null) {
            INSTANCE.applyTransition(transitionType);
        }
    }

    @Nullable
    public final DownloadTaskHandler getDownloaderPlugin() {
        return downloaderPlugin;
    }

    @Nullable
    public final LoadingIndicator getEnginePlugin() {
        return enginePlugin;
    }

    public final void initialize(@NotNull Application application, @Nullable final a_2<a0> callback) {
        Intrinsics.checkNotNullParameter(application, "application");
        if (initialized) {
            return;
        }

        initialized = true;
        f0.g().l(application, (g0)INSTANCE, engine -> FlutterRouter.registerPlugins(callback, engine));
        AnalyticsInitializer.init(application);

    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void openPage(@NotNull String pageName,
                               @Nullable Map<String, ? extends Object> arguments,
                               int requestCode,
                               boolean opaque) {
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        i0 route = (new i0.b_2())
                .i(pageName).f((Map) arguments).j(requestCode)
                .h(opaque)
                .g();

        try {

            if (!initialized) {
                Application application = GrootApplication.Companion.getApplication();
                initialize(application, (a_2)(new PushRouteAction(route)));
            } else {
                f0.g().i(route);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public final void setDownloaderPlugin(@Nullable DownloadTaskHandler plugin) {
        downloaderPlugin = plugin;
    }

    public final void setInitialized(boolean value) {
        initialized = value;
    }

    public final void setEnginePlugin(@Nullable LoadingIndicator plugin) {
        enginePlugin = plugin;
    }
}
