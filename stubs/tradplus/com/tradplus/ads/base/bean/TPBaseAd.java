// Stand-in for the TradPlus ad SDK's com.tradplus.ads.base.bean.TPBaseAd (the SDK is not served): a loaded
// native ad. None is ever loaded here.
package com.tradplus.ads.base.bean;

public abstract class TPBaseAd {
}
