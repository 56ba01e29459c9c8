package com.renmerel.tiktik

import com.google.gson.Gson
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.models.LoginInfo
import com.renmerel.tiktik.models.UserInfo
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * What the host (Robolectric) needs to run the app as the start command does, shared by StartApp
 * and the tests.
 */
object AppHost {
    /**
     * The fmt chunk and the data chunk header must lie within these bytes, or the length can't be
     * read.
     */
    private const val HEADER_BYTES = 4096

    /**
     * Robolectric's MediaPlayer knows no media by itself: from now on (it forgets this after each
     * test) it is told the length of what a player opens, read from the WAV header of the file: a
     * URL the backend stand-in serves, or a local WAV file (e.g. a downloaded episode). What can't
     * be read (no such media, not a WAV) fails to open, as it does on a device.
     */
    fun serveMedia() {
        // Zero is the preparation delay. A null duration leaves the source without media info.
        ShadowMediaPlayer.setMediaInfoProvider { source -> durationOf(source)?.let { ShadowMediaPlayer.MediaInfo(it, 0) } }
    }

    /**
     * Logs a user of the backend's catalogue in as the Flutter login page does: the login it gets
     * from the server goes to the app's session. Gives the token.
     */
    fun logIn(userId: Int): String {
        val gson = Gson()
        val login = gson.fromJson(BackendServer.login(userId), LoginInfo::class.java)
        UserSession.INSTANCE.setLoginInfo(login)
        UserSession.INSTANCE.setUserInfo(gson.fromJson(BackendServer.userInfo(userId), UserInfo::class.java))
        return login.token
    }

    /**
     * Runs the main thread, and lets background work come back to it, until the condition holds (10 s
     * at most); a failure tells the state given.
     */
    fun waitUntil(state: () -> Any? = { null }, condition: () -> Boolean) {
        // A wall-clock deadline; each round runs the looper, then sleeps 10 ms so background
        // threads can post back.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The condition is checked once more, so a change in the last round still passes.
        assertTrue(state().toString(), condition())
    }

    /** Ends the session a test logged in, if any. */
    fun logOut() {
        if (UserSession.isLoggedIn()) UserSession.INSTANCE.clear()
    }

    /** The length in ms of the WAV the data source names, or null when it can't be read. */
    private fun durationOf(source: DataSource): Int? {
        // Reads Robolectric's private "dataSource" field, so it breaks if that field is renamed.
        val name = ReflectionHelpers.getField<String>(source, "dataSource") ?: return null
        return try {
            val header = when {
                name.startsWith("http://") || name.startsWith("https://") -> {
                    val connection = URI(name).toURL().openConnection() as HttpURLConnection
                    // Asks for the header only. A server that ignores Range still answers 2xx, and
                    // readNBytes stops at 4096 bytes.
                    connection.setRequestProperty("Range", "bytes=0-${HEADER_BYTES - 1}")
                    try {
                        // Any non-2xx answer, 206 aside, gives null; the finally block still
                        // disconnects.
                        if (connection.responseCode / 100 != 2) return null
                        connection.inputStream.use { it.readNBytes(HEADER_BYTES) }
                    } finally {
                        connection.disconnect()
                    }
                }
                else -> File(if (name.startsWith("file:")) URI(name).path else name).inputStream().use { it.readNBytes(HEADER_BYTES) }
            }
            wavDuration(header)
        } catch (e: Exception) {
            null
        }
    }

    /** From the RIFF chunks: the data chunk's size over the fmt chunk's byte rate. */
    private fun wavDuration(header: ByteArray): Int? {
        val bytes = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
        if (header.size < 12 || String(header, 0, 4) != "RIFF" || String(header, 8, 4) != "WAVE") return null
        var byteRate = 0
        var at = 12
        while (at + 8 <= header.size) {
            val id = String(header, at, 4)
            val size = bytes.getInt(at + 4)
            // The byte rate sits 8 bytes into the fmt chunk's content, that is at + 16, and needs
            // 4 bytes.
            if (id == "fmt " && at + 20 <= header.size) byteRate = bytes.getInt(at + 16)
            // For example, 1_764_000 data bytes at 176_400 bytes/s give 10_000 ms. The Long keeps
            // size * 1000 from overflowing Int. A data chunk before any fmt chunk gives null.
            if (id == "data") return if (byteRate > 0) (size.toLong() * 1000 / byteRate).toInt() else null
            // Chunks are padded to an even size: a 17-byte chunk moves 8 + 17 + 1 = 26 bytes on.
            at += 8 + size + (size and 1)
        }
        return null
    }
}
