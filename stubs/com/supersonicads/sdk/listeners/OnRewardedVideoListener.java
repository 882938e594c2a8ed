// Stand-in for the ad SDK's rewarded video listener.
package com.supersonicads.sdk.listeners;

import com.supersonicads.sdk.data.AdUnitsReady;

public interface OnRewardedVideoListener {
    void onRVInitSuccess(AdUnitsReady auReady);

    void onRVInitFail(String errorMessage);

    void onRVAdCredited(int credits);

    void onRVAdClosed();

    void onRVNoMoreOffers();

    void onRVGeneric(String eventName, String eventData);
}
