// Stand-in for the TradPlus ad SDK's com.tradplus.ads.base.adapter.TPLoadAdapterListener (the SDK is not
// served): an ad network adapter's load listener, kept by SmaatoInterstitialCallbackRouter.
package com.tradplus.ads.base.adapter;

public interface TPLoadAdapterListener {
}
