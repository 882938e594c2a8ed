// Stand-in for the ad SDK's interstitial listener.
package com.supersonicads.sdk.listeners;

public interface OnInterstitialListener {
    void onInterstitialInitSuccess();

    void onInterstitialInitFail(String errorMessage);

    void onInterstitialAvailability(boolean available);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String errorMessage);

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();

    void onISGeneric(String eventName, String eventData);
}
