package com.renmerel.tiktik.api.bean

/** A failed request: the business code (null for an HTTP failure), its message and the URL. */
class ErrorEntry(val code: String?, val message: String?, val url: String?) {
    /**
     * The type follows code alone, giving Http or Server. Business only comes from assigning type
     * afterwards.
     */
    var type: ErrorType = if (code == null) ErrorType.Http else ErrorType.Server
}

enum class ErrorType {
    /** The HTTP request failed. */
    Http,
    /** The server answered with an error code. */
    Server,
    /** An error code whose message is meant for the user as is. */
    Business
}
