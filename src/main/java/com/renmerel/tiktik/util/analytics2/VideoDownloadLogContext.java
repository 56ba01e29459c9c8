/*
 * Carries the details of a video (ids, name, two category levels, definition and a uuid) and
 * reports a download click as UM_Event_VideoDownloadClick through AnalyticsTracker.
 * trackDownloadClick builds a fresh parameter set, fills it through putParams and logs it with no
 * guard, so each call sends one event. Any value may be null; the mask constructor and the
 * no-argument constructor build instances with chosen values, or all of them, left null. Equality,
 * hashing and the text form cover all seven fields.
 */
package com.renmerel.tiktik.util.analytics2;

import com.renmerel.tiktik.util.analytics.AnalyticsTracker;
import com.renmerel.tiktik.util.analytics.EventParams;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoDownloadLogContext {
    private final Long videoId;
    private final String seasonId;
    private final String videoName;
    private final String category1;
    private final String category2;
    private final String definition;
    private final String uuid;

    public VideoDownloadLogContext(Long videoId, String seasonId, String videoName, String category1, String category2, String definition, String uuid) {
        this.videoId = videoId;
        this.seasonId = seasonId;
        this.videoName = videoName;
        this.category1 = category1;
        this.category2 = category2;
        this.definition = definition;
        this.uuid = uuid;
    }

    public VideoDownloadLogContext() {
        // Mask 127 sets the seven low bits, one per argument, so every field is null.
        this(null, null, null, null, null, null, null, 127, null);
    }

    /**
     * Bit n of mask, from 1 to 64, replaces the n-th argument with null. For example, mask = 1 keeps
     * everything except videoId.
     */
    public VideoDownloadLogContext(Long videoId, String seasonId, String videoName, String category1, String category2, String definition, String uuid, int mask, DefaultConstructorMarker marker) {
        // The marker is never read; for instance, mask 96 (32 + 64) keeps the first five values
        // and drops definition and uuid.
        this((mask & 1) != 0 ? null : videoId, (mask & 2) != 0 ? null : seasonId, (mask & 4) != 0 ? null : videoName, (mask & 8) != 0 ? null : category1, (mask & 16) != 0 ? null : category2, (mask & 32) != 0 ? null : definition, (mask & 64) != 0 ? null : uuid);
    }

    /**
     * Writes all seven values, nulls included, in an order that differs from the fields: id,
     * season, definition, name, uuid, then both categories.
     */
    private final void putParams(EventParams params) {
        params.putLong("UM_Key_VideoID", this.getVideoId());
        params.putString("UM_Key_SeasonID", this.getSeasonId());
        params.putString("UM_Key_Definition", this.getDefinition());
        params.putString("UM_Key_VideoName", this.getVideoName());
        params.putString("UM_Key_UUID", this.getUuid());
        params.putString("UM_Key_VideoCategory1", this.getCategory1());
        params.putString("UM_Key_VideoCategory2", this.getCategory2());
    }

    public final String getCategory1() {
        return this.category1;
    }

    public final String getCategory2() {
        return this.category2;
    }

    public final String getDefinition() {
        return this.definition;
    }

    public final String getSeasonId() {
        return this.seasonId;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final Long getVideoId() {
        return this.videoId;
    }

    public final String getVideoName() {
        return this.videoName;
    }

    /**
     * A new EventParams per call keeps one event's values from carrying into the next.
     */
    public final void trackDownloadClick() {
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        EventParams params = new EventParams();
        putParams(params);
        tracker.logEvent("UM_Event_VideoDownloadClick", params.build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoDownloadLogContext)) {
            return false;
        }
        VideoDownloadLogContext other = (VideoDownloadLogContext) o;
        // Every field goes through Objects.equals, so two null values count as equal.
        return Objects.equals(this.videoId, other.videoId)
                && Objects.equals(this.seasonId, other.seasonId)
                && Objects.equals(this.videoName, other.videoName)
                && Objects.equals(this.category1, other.category1)
                && Objects.equals(this.category2, other.category2)
                && Objects.equals(this.definition, other.definition)
                && Objects.equals(this.uuid, other.uuid);
    }

    @Override
    public int hashCode() {
        // Folds the seven fields in declaration order with multiplier 31, null as 0; for example,
        // videoId 5L (hash 5) then seasonId "a" (97) gives 5 * 31 + 97 = 252 before videoName and
        // the rest.
        int result = this.videoId == null ? 0 : this.videoId.hashCode();
        result = result * 31 + (this.seasonId == null ? 0 : this.seasonId.hashCode());
        result = result * 31 + (this.videoName == null ? 0 : this.videoName.hashCode());
        result = result * 31 + (this.category1 == null ? 0 : this.category1.hashCode());
        result = result * 31 + (this.category2 == null ? 0 : this.category2.hashCode());
        result = result * 31 + (this.definition == null ? 0 : this.definition.hashCode());
        result = result * 31 + (this.uuid == null ? 0 : this.uuid.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GrootLogVideoDownloadContext(videoId=" + this.videoId + ", seasonId=" + this.seasonId + ", videoName=" + this.videoName + ", category1=" + this.category1 + ", category2=" + this.category2 + ", definition=" + this.definition + ", uuid=" + this.uuid + ")";
    }
}
