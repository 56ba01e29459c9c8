/*
 * Watches the media store for newly added images and reports those that look like screenshots to
 * one callback. A single shared instance comes from obtain. startListening records the start time
 * and registers content observers on the internal and external image URIs; their notifications
 * arrive on the main thread and run checkLatestMedia. That method reads only the newest image row,
 * decodes the file header when size columns are missing, and hands path, date taken and size to
 * handleNewScreenshot. A row counts when it was taken after the start and within ten seconds, fits
 * the real screen size in either orientation and has a screenshot keyword in its path; recordPath
 * then suppresses repeat reports of the same path. Calls go setListener, startListening,
 * stopListening, and stopListening clears the callback.
 */
package com.renmerel.tiktik.util.screenshot

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Display
import android.view.WindowManager
import java.lang.reflect.Method
import java.util.Locale

/**
 * 使用方式：
 *
 * 1.
 * // 初始化
 * val listener = ScreenShotListener.obtain(context).apply {
 *     setListener(object : ScreenShotListener.ScreenShotCallback {
 *         override fun onScreenshot(path: String) {
 *         }
 *     })
 * }
 *
 * 2.
 * // 开始监听
 * listener.startListening()
 *
 * 3.
 * // 停止监听
 * listener.stopListening()
 */
//    通过查询媒体库中最新插入的数据，并与开始监听的时间进行对比，来防止误判。
class ScreenShotListener(context: Context?) {

    /**
     * Every caller of obtain shares this one instance, and with it one set of observers, recorded
     * paths and callback.
     */
    companion object {
        /**
         * The instance holds the application context for the rest of the process.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: ScreenShotListener? = null

        fun obtain(context: Context): ScreenShotListener {
            // Double-checked locking. The first caller's application context is kept, and later
            // contexts are ignored.
            instance?.let { return it }
            return synchronized(this) {
                instance ?: ScreenShotListener(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * 已回调的路径，利用这个列表来屏蔽同一路径的后续通知。
     */
    private val savedPaths = ArrayList<String>()

    /**
     * 截屏监听器
     */
    private var listener: ScreenShotCallback? = null

    /**
     * 任务开始的时间（毫秒）
     */
    private var startTime: Long = 0L

    /**
     * 内容观察者回调所使用的主线程 Handler
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * 内部存储器内容观察者
     */
    private var internalObserver: MediaObserver? = null

    /**
     * 外部存储器内容观察者
     */
    private var externalObserver: MediaObserver? = null

    /**
     * 用于获取系统服务和内容解析器的上下文
     */
    private var context: Context

    /**
     * 屏幕真实的尺寸，用于过滤尺寸超出屏幕的图片。
     */
    private var screenSize: Point? = null

    init {
        ScreenshotUtils.logDebug("init")
        checkMainThread()
        // A null context is rejected here because every later query and system-service lookup goes
        // through it.
        if (context == null) {
            throw IllegalArgumentException("The context must not be null.")
        }

        this.context = context

        // 获取屏幕真实的分辨率
        if (screenSize == null) {
            // The size is read once per instance, and getRealScreenSize leaves the point at 0 by 0
            // if every lookup fails.
            screenSize = getRealScreenSize()
            if (screenSize != null) {
                ScreenshotUtils.logDebug("Screen Real Size: ${screenSize!!.x} * ${screenSize!!.y}")
            } else {
                ScreenshotUtils.logDebug("Get screen real size failed.")
            }
        }
    }

    /**
     * 检查必须在主线程中调用
     */
    private fun checkMainThread() {
        // Off the main thread this only logs, naming the stack frame at index 3 when the trace has
        // at least four frames; it never throws, so the caller carries on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val elements = Thread.currentThread().stackTrace
            var methodMsg: String? = null
            if (elements != null && elements.size >= 4) {
                methodMsg = elements[3].toString()
            }
            ScreenshotUtils.logDebug("Call the method must be in main thread: $methodMsg")
        }
    }

