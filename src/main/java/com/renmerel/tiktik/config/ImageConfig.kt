package com.renmerel.tiktik.config

/**
 * Suffixes appended to the image URLs the server sends, per kind of image (a resize or format
 * rule for the image host). The URLs are used as sent, so each suffix is empty.
 */
object ImageConfig {
    /**
     * An empty suffix leaves each URL exactly as the server sent it.
     */
    private const val NONE = ""

    @JvmStatic fun getImageSuffix(): String = NONE
    @JvmStatic fun getCoverUrlSuffix(): String = NONE
    @JvmStatic fun getAvatarUrlSuffix(): String = NONE
    @JvmStatic fun getBaseUrl(): String = NONE
    @JvmStatic fun imageBaseUrl(): String = NONE
    @JvmStatic fun recommendCoverSuffix(): String = NONE
    @JvmStatic fun roomCoverSuffix(): String = NONE
    @JvmStatic fun audienceAvatarSuffix(): String = NONE
    @JvmStatic fun roomerAvatarSuffix(): String = NONE
}
