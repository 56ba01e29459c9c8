// Stand-in for the TradPlus ad SDK's com.tradplus.ads.base.bean.TPAdInfo (the SDK is not served): what an ad
// callback tells of the ad.
package com.tradplus.ads.base.bean;

public class TPAdInfo {

    public String adSourceName;
    public String adNetworkId;
    public String requestId;
}
