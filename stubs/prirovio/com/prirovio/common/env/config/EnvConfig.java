// Stand-in for the TTSDK common module's com.prirovio.common.env.config.EnvConfig (the SDK can't be had):
// the app's settings as given to its Builder. The app is known by its id: no separate key or secret is
// given, so getAppKey() is the app id and getAppSecret() is null.
package com.prirovio.common.env.config;

import android.content.Context;

public class EnvConfig {
    private final Context context;
    private final String appId;
    private final String appName;
    private final String appRegion;
    private final String shortAppName;
    private final String sdkChannel;
    private final String sdkFlavor;

    private EnvConfig(Builder b) {
        context = b.context;
        appId = b.appId;
        appName = b.appName;
        appRegion = b.appRegion;
        shortAppName = b.shortAppName;
        sdkChannel = b.sdkChannel;
        sdkFlavor = b.sdkFlavor;
    }

    public String getAppKey() {
        return appId;
    }

    public String getAppSecret() {
        return null;
    }

    public String getAppName() {
        return appName;
    }

    public Context getContext() {
        return context;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public static class Builder {
        private Context context;
        private String appId;
        private String appName;
        private String appRegion;
        private String shortAppName;
        private String sdkChannel;
        private String sdkFlavor;

        public Builder applicationContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appRegion(String appRegion) {
            this.appRegion = appRegion;
            return this;
        }

        public Builder shortAppName(String shortAppName) {
            this.shortAppName = shortAppName;
            return this;
        }

        public Builder sdkChannel(String sdkChannel) {
            this.sdkChannel = sdkChannel;
            return this;
        }

        public Builder sdkFlavor(String sdkFlavor) {
            this.sdkFlavor = sdkFlavor;
            return this;
        }

        public EnvConfig build() {
            return new EnvConfig(this);
        }
    }
}
