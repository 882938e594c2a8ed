/*
 * Bridges a Unity game to the Supersonic ads SDK on Android. Unity calls the public methods, which
 * move onto the activity's UI thread, get the publisher through getInstance and forward the
 * request with this object as the listener. The SDK answers through the listener methods, and most
 * of them pass a message to the "SupersonicEvents" game object, packing several values as JSON.
 * instance() creates the one shared object and stores cdnDomain and debugMode in static fields,
 * which are reused whenever the publisher is rebuilt. After release(), didRls makes the next
 * getInstance call build a new publisher.
 */
package com.supersonic;

import android.app.Activity;
import android.util.Log;

import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;
import com.supersonicads.sdk.data.AdUnitsReady;
import com.supersonicads.sdk.listeners.OnGenericFunctionListener;
import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupersonicPlugin implements 
	OnInterstitialListener, 
	OnOfferWallListener,
	OnRewardedVideoListener, 
	OnGenericFunctionListener {

    /**
     * The shared object set by instance(); getInstance returns the publisher through it, so it
     * must exist before any forwarding method runs.
     */
    private static SupersonicPlugin _instance = null;
    /**
     * Last total that onOWAdCredited forwarded. It starts at 0, so a first callback whose total is
     * 0 is not sent to Unity.
     */
    private static int totalCredits = 0;
    /**
     * A value above zero selects the SDK test publisher built with cdnDomain; both fields are set
     * only by the first instance() call.
     */
    static int debugMode = 0;
    static String cdnDomain;
    private SSAPublisher ssaAg;
    /**
     * Set to true by release(); getInstance then builds a new publisher and sets it back to false.
     */
    private Boolean didRls = false;
    
    // Sends a message to a Unity game object, only while an activity is present.
    private void UnitySendMessage(String className, String funcName, String funcParam){
    	// Messages are dropped while Unity has no current activity.
    	if (getActivity() != null){
    		UnityPlayer.UnitySendMessage(className, funcName, funcParam);
    	}
    }

    /**
     * Turns a flat JSON object into a string map, e.g. {"age":"30"} gives age mapped to 30. It
     * returns null for null, empty or unparseable input. A key whose value getString rejects is
     * logged and left out, and the other keys are still kept.
     */
    private Map<String , String> fromJSON( String userInfoJSON ){
    	if ( userInfoJSON != null  && userInfoJSON.length() != 0 ){
    		Map<String , String> userInfoMapped = new HashMap<String , String>();
    		
    		JSONObject userInfo = null;
    		try {
			userInfo = new JSONObject( userInfoJSON );
    	}
    		catch (JSONException jsone){
    			Log.i("SSA SDK Unity", "failed to parse userInfoJSON: " + jsone.getMessage());
    			// Returning null here lets callers tell a parse failure apart from a valid map;
    			// the callers in this class replace null with an empty map.
    			return null;
    		}
	    	Iterator<String> iter = userInfo.keys();
	    	
	    	String key;
	    	while (iter.hasNext()){
	    		key = iter.next();
	    		try {
					userInfoMapped.put(key, userInfo.getString(key));
				} catch (JSONException jsone) {
					Log.i("SSA SDK Unity", "failed to extract userInfo paramter for key: " + key + ", error: " + jsone.getMessage());
				}
	    	}
	    	return userInfoMapped;
    	}
    	else {
    		return null;
    	}
    }
    
    private Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    
    public static SupersonicPlugin instance(final Activity activity) {
        return instance(activity, "", 0);
    }
    	
    /**
     * Only the first call creates the object; later calls return it and ignore their arguments.
     * The publisher is built later on the UI thread, so ssaAg can still be null right after this
     * returns, and getInstance builds one itself in that case.
     */
    public static SupersonicPlugin instance(final Activity activity, String cdnDomain, int debugMode) {
        if (_instance == null) {
            _instance = new SupersonicPlugin();
            SupersonicPlugin.cdnDomain = cdnDomain;
            SupersonicPlugin.debugMode = debugMode;

            activity.runOnUiThread(new Runnable() {
                
            	@Override
                public void run() {
            		if(SupersonicPlugin.debugMode > 0) {
            			_instance.ssaAg = SSAFactory.getPublisherTestInstance(activity, SupersonicPlugin.cdnDomain, SupersonicPlugin.debugMode );
            		}
                    else {
                    	_instance.ssaAg = SSAFactory.getPublisherInstance(activity); 
                       }
                    }
                });
            }
        return _instance;
    }
         
    /**
     * Works through the SDK's advertiser object and does not need the shared instance.
     */
    public static void reportAppStarted(Activity activity) {
    	SSAFactory.getAdvertiserInstance().reportAppStarted(activity);
    }
    
    public void forceShowInterstitial() {
 		// getActivity() is dereferenced directly, so calling this with no current activity throws
 		// a NullPointerException.
 		getActivity().runOnUiThread(new Runnable(){
	      public void run() {
	          getInstance().forceShowInterstitial();     
    }});
    }
     
    
    /**
     * Builds a publisher when none exists yet or after release(), using the same debugMode rule as
     * instance(). The result is read through _instance, which is the same object as this when it
     * comes from instance().
     */
    public SSAPublisher getInstance() {
    	if (didRls || ssaAg == null){
    		if(debugMode > 0) {
                ssaAg = SSAFactory.getPublisherTestInstance(getActivity(), cdnDomain, debugMode );
        }
                else {
        	ssaAg = SSAFactory.getPublisherInstance(getActivity());
        }

        	// Clearing the flag means later calls reuse the new publisher instead of rebuilding it
        	// each time.
        	didRls = false;
    }
        return _instance.ssaAg;
    }
    
    public void getOfferWallCredits (final String applicationKey, final String applicationUserId) {
    	getActivity().runOnUiThread(new Runnable(){
            public void run() {
            	getInstance().getOfferWallCredits (applicationKey, applicationUserId, SupersonicPlugin.this);
            }
        });
    }
    
    public void initInterstitial(final String applicationKey, final String applicationUserId, final String additionalParamsJson ) {
    	getActivity().runOnUiThread(new Runnable() {

            public void run() {

                Map<String, String> additionalParamsMapped;
                // Null, empty or unparseable JSON all end up as an empty map, so the SDK always
                // gets a non-null map.
                if (additionalParamsJson != null && additionalParamsJson.length() > 0){
                    additionalParamsMapped = fromJSON (additionalParamsJson);
                }
                else{
                    additionalParamsMapped = new HashMap<String, String>();
                }
                if (additionalParamsMapped == null){
                    additionalParamsMapped = new HashMap<String, String>();
                }
                // Put after parsing, so it overwrites any SDKPluginType value the caller sent.
                additionalParamsMapped.put("SDKPluginType", "Unity");
            	getInstance().initInterstitial(applicationKey, applicationUserId, additionalParamsMapped, SupersonicPlugin.this);
            }
        });
    }
    

    // Support functions to facilitate calls from Interface
    public void initRewardedVideo(final String applicationKey, final String applicationUserId, final String additionalParamsJson ) {
    	// Builds the extra parameters the same way as initInterstitial and then starts rewarded
    	// video with this object as its listener.
    	getActivity().runOnUiThread(new Runnable(){
	      public void run() {

              Map<String, String> additionalParamsMapped;
              if (additionalParamsJson != null && additionalParamsJson.length() > 0){
                  additionalParamsMapped = fromJSON (additionalParamsJson);
              }
              else{
                  additionalParamsMapped = new HashMap<String, String>();
              }
              if (additionalParamsMapped == null){
                  additionalParamsMapped = new HashMap<String, String>();
              }
              additionalParamsMapped.put("SDKPluginType", "Unity");
              getInstance().initRewardedVideo(applicationKey, applicationUserId, additionalParamsMapped, SupersonicPlugin.this);
    }});
    	
    }
    
    
	@Override
	public void onGFFail(String errorMessage) {
        UnitySendMessage("SupersonicEvents", "onGFFail", errorMessage);
	}

	@Override
	public void onGFSuccess() {
        UnitySendMessage("SupersonicEvents", "onGFSuccess", "");
	}

	@Override
	public void onGetOWCreditsFailed(String errorMessage) {
        UnitySendMessage("SupersonicEvents", "onGetOWCreditsFailed", errorMessage);
	}

    /**
     * Packs the two strings as JSON, e.g. {"arg0":"name","arg1":"data"}, because Unity messages
     * carry a single string.
     */
    public void onISGeneric(String eventName, String eventData) {
	    Map<String, Object> eventMap = new HashMap<String, Object>();
	    eventMap.put("arg0", eventName);
	    eventMap.put("arg1", eventData);

        UnitySendMessage("SupersonicEvents", "onISGeneric", new JSONObject(eventMap).toString());
	}

    @Override
	public void onInterstitialAdClicked() {
        UnitySendMessage("SupersonicEvents", "onISAdClicked", "");
	}

    @Override
    public void onInterstitialAdClosed() {
        UnitySendMessage("SupersonicEvents", "onISDidClose", "");
    }

    @Override
    public void onInterstitialAvailability(boolean available) {
    	 UnitySendMessage("SupersonicEvents", "onISAvailability", available ? "true" : "false");
    }

    @Override
    public void onInterstitialInitFail(String errorMessage) {
    	 UnitySendMessage("SupersonicEvents", "onISInitFail", errorMessage);
    }

    @Override
    public void onInterstitialInitSuccess() {
    	 UnitySendMessage("SupersonicEvents", "onISInitSuccess", "");
    }

    @Override
    public void onInterstitialShowFail(String errorMessage) {
    	 UnitySendMessage("SupersonicEvents", "onISShowFail", errorMessage);
    }

    @Override
    public void onInterstitialShowSuccess() {
    	 UnitySendMessage("SupersonicEvents", "onISShowSuccess", "");
    }

    @Override
    public void onOWAdClosed() {
    	 UnitySendMessage("SupersonicEvents", "onOWDidClose", "");
    }

    @Override
	public boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
    	// Forwards only when the total changes. Callbacks with totals 5, 5, 8 send two messages,
    	// and the second 5 is skipped. The method returns true either way.
    	if (SupersonicPlugin.totalCredits != totalCredits) {
    	    SupersonicPlugin.totalCredits = totalCredits;
    	    Map<String , Object> eventMap = new HashMap<String , Object>();
    	    eventMap.put("credits",	    credits);
    	    eventMap.put("totalCredits",totalCredits);
    	    eventMap.put("totalCreditsFlag",totalCreditsFlag);
            UnitySendMessage("SupersonicEvents", "onOWAdCredited", new JSONObject(eventMap).toString());
    	}
    	return true;
	}

    @Override
	public void onOWGeneric(String eventName, String eventData) {
    	Map<String , Object> eventMap = new HashMap<String , Object>();
	    eventMap.put("arg0", eventName);
	    eventMap.put("arg1", eventData);

        UnitySendMessage("SupersonicEvents", "onOWGeneric", new JSONObject(eventMap).toString());
	}

    @Override
    public void onOWShowFail(String errorMessage) {
    	UnitySendMessage("SupersonicEvents", "onOWShowFail", errorMessage);
    }

    /**
     * Show success for the offer wall is not sent to Unity.
     */
    @Override
	public void onOWShowSuccess() {
		// Do Nothing.
	}

    @Override
    public void onRVAdClosed() {
    	UnitySendMessage("SupersonicEvents", "onRVDidClose", "");
    }

   @Override
	public void onRVAdCredited(int credits) {
        // The credit count is sent as its decimal text, e.g. 10 becomes "10".
        UnitySendMessage("SupersonicEvents", "onRVAdCredited", String.valueOf(credits));
	}

    @Override
    public void onRVGeneric(String eventName, String eventData) {
    	Map<String , Object> eventMap = new HashMap<String , Object>();
	    eventMap.put("arg0", eventName);
	    eventMap.put("arg1", eventData);

        UnitySendMessage("SupersonicEvents", "onRVGeneric", new JSONObject(eventMap).toString());
    }

    @Override
    public void onRVInitFail(String errorMessage) {
    	 UnitySendMessage("SupersonicEvents", "onRVInitFail", errorMessage);
    }

    @Override
	public void onRVInitSuccess(AdUnitsReady auReady) {
    	// The three figures from AdUnitsReady go out as one JSON object, keyed by the names used
    	// here.
    	Map<String , Object> eventMap = new HashMap<String , Object>();     
	    eventMap.put("numOfAdUnits",          auReady.getNumOfAdUnits());
	    eventMap.put("totalNumberCredits",    auReady.getTotalNumberCredits());
	    eventMap.put("firstCampaignCredits",  auReady.getFirstCampaignCredits());

        UnitySendMessage("SupersonicEvents", "onRVInitSuccess", new JSONObject(eventMap).toString());
	}

    @Override
	public void onRVNoMoreOffers() {
        UnitySendMessage("SupersonicEvents", "onRVNoMoreOffers", "");
	}
    
    
    /**
     * Runs on the UI thread. The flag check stops a second release of the same publisher. ssaAg
     * keeps its old reference, but didRls makes the next getInstance replace it.
     */
    public void release() {
     	getActivity().runOnUiThread(new Runnable(){
	       public void run() {
    	if (ssaAg != null && didRls == false) {
    		// With ssaAg set and didRls false, getInstance returns the current publisher without
    		// building a new one.
    		getInstance().release(getActivity());
    		didRls = true;
    		}
    	}
    	});
    	}
    
    
    public void showInterstitial() {
    	getActivity().runOnUiThread(new Runnable(){
            public void run() {
        		getInstance().showInterstitial();
            }
        });
    	}
    
    /**
     * Builds the extra parameters the same way as initInterstitial and then shows the offer wall
     * with this object as its listener.
     */
    public void showOfferWall(final String applicationKey, final String applicationUserId, final String additionalParamsJson ) {
    	getActivity().runOnUiThread(new Runnable() { 		
            public void run() {
                    
            	Map<String, String> additionalParamsMapped;
            	if (additionalParamsJson != null && additionalParamsJson.length() > 0){
            		additionalParamsMapped = fromJSON (additionalParamsJson);
            	}
            	else{
            		additionalParamsMapped = new HashMap<String, String>();
            	}
            	if (additionalParamsMapped == null){
            		additionalParamsMapped = new HashMap<String, String>();
            	}
            	additionalParamsMapped.put("SDKPluginType", "Unity");
            	getInstance().showOfferWall(applicationKey, applicationUserId, additionalParamsMapped, SupersonicPlugin.this);
            }
        });
    }
    
    /**
     * The SDK reports the result through the rewarded video listener methods above.
     */
    public void showRewardedVideo() {
    	getActivity().runOnUiThread(new Runnable(){
	      public void run() {
        		getInstance().showRewardedVideo(); 
    }});
    }
}
