/*
 * OkHttp interceptor that stamps client identity headers on each request and reads server headers
 * into ServerClock. It unwraps JSON envelope responses: a non-"00000" code becomes a synthetic
 * response and an error dialog or toast, and a success has its body replaced by the decoded data
 * field. Interceptor work runs on the thread of the OkHttp call. All UI and plugin work is posted
 * to MessageHandler on the main looper, which routes it by the MessageCode ordinal. Response
 * headers are processed before the body is read, so clock, unread and audit state update even when
 * the body is an error.
 */
package com.renmerel.tiktik.api

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.gson.Gson
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.api.bean.ApiResponse
import com.renmerel.tiktik.api.bean.ErrorEntry
import com.renmerel.tiktik.api.bean.ErrorType
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.plugin.OptionalPluginProvider
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.util.DataDecoder
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.UnreadEvent
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.widget.AlertManager
import com.isicristob.solana.R
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.GzipSource
import org.greenrobot.eventbus.EventBus
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

object RequestInterceptor : Interceptor {
    /**
     * Bound to the main looper, so dispatchError and plugin calls run on the UI thread, not on the
     * network thread that calls intercept.
     */
    private val handler = MessageHandler()

    /**
     * Only the ordinals are sent as Message.what, and sender and receiver both use ordinal, so
     * they stay consistent if constants are reordered.
     */
    enum class MessageCode {
        handleError,
        updateAuditState,
        syncWatchHistoryDataFromServer
    }

