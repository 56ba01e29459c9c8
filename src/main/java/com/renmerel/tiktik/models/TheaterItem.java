/*
 * Value object for one theater entry: a required TheaterItemType plus eleven nullable fields
 * covering name, score, year, category, series number, tags, an UpInfo, reference and episode
 * lists, a single episode and a tab index. Instances come from one of two constructors, and the
 * second takes a bit mask that swaps chosen arguments for defaults before it delegates to the
 * first. Every field has a getter and no setter is shown. equals, hashCode and toString cover the
 * same twelve fields in the same order, so items with equal field values are equal and hash alike.
 */
package com.renmerel.tiktik.models;

import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.models.video.UpInfo;
import com.renmerel.tiktik.models.video.VideoRefInfo;

import com.renmerel.tiktik.page.theater.adapter.TheaterItemType;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TheaterItem {

    private TheaterItemType type;

    private String name;

    private Double score;

    private Integer year;

    private Integer category;

    private Integer seriesNo;

    private List<String> tagNameList;

    private UpInfo upInfo;

    private List<VideoRefInfo> refList;

    private List<EpisodeVo> episodeVo;

    private EpisodeVo episode;

    private Integer currentTabIndex;

    /**
     * Primary constructor: rejects a null type at once through checkNotNullParameter, then stores
     * every other argument as given, nulls included. The lists are kept by reference, so later
     * changes to a caller's list show through the getters and change the results of equals and
     * hashCode.
     */
    public TheaterItem(TheaterItemType type, String name, Double score, Integer year, Integer category, Integer seriesNo, List<String> tagNameList, UpInfo upInfo, List<VideoRefInfo> refList, List<EpisodeVo> episodeVo, EpisodeVo episode, Integer currentTabIndex) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.name = name;
        this.score = score;
        this.year = year;
        this.category = category;
        this.seriesNo = seriesNo;
        this.tagNameList = tagNameList;
        this.upInfo = upInfo;
        this.refList = refList;
        this.episodeVo = episodeVo;
        this.episode = episode;
        this.currentTabIndex = currentTabIndex;
    }

    public final Integer getCategory() {
        return this.category;
    }

    public final Integer getCurrentTabIndex() {
        return this.currentTabIndex;
    }

    public final EpisodeVo getEpisode() {
        return this.episode;
    }

    public final List<EpisodeVo> getEpisodeVo() {
        return this.episodeVo;
    }

    public final String getName() {
        return this.name;
    }


    public final List<VideoRefInfo> getRefList() {
        return this.refList;
    }

    public final Double getScore() {
        return this.score;
    }

    public final Integer getSeriesNo() {
        return this.seriesNo;
    }

    public final List<String> getTagNameList() {
        return this.tagNameList;
    }

    public final TheaterItemType getType() {
        return this.type;
    }

    public final UpInfo getUpInfo() {
        return this.upInfo;
    }

    public final Integer getYear() {
        return this.year;
    }


    public String toString() {
        return "TheaterItem(type=" + this.type + ", name=" + this.name + ", score=" + this.score + ", year=" + this.year + ", category=" + this.category + ", seriesNo=" + this.seriesNo + ", tagNameList=" + this.tagNameList + ", upInfo=" + this.upInfo + ", refList=" + this.refList + ", episodeVo=" + this.episodeVo + ", episode=" + this.episode + ", currentTabIndex=" + this.currentTabIndex + ")";
    }

    /**
     * Folds the twelve fields in declaration order as h = h * 31 + fieldHash, with null fields
     * adding 0 and int overflow wrapping around. type is hashed without a null check because the
     * primary constructor forbids null. With every optional field null, the result is
     * type.hashCode() multiplied by 31 eleven times.
     */
    public int hashCode() {
        return (((((((((((((((((((((this.type.hashCode() * 31) + (this.name == null ? 0 : this.name.hashCode())) * 31) + (this.score == null ? 0 : this.score.hashCode())) * 31) + (this.year == null ? 0 : this.year.hashCode())) * 31) + (this.category == null ? 0 : this.category.hashCode())) * 31) + (this.seriesNo == null ? 0 : this.seriesNo.hashCode())) * 31) + (this.tagNameList == null ? 0 : this.tagNameList.hashCode())) * 31) + (this.upInfo == null ? 0 : this.upInfo.hashCode())) * 31) + (this.refList == null ? 0 : this.refList.hashCode())) * 31) + (this.episodeVo == null ? 0 : this.episodeVo.hashCode())) * 31) + (this.episode == null ? 0 : this.episode.hashCode())) * 31) + (this.currentTabIndex == null ? 0 : this.currentTabIndex.hashCode());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TheaterItem)) {
            return false;
        }

        TheaterItem theaterItem = (TheaterItem) other;
        // type is compared by identity, which matches equals for enum constants; all other fields
        // go through the null-aware Intrinsics.areEqual.
        if (this.type != theaterItem.type) {
            return false;
        }

        if (!Intrinsics.areEqual(this.name, theaterItem.name)) {
            return false;
        }

        // areEqual defers to Double.equals, so two NaN scores count as equal while 0.0 and -0.0 do
        // not.
        if (!Intrinsics.areEqual(this.score, theaterItem.score)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.year, theaterItem.year)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.category, theaterItem.category)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.seriesNo, theaterItem.seriesNo)) {
            return false;
        }

        // List fields compare element by element and in order, so the same tags in a different
        // order make two items unequal.
        if (!Intrinsics.areEqual(this.tagNameList, theaterItem.tagNameList)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.upInfo, theaterItem.upInfo)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.refList, theaterItem.refList)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.episodeVo, theaterItem.episodeVo)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.episode, theaterItem.episode)) {
            return false;
        }

        return Intrinsics.areEqual(this.currentTabIndex, theaterItem.currentTabIndex);
    }

    /**
     * Default-argument constructor: each set bit in mask replaces one argument. Bits 0x2 through
     * 0x400 put null in place of name through episode, and bit 0x800 puts 0 in place of
     * currentTabIndex. type has no bit and is always passed through. The marker parameter only
     * tells this signature apart from the primary one.
     */
    public TheaterItem(TheaterItemType type, String name, Double score, Integer year, Integer category, Integer seriesNo, List tagNameList, UpInfo upInfo, List refList, List episodeVo, EpisodeVo episode, Integer currentTabIndex, int mask, kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 0x802 with name "A" and currentTabIndex 5 gives name null and
        // currentTabIndex 0, and every other argument is kept.
        this(type, (mask & 2 /*0x2*/) != 0 ? null : name, (mask & 4 /*0x4*/) != 0 ? null : score, (mask & 8 /*0x8*/) != 0 ? null : year, (mask & 16 /*0x10*/) != 0 ? null : category, (mask & 32 /*0x20*/) != 0 ? null : seriesNo, (mask & 64 /*0x40*/) != 0 ? null : tagNameList, (mask & 128 /*0x80*/) != 0 ? null : upInfo, (mask & 256 /*0x100*/) != 0 ? null : refList, (mask & 512 /*0x200*/) != 0 ? null : episodeVo, (mask & 1024 /*0x400*/) != 0 ? null : episode, (mask & 2048 /*0x800*/) != 0 ? Integer.valueOf(0) : currentTabIndex);
    }
}
