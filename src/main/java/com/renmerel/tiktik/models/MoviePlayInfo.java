/*
 * Play data for a movie episode: media URL, definition, total duration, opening and ending marks,
 * a share-unlock remaining time and a business type. Gson fills these seven fields, and
 * constructors can also set them, with a masked variant that nulls chosen arguments. theaterInfo
 * is set afterwards through setTheaterInfo and is left out of equals, hashCode and toString, so
 * two instances that differ only in theaterInfo compare equal.
 */
package com.renmerel.tiktik.models;

import com.google.gson.annotations.SerializedName;
import com.renmerel.tiktik.page.theater.options.VideoSyncMessage;

import kotlin.jvm.internal.Intrinsics;

public final class MoviePlayInfo {
    @SerializedName("businessType")
    private Integer businessType;
    @SerializedName("currentDefinition")
    private String currentDefinition;
    @SerializedName("mediaUrl")
    private String mediaUrl;
    /**
     * This is a boxed Integer, so it stays null when the response omits it.
     */
    @SerializedName("movieEpisodeEndingTime")
    private Integer movieEpisodeEndingTime;
    @SerializedName("movieEpisodeOpeningTime")
    private Integer movieEpisodeOpeningTime;
    @SerializedName("shareUnlockWatchRemainingTime")
    private Integer shareUnlockWatchRemainingTime;
    @SerializedName("totalDuration")
    private Integer totalDuration;
    /**
     * This field is not a constructor argument and is skipped by equals, hashCode and toString.
     */
    private VideoSyncMessage theaterInfo;


    public MoviePlayInfo() {
        // The mask 127 sets all seven low bits, so every argument becomes null, and the last
        // argument is a null marker.
        this(null, null, null, null, null, null, null, 127, null);
    }

    public MoviePlayInfo(String mediaUrl, String currentDefinition, Integer totalDuration,
                         Integer movieEpisodeOpeningTime, Integer movieEpisodeEndingTime,
                         Integer shareUnlockWatchRemainingTime, Integer businessType) {
        this.mediaUrl = mediaUrl;
        this.currentDefinition = currentDefinition;
        this.totalDuration = totalDuration;
        this.movieEpisodeOpeningTime = movieEpisodeOpeningTime;
        this.movieEpisodeEndingTime  = movieEpisodeEndingTime;
        this.shareUnlockWatchRemainingTime = shareUnlockWatchRemainingTime;
        this.businessType = businessType;
    }

    public MoviePlayInfo(String mediaUrl, String currentDefinition, Integer totalDuration,
            Integer movieEpisodeOpeningTime, Integer movieEpisodeEndingTime,
            Integer shareUnlockWatchRemainingTime, Integer businessType, int mask,
            kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        // Each bit nulls the matching argument in order: 1 mediaUrl, 2 currentDefinition, 4
        // totalDuration, 8 opening time, 16 ending time, 32 share-unlock time and 64 businessType.
        // For example, mask 6 keeps the URL but drops the definition and the total duration.
        this((mask & 1) != 0 ? null : mediaUrl,
                (mask & 2) != 0 ? null : currentDefinition,
                (mask & 4) != 0 ? null : totalDuration,
                (mask & 8) != 0 ? null : movieEpisodeOpeningTime,
                (mask & 16) != 0 ? null : movieEpisodeEndingTime,
                (mask & 32) != 0 ? null : shareUnlockWatchRemainingTime,
                (mask & 64) != 0 ? null : businessType);
    }

    /**
     * The getter returns null when the response omitted the value, so callers must check before
     * unboxing.
     */
    public final Integer getBusinessType() { return businessType; }
    public final String getMediaUrl() { return mediaUrl; }
    public final Integer getTotalDuration() { return totalDuration; }
    public final VideoSyncMessage getTheaterInfo() { return theaterInfo; }
    public final void setTheaterInfo(VideoSyncMessage value) { theaterInfo = value; }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof MoviePlayInfo)) {
            return false;
        } else {
            MoviePlayInfo that = (MoviePlayInfo)other;
            // Compares the seven constructor fields in order and skips theaterInfo.
            if (!Intrinsics.areEqual(this.mediaUrl, that.mediaUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.currentDefinition, that.currentDefinition)) {
                return false;
            } else if (!Intrinsics.areEqual(this.totalDuration, that.totalDuration)) {
                return false;
            } else if (!Intrinsics.areEqual(this.movieEpisodeOpeningTime, that.movieEpisodeOpeningTime)) {
                return false;
            } else if (!Intrinsics.areEqual(this.movieEpisodeEndingTime, that.movieEpisodeEndingTime)) {
                return false;
            } else if (!Intrinsics.areEqual(this.shareUnlockWatchRemainingTime, that.shareUnlockWatchRemainingTime)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.businessType, that.businessType);
            }
        }
    }

    @Override
    public int hashCode() {
        String mediaUrlHash = this.mediaUrl;
        int result = (mediaUrlHash == null ? 0 : mediaUrlHash.hashCode()) * 31;

        String currentDefinitionHash = this.currentDefinition;
        result = (result + (currentDefinitionHash == null ? 0 : currentDefinitionHash.hashCode())) * 31;

        Integer totalDurationHash = this.totalDuration;
        // Uses the same fold over the same seven fields as equals, and an Integer hashes to its
        // own value. For example, when only totalDuration is set to 10, the result is 10*31^4 =
        // 9235210.
        result = (result + (totalDurationHash == null ? 0 : totalDurationHash.hashCode())) * 31;

        Integer movieEpisodeOpeningTimeHash = this.movieEpisodeOpeningTime;
        result = (result + (movieEpisodeOpeningTimeHash == null ? 0 : movieEpisodeOpeningTimeHash.hashCode())) * 31;

        Integer movieEpisodeEndingTimeHash = this.movieEpisodeEndingTime;
        result = (result + (movieEpisodeEndingTimeHash == null ? 0 : movieEpisodeEndingTimeHash.hashCode())) * 31;

        Integer shareUnlockWatchRemainingTimeHash = this.shareUnlockWatchRemainingTime;
        result = (result + (shareUnlockWatchRemainingTimeHash == null ? 0 : shareUnlockWatchRemainingTimeHash.hashCode())) * 31;

        Integer businessTypeHash = this.businessType;
        return result + (businessTypeHash == null ? 0 : businessTypeHash.hashCode());
    }


    @Override
    public String toString() {
        // theaterInfo is left out here, as it is in equals.
        return "MoviePlayInfo(mediaUrl=" + this.mediaUrl + ", currentDefinition=" + this.currentDefinition + ", totalDuration=" + this.totalDuration + ", movieEpisodeOpeningTime=" + this.movieEpisodeOpeningTime + ", movieEpisodeEndingTime=" + this.movieEpisodeEndingTime + ", shareUnlockWatchRemainingTime=" + this.shareUnlockWatchRemainingTime + ", businessType=" + this.businessType + ')';
    }
}