    private class MessageHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MessageCode.handleError.ordinal) {
                msg.obj?.let {
                    RequestInterceptor.dispatchError(it as ErrorEntry)
                }
            } else if (msg.what == MessageCode.updateAuditState.ordinal) {
                // arg1 holds the versionStatus header value parsed in processResponseHeaders.
                OptionalPluginProvider.getInstance()?.setAuditState(msg.arg1)
            } else if (msg.what == MessageCode.syncWatchHistoryDataFromServer.ordinal) {
                OptionalPluginProvider.getInstance()?.syncWatchHistory()
            }
        }
    }

    /**
     * Maps a server error code to UI. For the dialog branches, the `?: return` skips the dialog
     * entirely when no activity is current, and error.code doubles as the fragment tag. A null
     * code, sent for failed HTTP responses, falls to the else branch and toasts the message.
     */
    private fun dispatchError(error: ErrorEntry) {
        when (error.code) {
            "B0200", "B0220" -> ToastUtil.show(ViewUtils.getString(R.string.serverBusy), true)
            "A0230" -> {
                OptionalPluginProvider.getInstance()?.dismissAllDialogs()
                AlertManager(ViewUtils.getString(R.string.loginExpiredTips),
                    null,
                    ViewUtils.getString(R.string.cancel),
                    ViewUtils.getString(R.string.loginOrRegister),
                    { PageNavigator.openMobileLoginPage() }).show(
                    ViewUtils.currentActivity()?.supportFragmentManager ?: return, error.code
                )
            }
            "A0202" -> {
                AlertManager(ViewUtils.getString(R.string.description), null, null,
                    ViewUtils.getString(R.string.sure), null).show(
                    ViewUtils.currentActivity()?.supportFragmentManager ?: return, error.code
                )
            }
            "A0200" -> {
                OptionalPluginProvider.getInstance()?.dismissAllDialogs()
                AlertManager(ViewUtils.getString(R.string.lodinDeviceNumToLimit),
                    null,
                    ViewUtils.getString(R.string.cancel),
                    ViewUtils.getString(R.string.loginOrRegister),
                    { PageNavigator.openMobileLoginPage() }).show(
                    ViewUtils.currentActivity()?.supportFragmentManager ?: return, error.code
                )
            }
            "A2000" -> {
            } // 不做处理
            "A2001" -> {
            } // 不做处理
            "A0001" -> {
                // The type is changed only for this code, before the message is toasted.
                error.type = ErrorType.Business
                ToastUtil.show(error.message, true)
            }
            else -> ToastUtil.show(error.message, true)
        }
    }

    /**
     * Every header is parsed inside one try, so the first value that fails to parse, such as "abc"
     * for toInt, ends processing of all headers after it.
     */
    private fun processResponseHeaders(headers: Headers) {
        try {
            val currentTime = headers["currentTime"]
            if (!currentTime.isNullOrEmpty()) {
                // Stores server minus local time, e.g. header 1000500 with local 1000000 gives an
                // offset of 500.
                ServerClock.setTimeOffset(currentTime.toLong() - System.currentTimeMillis())
            }
            val unReadCount = headers["unreadCount"]
            if (!unReadCount.isNullOrEmpty()) {
                val newCount = unReadCount.toInt()
                if (newCount != ServerClock.unreadCount()) {//如果服务器端和客户端的未读消息不一致，则更新本地的未读消息数
                    // Example: local count 3 and header 5 posts UnreadEvent(true); header 1 posts
                    // false; an equal count posts nothing.
                    val increased: Boolean = newCount > ServerClock.unreadCount()
                    ServerClock.setUnreadCount(newCount)
                    EventBus.getDefault().post(
                        UnreadEvent(increased)
                    )
                }
            }
            val unlockUnreadCount = headers["filmUnlockUnreadCount"]
            if (!unlockUnreadCount.isNullOrEmpty()) {
                ServerClock.setFilmUnlockUnreadCount(unlockUnreadCount.toInt())
            }
            val versionStatus = headers["versionStatus"]
            if (!versionStatus.isNullOrEmpty()) {
                val versionStatusValue = versionStatus.toInt()
                val msg = handler.obtainMessage()
                msg.what = MessageCode.updateAuditState.ordinal
                msg.arg1 = versionStatusValue
                handler.sendMessage(msg)
            }
            val deviceId = headers["deviceId"]
            // The local deviceId is not changed here, so every response whose header differs
            // queues another sync message.
            if (!deviceId.isNullOrEmpty() && ServerClock.deviceId() != deviceId) {
                val newHistoryDataMsg = handler.obtainMessage()
                newHistoryDataMsg.what = MessageCode.syncWatchHistoryDataFromServer.ordinal
                handler.sendMessage(newHistoryDataMsg)
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs for each request: it adds headers, proceeds, then inspects only successful responses
     * that have a body.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()//原始的network request
        val newRequest = originRequest.newBuilder()

        //修改请求头
        newRequest.addHeader(
            "clientType", GrootApplication.clientType()
        )
        newRequest.addHeader("versionCode", ServerClock.versionCode().toString())
        // The token header is sent only while UserSession reports a login.
        if (UserSession.isLoggedIn()) {
            newRequest.addHeader("token", UserSession.getToken().toString())
        }
        newRequest.addHeader("deviceId", ServerClock.deviceId())
        newRequest.addHeader("lang", ServerClock.language())
        newRequest.addHeader("timezone", ServerClock.timezone())
        ServerClock.mcc()?.let { newRequest.addHeader("mcc", it) }
        // countryCode equals the areaCode header value, so "unknown" never starts with "1" and
        // takes the else branch.
        val countryCode = ServerClock.areaCode() ?: "unknown"
        newRequest.addHeader("areaCode", ServerClock.areaCode() ?: "unknown")
        if (countryCode.startsWith("1")) newRequest.addHeader(
            "keke", "false"
        )
        else newRequest.addHeader("keke", (ServerClock.isKekeEnabled() == true).toString())
        val realResponse = chain.proceed(newRequest.build())
        // Extract information from the response
        val responseBody = realResponse.body
        if (realResponse.isSuccessful && responseBody != null) {
            responseBody.apply {
                processResponseHeaders(realResponse.headers)
                val source = source()
                // Loads the whole body into the source's buffer so it can be cloned and read
                // without consuming the body passed on.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                var buffer = source.buffer
                //接着，对contentEncoding的内容进行解码
                val contentEncoding = realResponse.headers["Content-Encoding"]
                // Decompresses a clone into a fresh buffer, leaving the original compressed bytes
                // in the body.
                if ("gzip".equals(contentEncoding, ignoreCase = true)) {
                    // gzip压缩的消息
                    GzipSource(buffer.clone()).use { gzippedResponseBody ->
                        buffer = Buffer()
                        buffer.writeAll(gzippedResponseBody)
                    }
                }
                val contentType = contentType()
                if (null != contentType) {
                    // Only application/json bodies are parsed; every other type reaches the final
                    // return unchanged.
                    if (contentType.type == "application" && contentType.subtype == "json") {//说明是json格式
                        try {
                            // Uses the charset from the Content-Type, or UTF-8 when none is
                            // declared.
                            val charset: Charset = contentType.charset(StandardCharsets.UTF_8)
                                ?: StandardCharsets.UTF_8
                            val bodyString = buffer.clone().readString(charset)
                            val apiResponse = Gson().fromJson(bodyString, ApiResponse::class.java)
                            // "00000" is the success code; any other value, including a null code,
                            // is treated as an error.
                            if (apiResponse.code != "00000") {
                                val error = ErrorEntry(
                                    apiResponse.code, apiResponse.message, realResponse.request.url.toString()
                                )
                                // The error is shown on the main thread instead of being thrown
                                val msg = handler.obtainMessage()
                                msg.what = MessageCode.handleError.ordinal
                                msg.obj = error
                                handler.sendMessage(msg)
                                // Builds a response with HTTP code 0, the original body and the
                                // API code as its message. It copies none of the real headers, and
                                // with code 0 it is not isSuccessful for callers.
                                return Response.Builder().request(originRequest)
                                    .protocol(Protocol.HTTP_2).code(0).body(this)
                                    .message(apiResponse.code ?: "").build()

                            } else {//没错误，对data做解码
                                // The data field is turned into the new body via
                                // DataDecoder.decode.
                                val base64EncodedData = apiResponse.data
                                val data = with(DataDecoder){
                                    decode(base64EncodedData)
                                }
                                val newBody = data.toResponseBody()
                                // The replacement body carries no media type, and the original
                                // headers such as Content-Encoding stay unchanged. The original
                                // body, read in full, is closed to release its connection.
                                close()
                                return realResponse.newBuilder().body(newBody).build()
                            }
                        } catch (e: Exception) {
                            //do nothing
                        }
                    }
                }
            }
            // Reached when there is no content type, the type is not JSON, or parsing or decoding
            // threw; the body remains readable because only clones were consumed.
            return realResponse
        } else {//请求未能成功
            // A non-success HTTP status, or a missing body, carries no API code, so only the HTTP
            // message and URL describe the error.
            val error = ErrorEntry(null, realResponse.message, realResponse.request.url.toString())
            // The error is shown on the main thread instead of being thrown
            val msg = handler.obtainMessage()
            msg.what = MessageCode.handleError.ordinal
            msg.obj = error
            handler.sendMessage(msg)
            return realResponse
        }
    }
}
