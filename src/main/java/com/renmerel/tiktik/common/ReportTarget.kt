package com.renmerel.tiktik.common

/** Whose page or report sheet opens: an uploader's or a user's; the ordinal is sent as "type". */
enum class ReportTarget {
    /**
     * Order matters: the ordinal is what gets sent, so up is 0 and user is 1.
     */
    up,
    user
}
