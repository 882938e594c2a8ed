// Stand-in for the ad SDK's publisher: plain and in memory, no ad is shown. It answers each call at
// once through the listener that the call hands it, and logs each call under the tag "AdSDK".
package com.supersonicads.sdk;

import android.app.Activity;
import android.util.Log;

import com.supersonicads.sdk.data.AdUnitsReady;
import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSAPublisher {
    /** Credits that one offer wall show gives its user. */
    static final int OFFER_CREDITS = 15;
    /** Credits of the rewarded video campaigns still to play, in order. */
    private final List<Integer> campaigns = new ArrayList<Integer>(Arrays.asList(10, 25, 5));
    private final Map<String, Integer> owTotals = new HashMap<String, Integer>();
    private final Map<String, Integer> owReported = new HashMap<String, Integer>();
    private OnRewardedVideoListener rvListener;
    private OnInterstitialListener isListener;
    private boolean isAvailable;

    private static String missing(String applicationKey, String applicationUserId) {
        if (applicationKey == null || applicationKey.isEmpty()) {
            return "application key is missing";
        }
        if (applicationUserId == null || applicationUserId.isEmpty()) {
            return "application user id is missing";
        }
        return null;
    }

    public void initRewardedVideo(String applicationKey, String applicationUserId, Map<String, String> params,
            OnRewardedVideoListener listener) {
        Log.i(SSAFactory.TAG, "initRewardedVideo " + applicationKey + " " + applicationUserId + " " + params);
        String error = missing(applicationKey, applicationUserId);
        if (error != null) {
            listener.onRVInitFail(error);
            return;
        }
        rvListener = listener;
        int total = 0;
        for (int credits : campaigns) {
            total += credits;
        }
        listener.onRVInitSuccess(new AdUnitsReady(campaigns.size(), total, campaigns.isEmpty() ? 0 : campaigns.get(0)));
    }

    public void showRewardedVideo() {
        Log.i(SSAFactory.TAG, "showRewardedVideo");
        if (rvListener == null) {
            return;
        }
        if (campaigns.isEmpty()) {
            rvListener.onRVNoMoreOffers();
            return;
        }
        rvListener.onRVAdCredited(campaigns.remove(0));
        rvListener.onRVAdClosed();
    }

    public void initInterstitial(String applicationKey, String applicationUserId, Map<String, String> params,
            OnInterstitialListener listener) {
        Log.i(SSAFactory.TAG, "initInterstitial " + applicationKey + " " + applicationUserId + " " + params);
        String error = missing(applicationKey, applicationUserId);
        if (error != null) {
            listener.onInterstitialInitFail(error);
            return;
        }
        isListener = listener;
        isAvailable = true;
        listener.onInterstitialInitSuccess();
        listener.onInterstitialAvailability(true);
    }

    public void showInterstitial() {
        Log.i(SSAFactory.TAG, "showInterstitial");
        if (isListener != null && !isAvailable) {
            isListener.onInterstitialShowFail("no interstitial is available");
        } else if (isListener != null) {
            playInterstitial();
        }
    }

    /** Shows after init whether or not an interstitial is marked available. */
    public void forceShowInterstitial() {
        Log.i(SSAFactory.TAG, "forceShowInterstitial");
        if (isListener != null) {
            playInterstitial();
        }
    }

    private void playInterstitial() {
        isListener.onInterstitialShowSuccess();
        isListener.onInterstitialAdClosed();
        isAvailable = false;
        isListener.onInterstitialAvailability(false);
    }

    public void showOfferWall(String applicationKey, String applicationUserId, Map<String, String> params,
            OnOfferWallListener listener) {
        Log.i(SSAFactory.TAG, "showOfferWall " + applicationKey + " " + applicationUserId + " " + params);
        String error = missing(applicationKey, applicationUserId);
        if (error != null) {
            listener.onOWShowFail(error);
            return;
        }
        listener.onOWShowSuccess();
        listener.onOWAdClosed();
        owTotals.put(applicationUserId, owTotals.getOrDefault(applicationUserId, 0) + OFFER_CREDITS);
    }

    public void getOfferWallCredits(String applicationKey, String applicationUserId, OnOfferWallListener listener) {
        Log.i(SSAFactory.TAG, "getOfferWallCredits " + applicationKey + " " + applicationUserId);
        String error = missing(applicationKey, applicationUserId);
        if (error != null) {
            listener.onGetOWCreditsFailed(error);
            return;
        }
        int total = owTotals.getOrDefault(applicationUserId, 0);
        if (listener.onOWAdCredited(total - owReported.getOrDefault(applicationUserId, 0), total, false)) {
            owReported.put(applicationUserId, total);
        }
    }

    public void release(Activity activity) {
        Log.i(SSAFactory.TAG, "release");
        rvListener = null;
        isListener = null;
    }
}