    /**
     * 记录已回调过的截图路径
     * @return true 表示已回调过，否则未回调过
     */
    private fun recordPath(imagePath: String): Boolean {
        // A path that was already reported returns true, which stops a second callback when the
        // media store sends several notifications for one image.
        if (savedPaths.contains(imagePath)) {
            ScreenshotUtils.logDebug("ScreenShot: imgPath has done; imagePath = $imagePath")
            return true
        }

        // Once 20 paths are stored, the five oldest are dropped before adding, so 20 entries
        // become 15 and then 16 after this add.
        if (savedPaths.size >= 20) {
            (0..4).forEach { _ -> savedPaths.removeAt(0) }
        }
        savedPaths.add(imagePath)
        return false
    }

    /**
     * 判断指定的路径、拍摄日期、宽高是否满足截屏条件
     */
    private fun isScreenshot(imagePath: String?, dateTaken: Long, width: Int, height: Int): Boolean {
        // Both limits are in milliseconds; with startTime 1000 and now 12500, a dateTaken of 3000
        // passes (9500 ms old) while 2000 fails (10500 ms old) and 500 fails for being before the
        // start.
        return if (dateTaken >= startTime && System.currentTimeMillis() - dateTaken <= 10 * 1000) {
            // The image must fit the screen in either orientation: on a 1080 by 2400 screen, 1080
            // by 2400 and 2400 by 1080 pass, but 1440 by 2560 returns false.
            screenSize?.let { screenSize ->
                if (!((width <= screenSize.x && height <= screenSize.y) ||
                    (height <= screenSize.x && width <= screenSize.y))
                ) {
                    return false
                }
            }

            if (imagePath.isNullOrEmpty()) {
                return false
            }

            // Only the path is lowercased, and contains is called with ignoreCase false, so a
            // keyword matches only if it is itself lowercase; the first match accepts the image.
            val imagePathLow = imagePath.lowercase(Locale.getDefault())
            ScreenshotUtils.screenshotKeywords.forEach { screenshotKeyword ->
                if (imagePathLow.contains(screenshotKeyword, false)) {
                    return true
                }
            }

            return false
        } else {
            false
        }
    }

    /**
     * 解析指定资源，返回尺寸。
     */
    private fun decodeImageSize(imagePath: String): Point {
        // inJustDecodeBounds makes BitmapFactory read only the header and fill outWidth and
        // outHeight without allocating pixels.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        return Point(options.outWidth, options.outHeight)
    }

