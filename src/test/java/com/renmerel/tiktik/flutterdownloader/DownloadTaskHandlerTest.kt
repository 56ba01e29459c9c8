/*
 * Tests how DownloadTaskHandler keeps a task's status over its method channel, against a loopback
 * HttpServer. enqueue sends the channel's enqueue call and returns the task id the handler answers
 * with. task() reads that task's row through DownloadRepository, and waitUntil polls until the
 * wanted status or progress shows. Every stored task is deleted before and after each test. stop
 * releases the latch before stopping the server, so a response still waiting on it can finish.
 */
package com.renmerel.tiktik.flutterdownloader

import com.renmerel.tiktik.DartSide
import com.sun.net.httpserver.HttpServer
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import com.renmerel.tiktik.AppHost.waitUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** How the downloader keeps a task's status, as the Flutter download list drives it on its channel. */
@RunWith(RobolectricTestRunner::class)
class DownloadTaskHandlerTest {
    @get:Rule
    val dart = DartSide()

    /** Serves /file, 200 000 bytes: the first half at once, the rest once [rest] is counted down; no other path. */
    private val rest = CountDownLatch(1)
    /**
     * Port 0 lets the system pick a free port, and the URL reads it back from server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/file") { exchange ->
            exchange.sendResponseHeaders(200, 200_000L)
            exchange.responseBody.use { body ->
                body.write(ByteArray(100_000))
                body.flush()
                // Waits at most 10 seconds, so a test that never counts down still ends the
                // response.
                rest.await(10, TimeUnit.SECONDS)
                body.write(ByteArray(100_000))
            }
        }
        start()
    }

    @Before
    fun start() = clearDownloads()

    @After
    fun stop() {
        // Counting down a latch that is already released does nothing, so this is harmless after
        // the cancel test.
        rest.countDown()
        server.stop(0)
        clearDownloads()
    }

    /** The download store outlives the test's application (its helper is a singleton). */
    private fun clearDownloads() = DownloadRepository.loadAllTasks().forEach {
        // A new TaskDao is built on the same singleton helper each time, and every task row found
        // is deleted by its id.
        TaskDao(TaskDbHelper.getInstance(RuntimeEnvironment.getApplication())).deleteTask(it.taskId)
    }

    private val channel get() = MethodChannel(dart.engine.dartMessenger, DownloadTaskHandler.CHANNEL)

    private fun enqueue(path: String): String {
        // Set inside success. The !! fails the test if the reply has not arrived when invokeMethod
        // returns, or if error or notImplemented came instead.
        var taskId: String? = null
        channel.invokeMethod("enqueue", mapOf(
            "url" to "http://127.0.0.1:${server.address.port}$path",
            "saved_dir" to File(RuntimeEnvironment.getApplication().filesDir, "download").path,
            "file_name" to "f.wav", "movie_id" to "1", "movie_episode_id" to 11
        ), object : MethodChannel.Result {
            override fun success(result: Any?) {
                taskId = result as String
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit
            override fun notImplemented() = Unit
        })
        return taskId!!
    }

    /**
     * single fails when the task id has no row, or more than one.
     */
    private fun task(taskId: String) = DownloadRepository.loadAllTasks().single { it.taskId == taskId }

    @Test
    fun aDownloadTheServerRefusesEndsFailed() {
        val taskId = enqueue("/missing")
        // /missing has no context on the server, so it answers 404. The status leaves ENQUEUED and
        // must settle at FAILED.
        waitUntil { task(taskId).status != DownloadStatus.ENQUEUED }
        assertEquals(DownloadStatus.FAILED, task(taskId).status)
    }

    @Test
    fun aDownloadCanceledWhileRunningStaysCanceled() {
        val taskId = enqueue("/file")
        // Progress 50 means the first half has arrived and the response is held before its second
        // half.
        waitUntil { task(taskId).progress == 50 }
        assertEquals(DownloadStatus.RUNNING, task(taskId).status)

        // cancel is sent while the read is held, and the latch is released afterwards so the next
        // read returns.
        channel.invokeMethod("cancel", mapOf("task_id" to taskId))
        rest.countDown()
        // the download stops after its next read, and its last word is the cancel, not its progress
        waitUntil { task(taskId).hasDownloaded > 100_000 && task(taskId).status == DownloadStatus.CANCELED }
    }
}
