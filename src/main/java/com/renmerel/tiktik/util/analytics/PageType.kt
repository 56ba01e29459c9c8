package com.renmerel.tiktik.util.analytics

/** The native pages that report analytics; the ordinal is the page key PageTypeNames resolves. */
enum class PageType {
    detail,
    dramaDetail,
    together,
    downloaded
}
