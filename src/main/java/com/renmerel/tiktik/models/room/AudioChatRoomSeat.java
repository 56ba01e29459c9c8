/*
 * Gson-mapped seat state for one room: three nullable Boolean flags, a roomId string and a list of
 * RoomSeat entries, each filled from its annotated JSON key. Getters expose the flags and the
 * list. roomId is read only by toString, equals and hashCode.
 */
package com.renmerel.tiktik.models.room;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AudioChatRoomSeat {

    @SerializedName("enable")
    private Boolean enable;

    @SerializedName("ownerForbidden")
    private Boolean ownerForbidden;

    @SerializedName("backendForbid")
    private Boolean backendForbid;

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("roomSeats")
    private List<RoomSeat> roomSeats;

    /**
     * Boolean getters return the boxed value as parsed, which is null when the key was absent, and
     * unboxing that null in a condition throws NullPointerException.
     */
    public final Boolean getBackendForbid() {
        return this.backendForbid;
    }

    public final Boolean getEnable() {
        return this.enable;
    }

    public final Boolean getOwnerForbidden() {
        return this.ownerForbidden;
    }

    public final List<RoomSeat> getRoomSeats() {
        return this.roomSeats;
    }

    public String toString() {
        return "AudioChatRoomSeat(enable=" + this.enable + ", ownerForbidden=" + this.ownerForbidden + ", backendForbid=" + this.backendForbid + ", roomId=" + this.roomId + ", roomSeats=" + this.roomSeats + ")";
    }

    /**
     * Folds enable, ownerForbidden, backendForbid, roomId and roomSeats in that order as h * 31 +
     * fieldHash, with nulls counting 0. The list hash depends on each RoomSeat hash and on their
     * order.
     */
    public int hashCode() {
        return ((((((((this.enable == null ? 0 : this.enable.hashCode()) * 31) + (this.ownerForbidden == null ? 0 : this.ownerForbidden.hashCode())) * 31) + (this.backendForbid == null ? 0 : this.backendForbid.hashCode())) * 31) + (this.roomId == null ? 0 : this.roomId.hashCode())) * 31) + (this.roomSeats == null ? 0 : this.roomSeats.hashCode());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof AudioChatRoomSeat)) {
            return false;
        }

        AudioChatRoomSeat audioChatRoomSeat = (AudioChatRoomSeat) other;
        if (!Intrinsics.areEqual(this.enable, audioChatRoomSeat.enable)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.ownerForbidden, audioChatRoomSeat.ownerForbidden)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.backendForbid, audioChatRoomSeat.backendForbid)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.roomId, audioChatRoomSeat.roomId)) {
            return false;
        }

        // Lists match only when they hold equal RoomSeat values in the same order, and a null list
        // equals only another null list.
        return Intrinsics.areEqual(this.roomSeats, audioChatRoomSeat.roomSeats);
    }
}
