/*
 * Gson-mapped ad slot settings made of a code, a name, an on/off flag and three counters, with
 * value equality over all six fields. Only the counters have setters, so code, name and flag are
 * set only by deserialization.
 */
package com.renmerel.tiktik.models;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AdConfigModel {
    @SerializedName("code")
    private String code;
    @SerializedName("enable")
    private Boolean enable;
    /**
     * This is a primitive int, so when the JSON omits it, it stays 0 rather than null.
     */
    @SerializedName("frequency")
    private int frequency;
    @SerializedName("name")
    private String name;
    @SerializedName("secondFrequency")
    private int secondFrequency;
    @SerializedName("showCount")
    private int showCount;

    public final String getCode() { return code; }
    /**
     * This is boxed and stays null when the JSON omits it, so unboxing it without a check throws.
     */
    public final Boolean getEnable() { return enable; }
    public final int getFrequency() { return frequency; }
    public final int getSecondFrequency() { return secondFrequency; }
    public final int getShowCount() { return showCount; }

    public final void setFrequency(int value) { frequency = value; }
    public final void setSecondFrequency(int value) { secondFrequency = value; }
    public final void setShowCount(int value) { showCount = value; }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof AdConfigModel)) {
            return false;
        } else {
            AdConfigModel that = (AdConfigModel) other;
            // Fields are compared in the order name, code, enable and then the counters, with two
            // nulls counting as equal.
            if (!Intrinsics.areEqual(this.name, that.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.code, that.code)) {
                return false;
            } else if (!Intrinsics.areEqual(this.enable, that.enable)) {
                return false;
            } else if (this.frequency != that.frequency) {
                return false;
            } else if (this.secondFrequency != that.secondFrequency) {
                return false;
            } else {
                return this.showCount == that.showCount;
            }
        }
    }

    @Override
    public int hashCode() {

        String nameHash = this.name;
        // Each field's hash is added and then multiplied by 31, and nulls count as 0. For example,
        // null name, code and enable with counters 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        int nameResult = (nameHash == null ? 0 : nameHash.hashCode()) * 31;
        String codeHash = this.code;

        int codeResult = (nameResult + (codeHash == null ? 0 : codeHash.hashCode())) * 31;
        Boolean enableHash = this.enable;

        return ((((codeResult + (enableHash == null ? 0 : enableHash.hashCode())) * 31
                + this.frequency) * 31
                + this.secondFrequency) * 31
                + this.showCount);
    }

    @Override
    public String toString() {
        // The label is printed as ADConfigModel, which differs in case from the class name.
        return "ADConfigModel(name=" + this.name + ", code=" + this.code + ", enable=" + this.enable + ", frequency=" + this.frequency + ", secondFrequency=" + this.secondFrequency + ", showCount=" + this.showCount + ')';
    }
}
