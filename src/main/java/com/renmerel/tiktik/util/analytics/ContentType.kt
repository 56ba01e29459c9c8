package com.renmerel.tiktik.util.analytics

/** Kind of shared content; the ordinal is sent as the share content type. */
enum class ContentType {
    drama,
    movie
}
