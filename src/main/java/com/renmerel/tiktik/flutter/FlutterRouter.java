/*
 * Connects the app's native screens with FlutterBoost. It sets up the shared engine once,
 * registers the app's Flutter plugins on it, and acts as the delegate FlutterBoost calls to push
 * native or Flutter pages and to pop them. Callers go through openPage. On first use it starts
 * setup and holds the requested route until plugins are registered; after that it opens routes at
 * once. Static fields hold the setup flag and the download and loading plugins created during
 * registration, so all callers in the process share them. Screen transitions come from integer or
 * string hints in the route arguments.
 */
package com.renmerel.tiktik.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.renmerel.tiktik.FlutterActivity;
import com.renmerel.tiktik.FlutterTranslucentActivity;
import com.renmerel.tiktik.GrootApplication;
import com.renmerel.tiktik.common.AnalyticsInitializer;
import com.renmerel.tiktik.db.AnalyticsHolder;
import com.renmerel.tiktik.db.DefaultPluginHolder;
import com.renmerel.tiktik.db.ExtraPlugin;
import com.renmerel.tiktik.db.LoadingIndicator;
import com.renmerel.tiktik.db.MiscPlugin;
import com.renmerel.tiktik.plugin.OptionalPluginProvider;
import com.renmerel.tiktik.flutterdownloader.DownloadTaskHandler;
import com.renmerel.tiktik.image.ImagePlugin;
import com.renmerel.tiktik.storage.StoragePlugin;
import com.renmerel.tiktik.util.DataDecoder;
import com.renmerel.tiktik.util.Logger;
import com.isicristob.solana.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FlutterRouter implements FlutterBoostDelegate {

    /**
     * Filled by registerPlugins each time the engine is set up and null before that, so readers
     * using getDownloaderPlugin must allow null.
     */
    public static DownloadTaskHandler downloaderPlugin;
    public static LoadingIndicator loadingIndicator;
    /**
     * Set before FlutterBoost setup begins, so a second initialize call returns early instead of
     * starting another setup.
     */
    private static boolean initialized;

    public static final FlutterRouter INSTANCE = new FlutterRouter();

    private FlutterRouter() {
    }

    /**
     * Runs as FlutterBoost's engine callback. Every plugin is added before the callback is
     * invoked, so a route deferred by openPage opens only once the Flutter side can reach all of
     * them.
     */
    private static final void registerPlugins(final Function0 callback, FlutterEngine engine) {
        Intrinsics.checkNotNullParameter(engine, "engine");

        // A new handler is created per engine setup and stored statically, so native code reaches
        // the same instance the engine uses.
        INSTANCE.setDownloaderPlugin(new DownloadTaskHandler());

        engine.getPlugins().add(INSTANCE.getDownloaderPlugin());
        engine.getPlugins().add(new AnalyticsHolder());


        // When the provider returns null, the engine runs without that plugin.
        OptionalPluginProvider plugin = OptionalPluginProvider.getInstance();
        if (plugin != null) {
            engine.getPlugins().add(plugin);
        }

        engine.getPlugins().add(DefaultPluginHolder.INSTANCE);

        engine.getPlugins().add(new ImagePlugin());
        engine.getPlugins().add(new StoragePlugin());
        engine.getPlugins().add(new MiscPlugin());

        INSTANCE.setLoadingIndicator(new LoadingIndicator());
        engine.getPlugins().add(INSTANCE.getLoadingIndicator());
        engine.getPlugins().add(new ExtraPlugin());
        engine.getPlugins().add(new com.jalmevio.ad_tradplus.TradPlusPlugin());
        engine.getPlugins().add(new io.flutter.plugins.videoplayer.VideoPlayerPlugin());

        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Mask bits pick defaults: 2 empties arguments, 4 sets requestCode to 0, and 8 forces opaque
     * to true. For example, mask 14 (2+4+8) ignores all three passed values, mask 10 keeps only
     * requestCode, and mask 4 keeps arguments and opaque.
     */
    public static void openPageWithDefaults(FlutterRouter router, String pageName, Map arguments, int requestCode, boolean opaque, int mask, Object marker) {
        if ((mask & 2) != 0) {
            arguments = MapsKt.emptyMap();
        }

        if ((mask & 4) != 0) {
            requestCode = 0;
        }

        if ((mask & 8) != 0) {
            opaque = true;
        }

        router.openPage(pageName, arguments, requestCode, opaque);
    }

    /**
     * Maps a TransitionType ordinal onto the current activity's pending animation. 1
     * (inFromBottom) slides in from the bottom with no exit animation, 2 (none) disables
     * animation, and any other value, including 0, uses the right-to-left slide. Nothing happens
     * when there is no current activity.
     */
    private final void applyTransition(int transition) {
        if (transition == RouteTable.TransitionType.inFromBottom.ordinal()) {
            Activity activity = FlutterBoost.instance().currentActivity();
            if (activity != null) {
                activity.overridePendingTransition( R.anim.slide_in_bottom, 0);
            }
        } else if (transition == RouteTable.TransitionType.none.ordinal()) {
            Activity activity = FlutterBoost.instance().currentActivity();
            if (activity != null) {
                activity.overridePendingTransition(0, 0);
            }
        } else {
            Activity activity = FlutterBoost.instance().currentActivity();
            if (activity != null) {
                activity.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }

    }

    /**
     * Closes the FlutterBoost container named by the options' unique id and gives it the options'
     * arguments. Null options or a null id throw; otherwise the method returns true.
     */
    @Override
    public boolean popRoute(@Nullable final FlutterBoostRouteOptions routeOptions) {
        Logger.debug("BoostHelper", "popRoute " + DataDecoder.stringify(routeOptions));
        String uniqueId;
        if (routeOptions == null) {
            uniqueId = null;
        } else {
            uniqueId = routeOptions.uniqueId();
        }

        if (uniqueId == null) {
            throw new RuntimeException("Oops!! The unique id is null!");
        } else {
            com.idlefish.flutterboost.containers.FlutterViewContainer container = com.idlefish.flutterboost.containers.FlutterContainerManager.instance().findContainerById(uniqueId);
            Activity activity = FlutterBoost.instance().currentActivity();
            if (container != null) {
                container.finishContainer(routeOptions.arguments());
            }

            String pageName = routeOptions.pageName();
            Intrinsics.checkNotNullExpressionValue(pageName, "options.pageName()");
            // Sheet pages such as "/sheet/share?..." close without animation, matching the none
            // transition PageNavigator uses when it opens them.
            if (pageName.startsWith("/sheet")) {
                activity.overridePendingTransition(0, 0);
            }



            return true;
        }
    }



    /**
     * Starts a native activity for a route such as "/detail?id=7&name=Foo". The part before '?'
     * picks the activity class from RouteTable, and the query becomes string extras.
     */
    @Override
    public void pushNativeRoute(@NotNull final FlutterBoostRouteOptions options) {
        Intrinsics.checkNotNullParameter(options, "options");
        Logger.debug("BoostHelper", "pushNativeRoute " + DataDecoder.stringify(options));
        String pageName = options.pageName();
        Intrinsics.checkNotNullExpressionValue(pageName, "options.pageName()");
        final List pageParts = StringsKt.split(pageName, new char[]{'?'}, false, 0);
        if (!pageParts.isEmpty()) {
            String routeName = (String) pageParts.get(0);

            final Intent intent = new Intent(
                    FlutterBoost.instance().currentActivity(),
                    (Class)RouteTable.INSTANCE.getRoutes().get(pageParts.get(0))
            );
            // Each "key=value" pair goes through Uri.decode and becomes an extra only if it splits
            // into exactly two parts and its value is neither empty nor the text "null". For
            // "id=7&name=null&tag=&x=a=b", only id becomes an extra.
            if (pageParts.size() > 1) {
                Iterator iterator = StringsKt.split((CharSequence) pageParts.get(1), new char[]{'&'}, false, 0).iterator();

                while(iterator.hasNext()) {
                    String param = (String)iterator.next();
                    List p = StringsKt.split(param, new char[]{'='}, false, 0);
                    if (p.size() == 2 && ((CharSequence)p.get(1)).length() > 0 && !Intrinsics.areEqual(p.get(1), "null")) {
                        intent.putExtra((String)p.get(0), Uri.decode((String)p.get(1)));
                    }
                }
            }

            // Routes starting with "/together" start their activity in a new task.
            if (routeName.startsWith("/together")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Activity activity = FlutterBoost.instance().currentActivity();
            if (activity != null) {
                activity.startActivityForResult(intent, options.requestCode());
            }

            // The "transition" argument may hold an enum name with or without the
            // "TransitionType." prefix. After stripping, "TransitionType.inFromBottom" selects the
            // vertical slide; any other value, or none at all, selects the horizontal slide.
            Map arguments = options.arguments();
            Object transition = "";
            if (arguments != null) {
                Object value = arguments.get("transition");
                if (value != null) {
                    transition = value;
                }
            }

            if (Intrinsics.areEqual(((String) transition).replace("TransitionType.", ""), RouteTable.TransitionType.inFromBottom.name())) {
                activity = FlutterBoost.instance().currentActivity();
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                }
            } else {
                activity = FlutterBoost.instance().currentActivity();
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }

        }
    }

    /**
     * Starts a Flutter container activity on the cached engine, which is kept when that activity
     * is destroyed. Opaque routes use FlutterActivity and others the translucent variant, both in
     * transparent background mode.
     */
    @Override
    public void pushFlutterRoute(@NotNull FlutterBoostRouteOptions options) {
        Intrinsics.checkNotNullParameter(options, "options");
        Intent intent = (new FlutterBoostActivity.CachedEngineIntentBuilder(
                (Class)(options.opaque() ? FlutterActivity.class : FlutterTranslucentActivity.class))).backgroundMode(
                        FlutterActivityLaunchConfigs.BackgroundMode.transparent).destroyEngineWithActivity(false).uniqueId(options.uniqueId()).url(
                        options.pageName()).urlParams(options.arguments()).build(FlutterBoost.instance().currentActivity());
        Activity activity = FlutterBoost.instance().currentActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, options.requestCode());
        }

        // Only an Integer ordinal here leads to applyTransition. Routes opened with mask bit 2
        // have empty arguments, so they keep the system default animation.
        Integer transitionType = (Integer) options.arguments().get("transitionType");
        if (transitionType != null) {
            INSTANCE.applyTransition(transitionType);
        }
    }

    @Nullable
    public static DownloadTaskHandler getDownloaderPlugin() {
        return downloaderPlugin;
    }

    @Nullable
    public static LoadingIndicator getLoadingIndicator() {
        return loadingIndicator;
    }

    /**
     * Sets up FlutterBoost once per process with this object as delegate. The callback passes
     * through registerPlugins and runs after every plugin is added. Later calls return at once,
     * and their callback is not run.
     */
    public final void initialize(@NotNull Application application, @Nullable final Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(application, "application");
        if (initialized) {
            return;
        }

        initialized = true;
        FlutterBoost.instance().setup(application, INSTANCE, engine -> FlutterRouter.registerPlugins(callback, engine));
        AnalyticsInitializer.init(application);

    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Builds route options from the parameters. Before setup, it initialises with the application
     * object and wraps the route in PushRouteAction so the plugin callback opens it; after setup,
     * it opens the route directly. Exceptions are printed and not rethrown, so callers get no
     * failure signal.
     */
    public final void openPage(@NotNull String pageName,
                               @Nullable Map<String, ? extends Object> arguments,
                               int requestCode,
                               boolean opaque) {
        Intrinsics.checkNotNullParameter(pageName, "pageName");
        FlutterBoostRouteOptions route = (new FlutterBoostRouteOptions.Builder())
                .pageName(pageName).arguments((Map) arguments).requestCode(requestCode)
                .opaque(opaque)
                .build();

        try {

            if (!initialized) {
                Application application = GrootApplication.Companion.getApplication();
                initialize(application, new PushRouteAction(route));
            } else {
                FlutterBoost.instance().open(route);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public final void setDownloaderPlugin(@Nullable DownloadTaskHandler plugin) {
        downloaderPlugin = plugin;
    }

    /**
     * Clearing the flag lets the next initialize or openPage run FlutterBoost setup again.
     */
    public final void setInitialized(boolean value) {
        initialized = value;
    }

    public final void setLoadingIndicator(@Nullable LoadingIndicator plugin) {
        loadingIndicator = plugin;
    }
}
