/*
 * Immutable holder for a signature string, a key string and a timestamp, with value equality over
 * all three. equals and hashCode let a null field match only null, so beans built from the same
 * three values are interchangeable as map keys.
 */
package com.renmerel.tiktik.util;

public final class SignBean {
    private final String sign;

    private final String aesKey;

    private final Long time;

    public SignBean(String sign, String aesKey, Long time) {
        this.sign = sign;
        this.aesKey = aesKey;
        this.time = time;
    }

    public final String getAesKey() {
        return this.aesKey;
    }

    public final String getSign() {
        return this.sign;
    }

    public final Long getTime() {
        return this.time;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal at once; any other object must be a SignBean with equal
        // fields, and a non-SignBean, including null, is unequal.
        if (this != o) {
            if (o instanceof SignBean) {
                SignBean other = (SignBean) o;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sign, other.sign)) return false;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(this.aesKey, other.aesKey)) return false;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(this.time, other.time)) return false;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int signHash = this.sign == null ? 0 : this.sign.hashCode();
        int aesKeyHash = this.aesKey == null ? 0 : this.aesKey.hashCode();
        int timeHash = this.time == null ? 0 : this.time.hashCode();
        // Combines sign, then key, then time with multiplier 31; e.g. sign null, key hash 2 and
        // time hash 5 give (2 + 0 * 31) * 31 + 5 = 67.
        return (aesKeyHash + signHash * 31) * 31 + timeHash;
    }

    @Override
    public String toString() {
        return "SignBean(sign=" + this.sign + ", aesKey=" + this.aesKey + ", time=" + this.time + ')';
    }
}
