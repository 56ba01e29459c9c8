/*
 * Holds the two settings of a gear strategy, a listener and a free-form extra config string, as
 * mutable fields with no validation, so either may stay null until set.
 */
package com.ss.ttvideoengine.selector.strategy;

public class GearStrategyConfig {
    private IGearStrategyListener mGearStrategyListener;
    private String mExtraConfig;

    public String getExtraConfig() {
        return mExtraConfig;
    }

    public IGearStrategyListener getGearStrategyListener() {
        return mGearStrategyListener;
    }

    /**
     * Returns this so calls chain, as in new
     * GearStrategyConfig().setExtraConfig(s).setGearStrategyListener(l); calling a setter again
     * overwrites the earlier value.
     */
    public GearStrategyConfig setExtraConfig(String extraConfig) {
        this.mExtraConfig = extraConfig;
        return this;
    }

    public GearStrategyConfig setGearStrategyListener(IGearStrategyListener gearStrategyListener) {
        this.mGearStrategyListener = gearStrategyListener;
        return this;
    }

    @Override
    public String toString() {
        // A null extra config prints as mExtraConfig='null', since string concatenation renders
        // null as text.
        return "GearStrategyConfig{" +
                "mGearStrategyListener=" + mGearStrategyListener +
                ", mExtraConfig='" + mExtraConfig + '\'' +
                '}';
    }
}
