/*
 * Drives screenshot detection on the detail page through a fake media store. Before each test, the
 * fake provider is registered under the media store authority, a DetailActivity is opened and
 * recorded analytics are cleared. Each save sets the provider's newest row, announces a change on
 * the external images URI, runs the main looper and counts UM_Event_UserCrop records. The tests
 * show which images count: new, screen-sized, screenshot-named files, counted once per path and
 * only while the page is resumed.
 */
package com.renmerel.tiktik.util.screenshot

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.renmerel.tiktik.DartSide
import com.renmerel.tiktik.page.detail.DetailActivity
import com.umeng.analytics.MobclickAgent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ScreenshotTest {
    /** The device's media store: its newest image is the one last saved. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * This is the single row a query returns; null makes every query return an empty cursor
         * with the requested columns.
         */
        var newest: Map<String, Any>? = null

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
            val columns = projection ?: arrayOf()
            // The cursor holds only the projected columns, filled from the map, so a column the
            // map lacks yields a null cell and a null projection yields no columns.
            return MatrixCursor(columns).apply { newest?.let { image -> addRow(columns.map { image[it] }) } }
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @get:Rule
    val dart = DartSide()
    private lateinit var media: MediaStoreProvider
    private lateinit var page: ActivityController<DetailActivity>

    @Before
    fun showDetailPage() {
        // Registering under MediaStore.AUTHORITY routes the page's media store queries to this
        // fake.
        media = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        page = Robolectric.buildActivity(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("id", "5")).setup()
        // Cleared after setup so the crop counts returned by save start from zero for each test.
        MobclickAgent.clearRecorded()
    }

    @After
    fun close() {
        page.pause().stop().destroy()
    }

    /** Saves an image into the media store, which tells its observers, and returns the crop reports so far. */
    private fun save(path: String, takenAgo: Long = 0, width: Int = 320, height: Int = 470): Int {
        // DATE_TAKEN is the current time minus takenAgo in milliseconds, so takenAgo = 12_000
        // dates the image twelve seconds back.
        media.newest = mapOf(
            MediaStore.Images.ImageColumns.DATA to path,
            MediaStore.Images.ImageColumns.DATE_TAKEN to System.currentTimeMillis() - takenAgo,
            MediaStore.Images.ImageColumns.WIDTH to width,
            MediaStore.Images.ImageColumns.HEIGHT to height
        )
        // notifyChange reaches content observers of this URI through the main looper, which is why
        // the looper is idled next.
        RuntimeEnvironment.getApplication().contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The count covers the whole test, not one call, because records are only cleared in
        // setup.
        return MobclickAgent.recorded().count { it.name == "UM_Event_UserCrop" }
    }

    @Test
    fun screenshotWhileShownIsReportedOnce() {
        val path = "/storage/emulated/0/Pictures/Screenshots/Screenshot_20240101_1.png"
        assertEquals(1, save(path))
        // the media store tells of the same file again as it finishes writing it
        assertEquals(1, save(path))
        val crop = MobclickAgent.recorded().single { it.name == "UM_Event_UserCrop" }
        // The crop record carries the page's play state and time, here 暂停 and 00:00.
        assertEquals("暂停", crop.params["UM_Key_PlayState"])
        assertEquals("00:00", crop.params["UM_Key_Time"])
    }

    @Test
    fun onlyNewScreenSizedImagesNamedAsScreenshotsCount() {
        val shots = "/storage/emulated/0/Pictures/Screenshots"
        // A camera photo outside the screenshot folder, without a screenshot name, is not counted.
        assertEquals(0, save("/storage/emulated/0/DCIM/Camera/IMG_2.jpg"))
        // An image taken twelve seconds earlier is too old to count.
        assertEquals(0, save("$shots/Screenshot_3.png", takenAgo = 12_000))
        // A 4000x4000 image is not screen-sized, so it is not counted.
        assertEquals(0, save("$shots/Screenshot_4.png", width = 4000, height = 4000))
        // landscape fits the screen too
        assertEquals(1, save("$shots/Screen_Capture_5.png", width = 470, height = 320))
        // not while the page is in the background
        page.pause()
        assertEquals(1, save("$shots/Screenshot_6.png"))
        page.resume()
        // After resume, a new screenshot raises the count to 2.
        assertEquals(2, save("$shots/Screenshot_7.png"))
    }
}
