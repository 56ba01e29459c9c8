// Stand-in for the TradPlus ad SDK's com.tradplus.ads.base.bean.TPAdError (the SDK is not served): why a load
// or show failed.
package com.tradplus.ads.base.bean;

public class TPAdError {

    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
