// Stand-in for the ad SDK's factory: plain, in memory, and logged under the tag "AdSDK".
package com.supersonicads.sdk;

import android.app.Activity;
import android.util.Log;

public class SSAFactory {
    static final String TAG = "AdSDK";

    public static SSAPublisher getPublisherInstance(Activity activity) {
        Log.i(TAG, "production publisher");
        return new SSAPublisher();
    }

    public static SSAPublisher getPublisherTestInstance(Activity activity, String cdnDomain, int debugMode) {
        Log.i(TAG, "test publisher " + cdnDomain + " " + debugMode);
        return new SSAPublisher();
    }

    public static SSAAdvertiser getAdvertiserInstance() {
        return new SSAAdvertiser();
    }
}
