// Stand-in for the ad SDK's advertiser: logs the app's start.
package com.supersonicads.sdk;

import android.app.Activity;
import android.util.Log;

public class SSAAdvertiser {
    public void reportAppStarted(Activity activity) {
        Log.i(SSAFactory.TAG, "app started " + activity.getPackageName());
    }
}
