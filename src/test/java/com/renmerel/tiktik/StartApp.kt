package com.renmerel.tiktik

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.flutter.FlutterRouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLDecoder
import java.time.Duration

/**
 * The start command (README): runs the app under Robolectric. It boots GrootApplication, opens the launcher,
 * then plays the Dart side's part for each route of -Droutes (separated by spaces, e.g. "/detail?id=1"): the
 * route goes to FlutterRouter as FlutterBoost's delegate pushNativeRoute, the activity it starts is opened,
 * and its visible texts are printed and a PNG of it saved in target/screens/. With -Dlogin=<userId> (a
 * user of the backend's catalogue, e.g. 1001) the app starts logged in as that user, as the Flutter login
 * page would hand the login over. A step "tap:<text>" (URL-encoded, "+" for a space) taps the topmost shown
 * text (or labelled icon) on the open screen as a user would, e.g. "/detail?id=1101&type=1 tap:Download tap:The+Lamp"; the
 * screen stays open until the next route. A dialog showing over the screen is printed too, and a tap looks in it
 * first. Surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    private val screens = File("target/screens")

    @Test
    fun start() {
        // The backend and the media provider come first, so the launcher's first requests and any
        // player find them.
        startBackend()
        AppHost.serveMedia()
        // A blank login is ignored; one that is not a number throws and ends the run.
        System.getProperty("login")?.takeIf { it.isNotBlank() }?.let {
            AppHost.logIn(it.trim().toInt())
            println("logged in as user $it")
        }
        val app = RuntimeEnvironment.getApplication()
        println("application ${app.javaClass.name}")
        // the user allows the microphone when the voice room asks for it
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        screens.mkdirs()

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() runs create, start and resume.
        val launcher = Robolectric.buildActivity(FlutterActivity::class.java, launch).setup()
        settle()
        show("launcher", launcher.get())

        // Repeated spaces leave empty pieces, which are dropped.
        val routes = System.getProperty("routes").orEmpty().split(' ').filter { it.isNotEmpty() }
        var screen: ActivityController<out Activity>? = null
        routes.forEachIndexed { i, route ->
            val open = screen
            if (route.startsWith("tap:")) {
                val text = URLDecoder.decode(route.removePrefix("tap:"), "UTF-8")
                val dialog = shownDialog()?.window?.decorView
                // The dialog is tried first, then the screen. A tap with no open screen is
                // reported and skipped.
                if (open == null || !(dialog != null && tap(dialog, text)) && !tap(open.get().window.decorView, text)) {
                    println("\n$route: no \"$text\" to tap")
                    return@forEachIndexed
                }
                settle()
                show("${i + 1}-tap", open.get())
                // a page the tap opened (e.g. the Flutter login page, not run here)
                shadowOf(open.get()).nextStartedActivity?.let { println("  opened ${it.getStringExtra("url") ?: it.component?.className}") }
                return@forEachIndexed
            }
            // The previous screen is closed first, so the launcher is resumed when the route is
            // pushed.
            if (open != null) close(open, launcher)
            screen = null
            FlutterRouter.INSTANCE.pushNativeRoute(
                FlutterBoostRouteOptions.Builder().pageName(route).arguments(emptyMap()).build()
            )
            // The route starts its activity from the launcher. A null intent means it opened no
            // activity.
            val intent = shadowOf(launcher.get()).nextStartedActivity
            if (intent == null) {
                println("\n$route opened nothing")
                return@forEachIndexed
            }
            // The launcher goes to the background, as it would behind the new activity.
            launcher.pause().stop()
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val opened = Robolectric.buildActivity(type, intent).setup()
            screen = opened
            settle()
            // For example, "/detail?id=1" as the second step gives "2-detail.png"; the numbers
            // keep the PNGs in step order.
            show("${i + 1}-${route.substringBefore('?').trim('/')}", opened.get())
        }
        screen?.let { close(it, launcher) }
    }

    /** Closes the screen, back to the launcher. */
    private fun close(screen: ActivityController<out Activity>, launcher: ActivityController<FlutterActivity>) {
        screen.pause().stop().destroy()
        // Brings the launcher back to the foreground, as pressing back would.
        launcher.restart().start().resume()
        settle()
    }

    /** A user's tap on the topmost shown text or labelled icon (or the clickable view holding it); false when there is none. */
    private fun tap(root: View, text: String): Boolean {
        // An exact text match is tried before content descriptions. The last match is the topmost,
        // since later children draw over earlier ones.
        var view: View? = textViews(root).lastOrNull { it.text?.toString() == text } ?: labelled(root, text) ?: return false
        // Climbs to the nearest clickable ancestor, so tapping a plain label clicks its row.
        while (view != null && !view.isClickable) view = view.parent as? View
        return view?.performClick() == true
    }

    /** The backend stand-in. */
    private fun startBackend() {
        // the backend stand-in (stubs/backend) on loopback; it points the base URL setting at itself
        println("backend " + BackendServer.start())
    }

    /** Lets the main thread run what the screen posted and what its background work hands back, for 3 s. */
    private fun settle() {
        // 30 rounds of 100 ms make 3 s. idleFor moves the looper clock so delayed posts run, and
        // the sleep lets background threads finish.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    private fun show(name: String, activity: Activity) {
        println("\n== $name: ${activity.javaClass.name}")
        val decor = activity.window.decorView
        texts(decor).ifEmpty { listOf("(no text)") }.forEach { println("  $it") }
        shownDialog()?.window?.decorView?.let { dialog ->
            println("  dialog over it:")
            texts(dialog).forEach { println("    $it") }
        }
        ShadowToast.getLatestToast()?.let { println("  toast: ${ShadowToast.getTextOfLatestToast()}") }
        // Reset so the next screen prints only its own toast.
        ShadowToast.reset()
        // For a screen that closed itself, its result code and extras are printed.
        if (activity.isFinishing) {
            val result = shadowOf(activity)
            val extras = result.resultIntent?.extras
            println("  finished itself: result ${result.resultCode} ${extras?.keySet()?.associateWith { extras.get(it) } ?: ""}")
        }

        // At least 1 px each way, since createBitmap throws for a zero width or height.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File(screens, "$name.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  -> ${png.path} (${decor.width}x${decor.height})")
    }

    /** The dialog showing over the screen (Robolectric's latest), if any. */
    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The topmost shown view whose content description is text. */
    private fun labelled(view: View, text: String): View? = when {
        !view.isShown -> null
        // Children are searched last to first, so the topmost match wins. Hidden subtrees are
        // skipped, and a group's own description is not checked.
        view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { labelled(view.getChildAt(it), text) }
        else -> view.takeIf { it.contentDescription?.toString() == text }
    }

    /**
     * Blank texts are left out.
     */
    private fun texts(view: View): List<String> = textViews(view).mapNotNull { it.text?.toString()?.takeIf { it.isNotBlank() } }

    private fun textViews(view: View): List<TextView> = when {
        // Hidden subtrees are skipped. The order is drawing order, and TextView subclasses such as
        // Button and EditText count too.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
