/*
 * Immutable seat entry holding four nullable values, lock, seatNo, used and userId, each tagged
 * with @SerializedName for Gson. The constructor sets them once, getters read them, and equals and
 * hashCode compare them as a value.
 */
package com.renmerel.tiktik.models.room;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class RoomSeat {

    @SerializedName("lock")
    private final Boolean lock;

    @SerializedName("seatNo")
    private final Integer seatNo;

    @SerializedName("used")
    private final Boolean used;

    @SerializedName("userId")
    private final Integer userId;

    /**
     * Arguments are stored without checks, so any of them may be null.
     */
    public RoomSeat(Boolean lock, Integer seatNo, Boolean used, Integer userId) {
        this.lock = lock;
        this.seatNo = seatNo;
        this.used = used;
        this.userId = userId;
    }

    public final Boolean getLock() {
        return this.lock;
    }

    public final Integer getSeatNo() {
        return this.seatNo;
    }

    public final Boolean getUsed() {
        return this.used;
    }

    public final Integer getUserId() {
        return this.userId;
    }

    public String toString() {
        return "RoomSeat(lock=" + this.lock + ", seatNo=" + this.seatNo + ", used=" + this.used + ", userId=" + this.userId + ")";
    }

    /**
     * Example: lock true, seatNo 1, used false and userId null give 1231, then 1231 * 31 + 1 =
     * 38162, then 38162 * 31 + 1237 = 1184259, then 1184259 * 31 + 0 = 36712029.
     */
    public int hashCode() {
        return ((((((this.lock == null ? 0 : this.lock.hashCode()) * 31) + (this.seatNo == null ? 0 : this.seatNo.hashCode())) * 31) + (this.used == null ? 0 : this.used.hashCode())) * 31) + (this.userId == null ? 0 : this.userId.hashCode());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof RoomSeat)) {
            return false;
        }

        RoomSeat roomSeat = (RoomSeat) other;
        if (!Intrinsics.areEqual(this.lock, roomSeat.lock)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.seatNo, roomSeat.seatNo)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.used, roomSeat.used)) {
            return false;
        }

        return Intrinsics.areEqual(this.userId, roomSeat.userId);
    }
}
