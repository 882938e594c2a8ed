// Stand-in for the ad SDK's offer wall listener.
package com.supersonicads.sdk.listeners;

public interface OnOfferWallListener {
    void onOWShowSuccess();

    void onOWShowFail(String errorMessage);

    void onOWAdClosed();

    /** Returns true once the credits are taken; the SDK then counts them as reported. */
    boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOWCreditsFailed(String errorMessage);

    void onOWGeneric(String eventName, String eventData);
}
