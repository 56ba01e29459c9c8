/*
 * Gson-mapped recommended video card: id, name, introduction, category, two cover URLs, duration,
 * like state and count, an episode media entry, uploader info and a reference list. The JSON key
 * id is stored as videoId, and toString prints it back under the label id. The constructors take
 * the twelve fields in a fixed order that differs from declaration order, and equals, hashCode and
 * toString walk the fields in that same order. The no-argument constructor nulls every field, and
 * a masked one nulls chosen arguments.
 */
package com.renmerel.tiktik.models;

import com.google.gson.annotations.SerializedName;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.models.video.UpInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RecommendInfoModel {
    @SerializedName("category")
    private Integer category;
    @SerializedName("coverHorizontalUrl")
    private String coverHorizontalUrl;
    @SerializedName("coverVerticalUrl")
    private String coverVerticalUrl;
    @SerializedName("duration")
    private Long duration;
    /**
     * The JSON key id lands here, and getVideoId reads it.
     */
    @SerializedName("id")
    private String videoId;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("like")
    private Boolean like;
    @SerializedName("likeCount")
    private Integer likeCount;
    @SerializedName("mediaInfo")
    private EpisodeVo mediaInfo;
    @SerializedName("name")
    private String name;
    /**
     * The wildcard leaves the element type open, and equals relies on List equality, which depends
     * on element order.
     */
    @SerializedName("refList")
    private List<?> refList;
    @SerializedName("upInfo")
    private UpInfo upInfo;


    /**
     * The mask 4095 has twelve set bits, one per argument, so every field starts null.
     */
    public RecommendInfoModel() { this(null, null, null, null, null, null, null, null, null, null, null, null, 4095, null);
    }

    /**
     * The argument order is likeCount, videoId, coverVerticalUrl, mediaInfo, coverHorizontalUrl,
     * like, duration, refList, upInfo, introduction, name, category. Swapping two arguments of the
     * same type, such as the cover URL strings, still compiles.
     */
    public RecommendInfoModel(Integer likeCount, String videoId, String coverVerticalUrl,
                              EpisodeVo mediaInfo, String coverHorizontalUrl, Boolean like,
                              Long duration, List<?> refList, UpInfo upInfo, String introduction,
                              String name, Integer category) {
        this.likeCount = likeCount;
        this.videoId = videoId;
        this.coverVerticalUrl = coverVerticalUrl;
        this.mediaInfo = mediaInfo;
        this.coverHorizontalUrl = coverHorizontalUrl;
        this.like = like;
        this.duration = duration;
        this.refList = refList;
        this.upInfo = upInfo;
        this.introduction = introduction;
        this.name = name;
        this.category = category;

    }

    public RecommendInfoModel(Integer likeCount, String videoId, String coverVerticalUrl, EpisodeVo mediaInfo, String coverHorizontalUrl, Boolean like, Long duration, List refList, UpInfo upInfo, String introduction, String name, Integer category, int mask, kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        // Bit 1 clears likeCount and each following bit clears the next argument, up to bit 0x800
        // for category. For example, mask 0x18 nulls mediaInfo and coverHorizontalUrl and keeps
        // everything else.
        this((mask & 1) != 0 ? null : likeCount, (mask & 2) != 0 ? null : videoId,
                (mask & 4) != 0 ? null : coverVerticalUrl, (mask & 8) != 0 ? null : mediaInfo,
                (mask & 0x10) != 0 ? null : coverHorizontalUrl, (mask & 0x20) != 0 ? null : like,
                (mask & 0x40) != 0 ? null : duration, (mask & 0x80) != 0 ? null : refList,
                (mask & 0x100) != 0 ? null : upInfo, (mask & 0x200) != 0 ? null : introduction,
                (mask & 0x400) != 0 ? null : name, (mask & 0x800) != 0 ? null : category);
    }

        /**
         * Only six fields have getters, and inside this class the rest are read only by equals,
         * hashCode and toString.
         */
        public final Integer getCategory() { return category; }

        public final String getCoverHorizontalUrl() { return coverHorizontalUrl; }
        public final String getVideoId() { return videoId; }
        public final Integer getLikeCount() { return likeCount; }
        public final EpisodeVo getMediaInfo() { return mediaInfo; }
        public final String getName() { return name; }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof RecommendInfoModel)) {
                return false;
            } else {
                RecommendInfoModel that = (RecommendInfoModel) other;
                // The checks follow constructor order and stop at the first mismatch, with null
                // equal to null.
                if (!Intrinsics.areEqual(this.likeCount, that.likeCount)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.videoId, that.videoId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.coverVerticalUrl, that.coverVerticalUrl)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.mediaInfo, that.mediaInfo)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.coverHorizontalUrl, that.coverHorizontalUrl)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.like, that.like)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.duration, that.duration)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.refList, that.refList)) {
                    // This uses the list's own equals, so two different list classes holding the
                    // same elements in the same order match.
                    return false;
                } else if (!Intrinsics.areEqual(this.upInfo, that.upInfo)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.introduction, that.introduction)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.name, that.name)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.category, that.category);
                }
            }
        }

    @Override
    public int hashCode() {
            Integer likeCountHash = this.likeCount;
            // Applies the same add-then-multiply-by-31 fold across the twelve fields in
            // constructor order, with nulls as 0, and int overflow wraps silently. For example,
            // when only name is set to "a", the hash is 97*31 = 3007.
            int baseHash = (likeCountHash == null ? 0 : likeCountHash.hashCode()) * 31;
            String videoIdHash = this.videoId;

            baseHash = (baseHash + (videoIdHash == null
                    ? 0
                    : videoIdHash.hashCode())) * 31;

            String coverVerticalUrlHash = this.coverVerticalUrl;
            baseHash = (baseHash + (coverVerticalUrlHash == null
                    ? 0
                    : coverVerticalUrlHash.hashCode())) * 31;

            EpisodeVo mediaInfoHash = this.mediaInfo;
            baseHash = (baseHash + (mediaInfoHash == null
                    ? 0
                    : mediaInfoHash.hashCode())) * 31;

            String coverHUrlHash = this.coverHorizontalUrl;
            baseHash = (baseHash + (coverHUrlHash == null
                    ? 0
                    : coverHUrlHash.hashCode())) * 31;

            Boolean likedHash = this.like;
            baseHash = (baseHash + (likedHash == null
                    ? 0
                    : likedHash.hashCode())) * 31;

            // Long.hashCode folds the high and low 32-bit halves together, so a duration of 1
            // hashes to 1.
            Long durationHash = this.duration;
            baseHash = (baseHash + (durationHash == null
                    ? 0
                    : durationHash.hashCode())) * 31;

            List<?> refListHash = this.refList;
            baseHash = (baseHash + (refListHash == null
                    ? 0
                    : refListHash.hashCode())) * 31;

            UpInfo upInfoHash = this.upInfo;
            baseHash = (baseHash + (upInfoHash == null
                    ? 0
                    : upInfoHash.hashCode())) * 31;

            String introductionHash = this.introduction;
            baseHash = (baseHash + (introductionHash == null
                    ? 0
                    : introductionHash.hashCode())) * 31;

            String nameHash = this.name;
            baseHash = (baseHash + (nameHash == null
                    ? 0
                    : nameHash.hashCode())) * 31;

            Integer categoryHash = this.category;
            // Category comes last and is added without the trailing multiply by 31.
            return baseHash + (categoryHash != null ? categoryHash.hashCode() : 0);
        }

            @Override
            public String toString() {
            // videoId is printed under the label id, which matches the JSON key.
            return "RecommendInfoModel(likeCount="
                    + this.likeCount + ", id="
                    + this.videoId + ", coverVerticalUrl="
                    + this.coverVerticalUrl + ", mediaInfo="
                    + this.mediaInfo + ", coverHorizontalUrl="
                    + this.coverHorizontalUrl + ", like="
                    + this.like + ", duration="
                    + this.duration + ", refList="
                    + this.refList + ", upInfo="
                    + this.upInfo + ", introduction="
                    + this.introduction + ", name="
                    + this.name
                    + ", category="
                    + this.category
                    + ')';
            }

}
