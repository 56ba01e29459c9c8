/*
 * Captures a click on a button or module, with where it happened (page type, channel, source id)
 * and an optional online count and content id, and sends it as UM_Event_ModularClick through
 * AnalyticsTracker. The shorter constructors fill the trailing values with null, and one takes a
 * bit mask that nulls chosen arguments before passing them to the full constructor. trackClick
 * turns the page enum into a name through PageTypeNames, keyed by the enum's ordinal, so the
 * lookup depends on the order of constants in PageType. Instances are immutable and can report any
 * number of times.
 */
package com.renmerel.tiktik.util.analytics2;

import com.renmerel.tiktik.util.analytics.AnalyticsTracker;
import com.renmerel.tiktik.util.analytics.EventParams;
import com.renmerel.tiktik.util.analytics.PageType;
import com.renmerel.tiktik.util.analytics.PageTypeNames;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ModularLogContext {
    private final String btnName;
    private final PageType sourcePage;
    private final String sourceChannel;
    private final String sourceId;
    private final Integer sumOnline;
    private final String contentId;

    public ModularLogContext(String btnName, PageType sourcePage, String sourceChannel, String sourceId, Integer sumOnline, String contentId) {
        this.btnName = btnName;
        this.sourcePage = sourcePage;
        this.sourceChannel = sourceChannel;
        this.sourceId = sourceId;
        this.sumOnline = sumOnline;
        this.contentId = contentId;
    }

    /** Without the online count and content id. */
    public ModularLogContext(String btnName, PageType sourcePage, String sourceChannel, String sourceId) {
        this(btnName, sourcePage, sourceChannel, sourceId, null, null);
    }

    /** Without the content id. */
    public ModularLogContext(String btnName, PageType sourcePage, String sourceChannel, String sourceId, Integer sumOnline) {
        this(btnName, sourcePage, sourceChannel, sourceId, sumOnline, null);
    }

    public ModularLogContext() {
        // Mask 63 covers all six argument bits, so every field is null.
        this(null, null, null, null, null, null, 63, null);
    }

    /**
     * Bit 1 clears btnName and bit 32 clears contentId; for example, mask 48 (16 + 32) keeps the
     * first four values and nulls sumOnline and contentId. The marker argument is not read.
     */
    public ModularLogContext(String btnName, PageType sourcePage, String sourceChannel, String sourceId, Integer sumOnline, String contentId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : btnName, (mask & 2) != 0 ? null : sourcePage, (mask & 4) != 0 ? null : sourceChannel, (mask & 8) != 0 ? null : sourceId, (mask & 16) != 0 ? null : sumOnline, (mask & 32) != 0 ? null : contentId);
    }

    public final String getBtnName() {
        return this.btnName;
    }

    public final PageType getSourcePage() {
        return this.sourcePage;
    }

    public final String getSourceChannel() {
        return this.sourceChannel;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final Integer getSumOnline() {
        return this.sumOnline;
    }

    public final String getContentId() {
        return this.contentId;
    }

    public final void trackClick() {
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        EventParams params = new EventParams();
        String btnName = this.getBtnName();
        // A missing button name is sent as the empty string, while the string keys below pass null
        // through.
        params.putString("UM_Key_ButtonName", btnName == null ? "" : btnName);

        PageTypeNames pageTypeNames = PageTypeNames.INSTANCE;
        // The page is looked up by its ordinal as text: a page with ordinal 3 is looked up as "3",
        // so reordering PageType constants changes the reported name.
        PageType page = this.getSourcePage();
        // A missing page is passed on as the text "null"
        params.putString("UM_Key_SourcePage", pageTypeNames.getPageName(String.valueOf(page == null ? null : Integer.valueOf(page.ordinal()))));
        params.putString("UM_Key_SourceChannel", this.getSourceChannel());
        params.putString("UM_Key_SourceID", this.getSourceId());
        params.putString("UM_Key_ContentID", this.getContentId());
        // Channel, source id, content id and online count are sent unchanged, nulls included.
        params.putInt("UM_Key_SimOnline", this.getSumOnline());
        tracker.logEvent("UM_Event_ModularClick", params.build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ModularLogContext)) {
            return false;
        }
        ModularLogContext other = (ModularLogContext) o;
        // sourcePage uses == because enum constants are unique, and it also matches when both are
        // null.
        return Objects.equals(this.btnName, other.btnName)
                && this.sourcePage == other.sourcePage
                && Objects.equals(this.sourceChannel, other.sourceChannel)
                && Objects.equals(this.sourceId, other.sourceId)
                && Objects.equals(this.sumOnline, other.sumOnline)
                && Objects.equals(this.contentId, other.contentId);
    }

    @Override
    public int hashCode() {
        // Hashes the six fields in declaration order, each step result * 31 plus the field hash or
        // 0 for null, so an all-null instance hashes to 0.
        int result = this.btnName == null ? 0 : this.btnName.hashCode();
        result = result * 31 + (this.sourcePage == null ? 0 : this.sourcePage.hashCode());
        result = result * 31 + (this.sourceChannel == null ? 0 : this.sourceChannel.hashCode());
        result = result * 31 + (this.sourceId == null ? 0 : this.sourceId.hashCode());
        result = result * 31 + (this.sumOnline == null ? 0 : this.sumOnline.hashCode());
        result = result * 31 + (this.contentId == null ? 0 : this.contentId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ModularLogContext(btnName=" + this.btnName + ", sourcePage=" + this.sourcePage + ", sourceChannel=" + this.sourceChannel + ", sourceId=" + this.sourceId + ", sumOnline=" + this.sumOnline + ", contentId=" + this.contentId + ")";
    }
}
