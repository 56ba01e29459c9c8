// Stand-in for the TradPlus ad SDK's com.tradplus.ads.base.adapter.TPShowAdapterListener (the SDK is not
// served): an ad network adapter's show listener, kept by SmaatoInterstitialCallbackRouter.
package com.tradplus.ads.base.adapter;

public interface TPShowAdapterListener {
}
