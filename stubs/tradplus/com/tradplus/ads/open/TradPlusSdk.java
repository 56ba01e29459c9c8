// Stand-in for the TradPlus ad SDK's com.tradplus.ads.open.TradPlusSdk (the SDK is not served): it keeps the
// app id it is started with; no ad network is behind it.
package com.tradplus.ads.open;

import android.content.Context;
import android.util.Log;

public final class TradPlusSdk {

    private static String appId;
    private static boolean cnLanguageLog;

    private TradPlusSdk() {
    }

    public static void initSdk(Context context, String appId) {
        TradPlusSdk.appId = appId;
        Log.i("TradPlusSdk", "initSdk " + appId + ": no ad network in this build, every load fails");
    }

    public static void setIsCNLanguageLog(boolean cnLanguageLog) {
        TradPlusSdk.cnLanguageLog = cnLanguageLog;
    }
}
