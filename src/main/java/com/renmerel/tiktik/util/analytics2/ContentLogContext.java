/*
 * Describes one piece of content as shown at a place on a page (page, section, position),
 * optionally inside a room, and turns it into a content-click or content-exposure event sent
 * through AnalyticsTracker. Both tracking methods start with putContentParams for id, name and
 * type, then add location keys, and exposure also adds room name and id. The only mutable state is
 * the exposed flag, which limits exposure reporting to once per instance, while clicks have no
 * such limit. Equality and hashing cover the eight constructor values but not that flag.
 */
package com.renmerel.tiktik.util.analytics2;

import com.renmerel.tiktik.util.analytics.AnalyticsTracker;
import com.renmerel.tiktik.util.analytics.EventParams;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContentLogContext {
    private final String contentId;
    private final String contentName;
    private final String contentType;
    private final String exposurePage;
    private final String exposureSection;
    private final Integer exposureLocation;
    private final String roomName;
    private final String roomId;
    /**
     * Set by the first trackExposure call and never cleared; it is not part of equals, hashCode or
     * toString.
     */
    private boolean exposed;

    public ContentLogContext(String contentId, String contentName, String contentType, String exposurePage, String exposureSection, Integer exposureLocation, String roomName, String roomId) {
        this.contentId = contentId;
        this.contentName = contentName;
        this.contentType = contentType;
        this.exposurePage = exposurePage;
        this.exposureSection = exposureSection;
        this.exposureLocation = exposureLocation;
        this.roomName = roomName;
        this.roomId = roomId;
    }

    /**
     * Mask 255 sets all eight low bits, so every field starts null.
     */
    public ContentLogContext() {
        this(null, null, null, null, null, null, null, null, 255, null);
    }

    /**
     * Bit n of mask (1, 2, 4 ... 128) replaces the n-th argument with null. For example, mask = 6 nulls
     * only contentName and contentType.
     */
    public ContentLogContext(String contentId, String contentName, String contentType, String exposurePage, String exposureSection, Integer exposureLocation, String roomName, String roomId, int mask, DefaultConstructorMarker marker) {
        // The marker argument is never read; only mask decides which arguments are dropped.
        this((mask & 1) != 0 ? null : contentId, (mask & 2) != 0 ? null : contentName, (mask & 4) != 0 ? null : contentType, (mask & 8) != 0 ? null : exposurePage, (mask & 16) != 0 ? null : exposureSection, (mask & 32) != 0 ? null : exposureLocation, (mask & 64) != 0 ? null : roomName, (mask & 128) != 0 ? null : roomId);
    }

    /**
     * Shared by trackClick and trackExposure so both events carry the same three content keys,
     * which are passed on even when null.
     */
    private final void putContentParams(EventParams params) {
        params.putString("UM_Key_ContentID", this.getContentId());
        params.putString("UM_Key_ContentName", this.getContentName());
        params.putString("UM_Key_ContentType", this.getContentType());
    }

    public final String getContentId() {
        return this.contentId;
    }

    public final String getContentName() {
        return this.contentName;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final String getExposurePage() {
        return this.exposurePage;
    }

    public final String getExposureSection() {
        return this.exposureSection;
    }

    public final Integer getExposureLocation() {
        return this.exposureLocation;
    }

    public final String getRoomName() {
        return this.roomName;
    }

    public final String getRoomId() {
        return this.roomId;
    }

    /**
     * There is no guard here, so each call logs another UM_Event_ContentClick; the page, section
     * and position values are sent under Source keys instead of Exposure keys, and no room data is
     * added.
     */
    public final void trackClick() {
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        EventParams params = new EventParams();
        putContentParams(params);
        params.putString("UM_Key_SourcePage", this.getExposurePage());
        params.putString("UM_Key_SourceSection", this.getExposureSection());
        params.putInt("UM_Key_SourceLocation", this.getExposureLocation());
        tracker.logEvent("UM_Event_ContentClick", params.build());
    }

    public final void trackExposure() {
        // Later calls on the same instance stop here, so repeated display of one item counts once;
        // a new instance, even an equal one, reports again.
        if (this.exposed) {
            return;
        }
        // The flag is set before the event is built, so if building or logging throws, the
        // instance still counts as exposed and will not send again.
        this.exposed = true;
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        EventParams params = new EventParams();
        putContentParams(params);
        params.putString("UM_Key_ExposurePage", this.getExposurePage());
        params.putString("UM_Key_ExposureSection", this.getExposureSection());
        params.putInt("UM_Key_ExposureLocation", this.getExposureLocation());
        params.putString("UM_Key_RoomName", this.getRoomName());
        params.putString("UM_Key_RoomID", this.getRoomId());
        tracker.logEvent("UM_Event_ContentExposure", params.build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContentLogContext)) {
            return false;
        }
        ContentLogContext other = (ContentLogContext) o;
        // Two contexts that differ only in exposed compare equal, so a set or map holding one of
        // them treats the other as a duplicate whatever its exposure state.
        return Objects.equals(this.contentId, other.contentId)
                && Objects.equals(this.contentName, other.contentName)
                && Objects.equals(this.contentType, other.contentType)
                && Objects.equals(this.exposurePage, other.exposurePage)
                && Objects.equals(this.exposureSection, other.exposureSection)
                && Objects.equals(this.exposureLocation, other.exposureLocation)
                && Objects.equals(this.roomName, other.roomName)
                && Objects.equals(this.roomId, other.roomId);
    }

    @Override
    public int hashCode() {
        // Folds the eight fields in declaration order, each step result * 31 plus the field hash
        // or 0 for null; for example, contentId "a" (97) then contentName "b" (98) gives 97 * 31 +
        // 98 = 3105 before the next field.
        int result = this.contentId == null ? 0 : this.contentId.hashCode();
        result = result * 31 + (this.contentName == null ? 0 : this.contentName.hashCode());
        result = result * 31 + (this.contentType == null ? 0 : this.contentType.hashCode());
        result = result * 31 + (this.exposurePage == null ? 0 : this.exposurePage.hashCode());
        result = result * 31 + (this.exposureSection == null ? 0 : this.exposureSection.hashCode());
        result = result * 31 + (this.exposureLocation == null ? 0 : this.exposureLocation.hashCode());
        result = result * 31 + (this.roomName == null ? 0 : this.roomName.hashCode());
        result = result * 31 + (this.roomId == null ? 0 : this.roomId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ContentLogContext(contentId=" + this.contentId + ", contentName=" + this.contentName + ", contentType=" + this.contentType + ", exposurePage=" + this.exposurePage + ", exposureSection=" + this.exposureSection + ", exposureLocation=" + this.exposureLocation + ", roomName=" + this.roomName + ", roomID=" + this.roomId + ")";
    }
}
