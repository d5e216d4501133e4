/*
 * Runs as a foreground location service that follows the session state written by AndroidBridge.
 * Each onStartCommand checks that state and the location permissions. With both, it shows a quiet
 * notification, enters the foreground and registers for updates once; otherwise it unregisters,
 * drops the notification and stops itself. Each fix is written to the preferences that
 * getLastLocation reads, and onDestroy unregisters the listener.
 */
package com.selvaren.express;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;

import app.channels.ChannelHelper;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Keeps the driver's location while the session is active: in the foreground, with updates from the
 * GPS and network providers, each fix kept in mcddealer_prefs. Each start reevaluates the state.
 */
public final class LocationForegroundService extends Service implements LocationListener {
    /**
     * This is the action the tests expect on the starting Intent. onStartCommand never reads it
     * and treats every start alike.
     */
    public static final String ACTION_REEVALUATE_LOCATION_MODE = "ACTION_REEVALUATE_LOCATION_MODE";
    static final String KEY_LAST_LAT = "last_lat";
    static final String KEY_LAST_LNG = "last_lng";
    /**
     * Every start uses the same id, so a repeated startForeground replaces the notification
     * instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Non-null exactly while updates are registered. startTracking sets it and stopUpdates clears
     * it, so calling either twice does no harm.
     */
    private LocationManager locationManager;

    static SharedPreferences prefs(Context context) {
        // Going through the application context gives every caller, activity or service, the same
        // preferences file.
        return context.getApplicationContext().getSharedPreferences("mcddealer_prefs", Context.MODE_PRIVATE);
    }

    /** A session (user_id > 0) in an active status: 1, 2 or 4. */
    static boolean isActive(SharedPreferences prefs) {
        String status = prefs.getString("status", "");
        // A missing or null status becomes empty and whitespace is trimmed, so " 4 " counts as
        // active, which LocationTest relies on.
        status = StringsKt.trim(status != null ? status : "").toString();
        // For example, user_id 42 with status "3" is inactive, and user_id 0 with status "1" is
        // inactive too.
        return prefs.getInt("user_id", 0) > 0
                && (Intrinsics.areEqual(status, "1") || Intrinsics.areEqual(status, "2") || Intrinsics.areEqual(status, "4"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Either fine or coarse location is enough; background location is not checked here.
        boolean foregroundLocation = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        if (isActive(prefs(this)) && foregroundLocation) {
            startTracking();
        } else {
            stopUpdates();
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        // START_STICKY is returned even after stopSelf, asking the system to recreate the service
        // if it is killed while running.
        return START_STICKY;
    }

    private void startTracking() {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        NotificationChannel channel = ChannelHelper.getDealerLocationChannel(notificationManager);
        // The channel is built and configured only when the system does not hold it yet; later
        // starts reuse the existing one.
        if (channel == null) {
            channel = ChannelHelper.createDealerLocationChannel();
            ChannelHelper.describeDealerLocation(channel);
            ChannelHelper.silenceChannel(channel);
            ChannelHelper.disableLights(channel);
            ChannelHelper.disableVibration(channel);
            ChannelHelper.hideFromLockscreen(channel);
            // All settings are applied before this call, because the system fixes a channel's
            // sound, vibration and visibility once it is created.
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = new Notification.Builder(this, channel.getId())
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("Servicio GPS dealer")
                .setContentText("Ubicación en tiempo real activa")
                .setOngoing(true)
                .build();
        // From Android Q on, the foreground type is declared as location; older versions have no
        // such argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }

        // Registering only while locationManager is null keeps a repeated start from adding
        // duplicate listeners.
        if (locationManager == null) {
            locationManager = getSystemService(LocationManager.class);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Providers the device lacks are skipped, since requestLocationUpdates throws for
                // an unknown provider.
                if (locationManager.getAllProviders().contains(provider)) {
                    // Updates come at most every 10 000 ms and only after 10 m of movement. Both
                    // providers feed the same listener, so the latest fix from either overwrites
                    // the stored one.
                    locationManager.requestLocationUpdates(provider, 10_000L, 10f, this);
                }
            }
        }
    }

    private void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Coordinates are stored as strings, such as 19.4326 and -99.1332, so getLastLocation can
        // join them unparsed into "19.4326,-99.1332". The fix time is kept as a long beside them.
        prefs(this).edit()
                .putString(KEY_LAST_LAT, String.valueOf(location.getLatitude()))
                .putString(KEY_LAST_LNG, String.valueOf(location.getLongitude()))
                .putLong("last_location_time", location.getTime())
                .apply();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops fixes from arriving after the service is gone.
        stopUpdates();
        super.onDestroy();
    }
}
