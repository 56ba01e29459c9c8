/*
 * An immutable row for a detail list that pairs a row type, a video detail and optional like info,
 * with value equality over all three fields.
 */
package com.renmerel.tiktik.models;

import com.renmerel.tiktik.models.video.VideoDetail;
import com.renmerel.tiktik.models.video.VideoLikeInfo;
import com.renmerel.tiktik.page.detail.adapter.DetailItemType;

import kotlin.jvm.internal.Intrinsics;

public final class DetailItem {
    private DetailItemType type;
    private VideoDetail detail;
    private VideoLikeInfo like;

    public DetailItem(DetailItemType type, VideoDetail detail, VideoLikeInfo like) {
        // A null type or detail throws here, which is what lets hashCode call them without null
        // checks.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(detail, "detail");
        this.type = type;
        this.detail = detail;
        this.like = like;
    }

    /** A row without like info. */
    public DetailItem(DetailItemType type, VideoDetail detail) {
        this(type, detail, null);
    }

    public DetailItem(DetailItemType type, VideoDetail detail, VideoLikeInfo like, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Only bit 4 of mask matters, and it replaces like with null. For example, mask 4 drops
        // like and mask 3 keeps it.
        this(type, detail, (mask & 4) != 0 ? null : like);
    }

    public final VideoDetail getDetail() {
        return detail;
    }

    public final VideoLikeInfo getLike() {
        return like;
    }

    public final DetailItemType getType() {
        return type;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DetailItem)) {
            return false;
        } else {
            DetailItem that = (DetailItem) other;
            // Row types are compared by reference, while detail and like use their own equals.
            if (this.type != that.type) {
                return false;
            } else if (!Intrinsics.areEqual(this.detail, that.detail)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.like, that.like);
            }
        }
    }

    @Override
    public int hashCode() {
        // The hash is (type*31 + detail)*31 + like, where a null like adds 0.
        int result = this.type.hashCode();
        result = (result * 31 + this.detail.hashCode()) * 31;
        VideoLikeInfo likeHash = this.like;
        return result + (likeHash == null ? 0 : likeHash.hashCode());
    }

    @Override
    public String toString() {
        return "DetailItem(type=" + this.type + ", detail=" + this.detail + ", like=" + this.like + ')';
    }
}
