/*
 * Exposes session and location calls to the page's JavaScript and shares state with
 * LocationForegroundService through that service's preferences file. setSession stores the
 * session, then either runs the permission callback or stops the service. getLastLocation reads
 * back the fix the service last wrote.
 */
package com.selvaren.express;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import bridge.BridgeCallback;

/** The page's JavaScript bridge, AndroidApp: the page knows the driver's session, the app keeps it. */
public final class AndroidBridge {
    private final MainActivity activity;
    private final BridgeCallback onActiveSession;

    public AndroidBridge(MainActivity activity, BridgeCallback onActiveSession) {
        this.activity = activity;
        this.onActiveSession = onActiveSession;
    }

    @JavascriptInterface
    public void setSession(int userId, String status) {
        SharedPreferences prefs = LocationForegroundService.prefs(activity);
        // apply writes to disk in the background, but the in-memory values change at once, so
        // isActive below already sees the new session.
        prefs.edit().putInt("user_id", userId).putString("status", status).apply();
        if (LocationForegroundService.isActive(prefs)) {
            // JavascriptInterface calls arrive off the UI thread, so the permission callback is
            // posted to it.
            activity.runOnUiThread(onActiveSession);
        } else {
            activity.stopService(new Intent(activity.getApplicationContext(), LocationForegroundService.class));
        }
    }

    /** "lat,lng" of the last fix that the location service kept, or "" when there is none. */
    @JavascriptInterface
    public String getLastLocation() {
        SharedPreferences prefs = LocationForegroundService.prefs(activity);
        String lat = prefs.getString(LocationForegroundService.KEY_LAST_LAT, null);
        String lng = prefs.getString(LocationForegroundService.KEY_LAST_LNG, null);
        return lat == null || lng == null ? "" : lat + "," + lng;
    }
}
