// Stand-in for the AppsFlyer SDK (stubs/, see README): it logs what it is given under the tag
// "AppsFlyer" and sends nothing; after stopTracking(true, ...) no event is tracked.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private boolean stopped;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        Log.i("AppsFlyer", "setCustomerUserId " + id);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", (stopped ? "stopped, not tracked: " : "trackEvent ") + eventName + " " + eventValues);
    }

    public void setCurrencyCode(String currencyCode) {
        Log.i("AppsFlyer", "setCurrencyCode " + currencyCode);
    }

    public void stopTracking(boolean isTrackingStopped, Context context) {
        stopped = isTrackingStopped;
        Log.i("AppsFlyer", "stopTracking " + isTrackingStopped);
    }
}