    /**
     * 获取屏幕的真实尺寸
     */
    @Suppress("DEPRECATION")
    private fun getRealScreenSize(): Point {
        val size = Point()
        try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            // From API 17, getRealSize gives the full display including system bars; older
            // releases try getRawWidth and getRawHeight by reflection and fall back to the
            // display's width and height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size)
            } else {
                var rawWidth: Method?
                var rawHeight: Method?

                try {
                    rawWidth = Display::class.java.getMethod("getRawWidth")
                    rawHeight = Display::class.java.getMethod("getRawHeight")

                    size.set(rawWidth.invoke(display) as Int, rawHeight.invoke(display) as Int)
                } catch (reflectError: Exception) {
                    try {
                        size.set(display.width, display.height)
                        reflectError.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 处理获取到的一行数据
     */
    private fun handleNewScreenshot(imagePath: String, dateTaken: Long, width: Int, height: Int) {
        if (isScreenshot(imagePath, dateTaken, width, height)) {
            ScreenshotUtils.logDebug("ScreenShot: path = $imagePath; size = $width * $height; date = $dateTaken")
            // recordPath runs only after the null check, so images seen while no callback is set
            // are not remembered.
            if (listener != null && !recordPath(imagePath)) {
                listener!!.onScreenshot(imagePath)
            }
        } else {
            ScreenshotUtils.logDebug("Media content changed, but not screenshot: path = $imagePath; size = $width * $height; date = $dateTaken")
        }
    }

    /**
     * 设置截屏监听回调
     */
    fun setListener(listener: ScreenShotCallback) {
        this.listener = listener
    }

    /**
     * 开始监听
     */
    fun startListening() {
        checkMainThread()
        // isScreenshot ignores images taken before this moment.
        startTime = System.currentTimeMillis()
        // Observers of an earlier start are unregistered before they are replaced.
        internalObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        externalObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        // Both observers post to the main-thread handler, so checkLatestMedia and the callback run
        // on the main thread.
        internalObserver = MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler)
        externalObserver = MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler)

        // With notifyForDescendants true, changes to single image rows under each collection URI
        // also reach onChange.
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, true,
            internalObserver!!
        )
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
            externalObserver!!
        )
    }

    /**
     * 停止监听
     */
    fun stopListening() {
        checkMainThread()
        if (internalObserver != null) {
            // A failed unregister is printed, and the field is still cleared, so a repeated
            // stopListening does nothing further.
            try {
                context.contentResolver.unregisterContentObserver(internalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            internalObserver = null
        }

        if (externalObserver != null) {
            try {
                context.contentResolver.unregisterContentObserver(externalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            externalObserver = null
        }

        startTime = 0L
        // The callback is cleared, so setListener must be called again before a later start can
        // report anything.
        listener = null
    }

    /**
     * 内容观察者
     */
    private inner class MediaObserver(private val uri: Uri, handler: Handler) : ContentObserver(handler) {

        /**
         * Any change under the watched URI, including updates and deletes, triggers a query of the
         * newest row.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            checkLatestMedia(uri)
        }
    }

    /**
     * 构建查询媒体库所用的参数
     */
    @Suppress("SameParameterValue")
    fun buildQueryArgs(selection: String, selectionArgs: Array<out String>, sortOrder: String?, limit: Int = 0, offset: Int = 0): Bundle {
        // The limit clause is written as one string; the call below gives 1 offset 0.
        return Bundle().apply {
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
            if (sortOrder != null) {
                putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder)
            }
            putString("android:query-arg-sql-limit", "$limit offset $offset")
        }
    }

    /**
     * 检查
     * @param contentUri 存储卡内容的uri
     */
    fun checkLatestMedia(contentUri: Uri) {
        var cursor: Cursor? = null
        try {
            // From Android Q the query always targets the external Files collection, whatever
            // contentUri was notified; the selection has two placeholders, so
            // ScreenshotUtils.mimeTypes must supply two values, and rows are sorted by _ID
            // descending, limited to one.
            cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.contentResolver.query(
                    MediaStore.Files.getContentUri("external"),
                    ScreenshotUtils.imageProjection,
                    buildQueryArgs(
                        "${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}" +
                                " AND ${MediaStore.Files.FileColumns.MIME_TYPE}=? or ${MediaStore.Files.FileColumns.MIME_TYPE}=?",
                        ScreenshotUtils.mimeTypes,
                        "${MediaStore.Files.FileColumns._ID} DESC",
                        1
                    ),
                    null
                )
            } else {
                // Before Q the limit rides on the sort order, so the notified collection returns
                // only its most recently added row.
                context.contentResolver.query(
                    contentUri,
                    ScreenshotUtils.imageProjection,
                    null,
                    null,
                    "${MediaStore.Images.ImageColumns.DATE_ADDED} desc limit 1"
                )
            }

            if (cursor == null) {
                ScreenshotUtils.logDebug("Deviant logic.")
                return
            }

            if (!cursor.moveToFirst()) {
                ScreenshotUtils.logDebug("Cursor no data.")
                return
            }

            // 截屏文件所在路径
            val columnDataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            // 截屏获取时间
            val columnDateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
            // 截屏文件宽
            val columnWidthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)
            // 截屏文件高
            val columnHeightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)

            val imagePath = cursor.getString(columnDataIndex)
            val dateTaken = cursor.getLong(columnDateTakenIndex)
            var width: Int
            var height: Int

            // When the width or height column is absent, the size comes from the file header;
            // otherwise the stored values are used as they are.
            if (columnWidthIndex < 0 || columnHeightIndex < 0) {
                decodeImageSize(imagePath).apply {
                    width = x
                    height = y
                }
            } else {
                width = cursor.getInt(columnWidthIndex)
                height = cursor.getInt(columnHeightIndex)
            }

            // 处理获取到的第一行数据
            handleNewScreenshot(imagePath, dateTaken, width, height)
        } catch (e: Exception) {
            // Any failure while querying or reading the row is logged and swallowed, so the
            // callback is not called for that change.
            ScreenshotUtils.logDebug("Exception: ${e.message}")
            e.printStackTrace()
        } finally {
            // The cursor is closed on every path, including the early returns above.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * 截屏监听回调
     */
    interface ScreenShotCallback {
        /**
         * Receives the file path of each newly detected screenshot once.
         */
        fun onScreenshot(path: String)
    }
}
