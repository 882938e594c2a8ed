// Stand-in for the ad SDK's listener of generic function results.
package com.supersonicads.sdk.listeners;

public interface OnGenericFunctionListener {
    void onGFSuccess();

    void onGFFail(String errorMessage);
}
