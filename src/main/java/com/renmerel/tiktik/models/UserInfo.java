/*
 * Gson-mapped user profile: each field is filled from the JSON key in its @SerializedName, and
 * every field is boxed, a String or a nested object, so a key missing from the payload leaves null
 * rather than zero. The nested UserVipInfo is filled the same way from the vipInfo object. Getters
 * cover only userId, nickName, headImgUrl and vipInfo. The other five fields are read only by
 * toString, equals and hashCode, which treat all nine fields as the value.
 */
package com.renmerel.tiktik.models;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfo {

    @SerializedName("userId")
    private Integer userId;

    @SerializedName("role")
    private Integer role;

    @SerializedName("mobile")// 手机号
    private String mobile;

    @SerializedName("nickName")// 昵称
    private String nickName;

    @SerializedName("headImgUrl")//头像<br/>
    private String headImgUrl;

    @SerializedName("vipInfo")//Vip相关信息
    private UserVipInfo vipInfo;


    @SerializedName("sex")
    private String sex;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("city")
    private String city;


    /**
     * Nested VIP record mapped from the vipInfo object. Only expireTime and status have getters,
     * while vipLevel, vipName and vipLevelId are read only by toString, equals and hashCode.
     */
    public static final class UserVipInfo {

        @SerializedName("vipLevel")//用户VIP等级<br/>
        private Integer vipLevel;

        @SerializedName("vipName")//vip名字<br/>
        private String vipName;

        @SerializedName("vipLevelId")
        private Integer vipLevelId;

        @SerializedName("status")//vip状态<br/>
        private Integer status;

        @SerializedName("expireTime")//Vip过期时间戳<br/>
        private Long expireTime;


        /**
         * Returns the boxed value as parsed, or null when the key was absent, and unboxing that
         * null to long throws NullPointerException.
         */
        public final Long getExpireTime() {
            return this.expireTime;
        }

        public final Integer getStatus() {
            return this.status;
        }


        public String toString() {
            return "UserVipInfo(vipLevel=" + this.vipLevel + ", vipName=" + this.vipName + ", vipLevelId=" + this.vipLevelId + ", status=" + this.status + ", expireTime=" + this.expireTime + ")";
        }

        /**
         * Same 31-based fold as the outer class, over the five VIP fields starting from vipLevel.
         * With only status set to 1 and the rest null, the result is 1 * 31 = 31.
         */
        public int hashCode() {
            return ((((((((this.vipLevel == null ? 0 : this.vipLevel.hashCode()) * 31) + (this.vipName == null ? 0 : this.vipName.hashCode())) * 31) + (this.vipLevelId == null ? 0 : this.vipLevelId.hashCode())) * 31) + (this.status == null ? 0 : this.status.hashCode())) * 31) + (this.expireTime == null ? 0 : this.expireTime.hashCode());
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof UserVipInfo)) {
                return false;
            }

            UserVipInfo userVipInfo = (UserVipInfo) other;
            if (!Intrinsics.areEqual(this.vipLevel, userVipInfo.vipLevel)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.vipName, userVipInfo.vipName)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.vipLevelId, userVipInfo.vipLevelId)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.status, userVipInfo.status)) {
                return false;
            }

            // Long.equals compares numeric values, so equal expiry values match even when they are
            // boxed as distinct Long objects.
            return Intrinsics.areEqual(this.expireTime, userVipInfo.expireTime);
        }
    }

    public final String getHeadImgUrl() {
        return this.headImgUrl;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final Integer getUserId() {
        return this.userId;
    }

    /**
     * Null when the payload had no vipInfo object, so callers must check it before reading status
     * or expireTime.
     */
    public final UserVipInfo getVipInfo() {
        return this.vipInfo;
    }

    public String toString() {
        return "UserInfo(userId=" + this.userId + ", role=" + this.role + ", mobile=" + this.mobile + ", nickName=" + this.nickName + ", headImgUrl=" + this.headImgUrl + ", vipInfo=" + this.vipInfo + ", sex=" + this.sex + ", birthday=" + this.birthday + ", city=" + this.city + ")";
    }

    /**
     * Folds all nine fields in declaration order as h = h * 31 + fieldHash, with nulls counting 0.
     * vipInfo contributes its own UserVipInfo.hashCode, so a change in any VIP field changes this
     * hash too.
     */
    public int hashCode() {
        return ((((((((((((((((this.userId == null ? 0 : this.userId.hashCode()) * 31) + (this.role == null ? 0 : this.role.hashCode())) * 31) + (this.mobile == null ? 0 : this.mobile.hashCode())) * 31) + (this.nickName == null ? 0 : this.nickName.hashCode())) * 31) + (this.headImgUrl == null ? 0 : this.headImgUrl.hashCode())) * 31) + (this.vipInfo == null ? 0 : this.vipInfo.hashCode())) * 31) + (this.sex == null ? 0 : this.sex.hashCode())) * 31) + (this.birthday == null ? 0 : this.birthday.hashCode())) * 31) + (this.city == null ? 0 : this.city.hashCode());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof UserInfo)) {
            return false;
        }

        UserInfo userInfo = (UserInfo) other;
        if (!Intrinsics.areEqual(this.userId, userInfo.userId)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.role, userInfo.role)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.mobile, userInfo.mobile)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.nickName, userInfo.nickName)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.headImgUrl, userInfo.headImgUrl)) {
            return false;
        }

        // Delegates to UserVipInfo.equals, so two users match only if all five VIP fields match,
        // and two null vipInfo values count as equal.
        if (!Intrinsics.areEqual(this.vipInfo, userInfo.vipInfo)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.sex, userInfo.sex)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.birthday, userInfo.birthday)) {
            return false;
        }

        return Intrinsics.areEqual(this.city, userInfo.city);
    }
}
