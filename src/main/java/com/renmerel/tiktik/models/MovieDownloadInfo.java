/*
 * Gson-mapped holder for a single media URL, equal and hashed by that URL alone, with null URLs
 * equal to each other and hashing to 0.
 */
package com.renmerel.tiktik.models;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class MovieDownloadInfo {
    @SerializedName("mediaUrl")
    private String mediaUrl;

    public final String getMediaUrl() { return mediaUrl; }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MovieDownloadInfo)) {
            return false;
        } else {
            MovieDownloadInfo that = (MovieDownloadInfo) other;
            return Intrinsics.areEqual(this.mediaUrl, that.mediaUrl);
        }
    }

    @Override
    public int hashCode() {
        String mediaUrlHash = this.mediaUrl;
        // When a URL is set, this returns its String.hashCode, so instances with the same URL
        // always hash alike.
        return mediaUrlHash == null ? 0 : mediaUrlHash.hashCode();
    }

    @Override
    public String toString() {
        return "MovieDownloadInfo(mediaUrl=" + this.mediaUrl + ')';
    }
}
