/*
 * Holds one audio action record (action name, duration, reason, room id and online count) and
 * reports it as the UM_Event_AudAction event through the shared AnalyticsTracker. report() reads
 * the fields through the getters, turns the reason enum into a Chinese label with reasonText, puts
 * defaults in place of some missing values and hands the built parameters to logEvent. All fields
 * are final, so each instance sends the same parameters on every report.
 */
package com.renmerel.tiktik.util.analytics2;

import com.renmerel.tiktik.util.analytics.AnalyticsTracker;
import com.renmerel.tiktik.util.analytics.EventParams;
import java.util.Objects;
import kotlin.NoWhenBranchMatchedException;

public final class AudActionLogContext {
    private final String actionName;
    private final Long duration;
    private final AudActionReason reason;
    private final String roomId;
    private final Integer sumOnline;

    public AudActionLogContext(String actionName, Long duration, AudActionReason reason, String roomId, Integer sumOnline) {
        this.actionName = actionName;
        this.duration = duration;
        this.reason = reason;
        this.roomId = roomId;
        this.sumOnline = sumOnline;
    }

    /**
     * Each of the seven AudActionReason constants has its own case, so the default branch is
     * reached only if the enum gains a constant; the reason must be non-null, since a switch on a
     * null enum throws NullPointerException before any case runs.
     */
    private final String reasonText(AudActionReason reason) {
        switch (reason) {
            case CLOSE:
                return "关闭语音聊天";
            case REMOVE:
                return "移除";
            case KICK:
                return "踢出房间";
            case USER:
                return "用户主动";
            case FORBID:
                return "禁止语音";
            case INVITE:
                return "邀请";
            case DEFAULT:
                return "默认";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final String getActionName() {
        return this.actionName;
    }

    public final Long getDuration() {
        return this.duration;
    }

    public final AudActionReason getReason() {
        return this.reason;
    }

    public final String getRoomId() {
        return this.roomId;
    }

    public final Integer getSumOnline() {
        return this.sumOnline;
    }

    public final void report() {
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        EventParams params = new EventParams();
        String actionName = this.getActionName();
        params.putString("UM_Key_ActionName", actionName == null ? "" : actionName);
        params.putString("UM_Key_Reason", reasonText(this.getReason()));
        Long duration = this.getDuration();
        // A missing duration is sent as 0L, so in the event an unknown duration looks the same as
        // a zero-length action.
        params.putLong("UM_Key_UserDuration", duration == null ? 0L : duration.longValue());
        // Room id and online count go through as they are, nulls included; the room id is sent
        // under the SourceID key.
        params.putString("UM_Key_SourceID", this.getRoomId());
        params.putInt("UM_Key_SimOnline", this.getSumOnline());
        tracker.logEvent("UM_Event_AudAction", params.build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudActionLogContext)) {
            return false;
        }
        AudActionLogContext other = (AudActionLogContext) o;
        // reason is compared with == because enum constants are unique, and the other fields use
        // Objects.equals so that two nulls match.
        return Objects.equals(this.actionName, other.actionName)
                && Objects.equals(this.duration, other.duration)
                && this.reason == other.reason
                && Objects.equals(this.roomId, other.roomId)
                && Objects.equals(this.sumOnline, other.sumOnline);
    }

    @Override
    public int hashCode() {
        // Each step is result * 31 plus the field's hash, with null counting as 0; for example,
        // actionName "a" (hash 97) then a null duration gives 97 * 31 = 3007 before reason is
        // folded in. reason is hashed without a null check, so it must be set.
        int result = this.actionName == null ? 0 : this.actionName.hashCode();
        result = result * 31 + (this.duration == null ? 0 : this.duration.hashCode());
        result = result * 31 + this.reason.hashCode();
        result = result * 31 + (this.roomId == null ? 0 : this.roomId.hashCode());
        result = result * 31 + (this.sumOnline == null ? 0 : this.sumOnline.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AudActionLogContext(actionName=" + this.actionName + ", duration=" + this.duration + ", reason=" + this.reason + ", roomId=" + this.roomId + ", sumOnline=" + this.sumOnline + ")";
    }
}
