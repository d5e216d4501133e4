/*
 * Tests the path from bridge to service: the page's session starts or stops
 * LocationForegroundService, the service sets its notification channel, a simulated fix comes back
 * through the bridge, and a stored session recovers the service on launch. The last test checks
 * the alert channel helpers.
 */
package com.selvaren.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import app.channels.ChannelHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppTest {
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private AndroidBridge startWithBridge() {
        // Fine location is granted before launch so the service's permission check passes. The
        // bridge is the object registered under the JavaScript name AndroidApp.
        grant(FINE);
        return (AndroidBridge) shadowOf(webView(start(launchIntent()).get())).getJavascriptInterface("AndroidApp");
    }

    private ServiceController<LocationForegroundService> runStartedService() {
        // The service start is posted, so the looper runs first. The next started Intent then
        // builds a service that goes through create and one onStartCommand with start id 1.
        idle(0);
        return Robolectric.buildService(LocationForegroundService.class, startedService()).create().startCommand(0, 1);
    }

    @Test
    public void sessionFromThePageRunsTheServiceThatKeepsEachFix() {
        AndroidBridge bridge = startWithBridge();
        // Nothing is stored yet, so the bridge returns an empty string.
        assertEquals("", bridge.getLastLocation());
        // user_id 42 with status "1" is an active session, so the service starts and enters the
        // foreground.
        bridge.setSession(42, "1");
        Notification notification = shadowOf(runStartedService().get()).getLastForegroundNotification();
        assertEquals("dealer_location_channel_live", notification.getChannelId());
        NotificationChannel channel = ChannelHelper.getDealerLocationChannel(notifications);
        // The first start created the channel with low importance, no sound, no lights, no
        // vibration and hidden from the lock screen.
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate() || channel.shouldShowLights());
        assertEquals(Notification.VISIBILITY_SECRET, channel.getLockscreenVisibility());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.4326);
        fix.setLongitude(-99.1332);
        // The simulated fix reaches the service's listener, which stores both coordinates;
        // getLastLocation then joins them with a comma.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle(0);
        assertEquals("19.4326,-99.1332", bridge.getLastLocation());
    }

    @Test
    public void inactiveStatusOrNoSessionStopsTheService() {
        AndroidBridge bridge = startWithBridge();
        // Status "2" is active, so the service starts.
        bridge.setSession(42, "2");
        ServiceController<LocationForegroundService> controller = runStartedService();
        // Status "3" is inactive, so setSession stops the service from the bridge.
        bridge.setSession(42, "3");
        assertEquals(LocationForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A second start with the inactive state makes the service stop itself and leave the
        // foreground.
        controller.startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf() && shadowOf(controller.get()).isForegroundStopped());
        // user_id 0 means there is no session, whatever the status.
        bridge.setSession(0, "1");
        assertEquals(LocationForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void restartWithAKeptSessionRecoversTheServiceOnResume() {
        // The padded status checks that isActive trims before comparing. The session is stored
        // before launch, as it would be after a restart.
        session(42, " 4 ");
        startWithBridge();
        assertTrue(shadowOf(runStartedService().get()).getLastForegroundNotification() != null);
    }

    @Test
    public void telexpressAlertChannelRegistersWithItsSettings() {
        // The channel is configured before it is registered, because the system fixes a channel's
        // settings at creation.
        NotificationChannel created = ChannelHelper.createTelexpressChannel();
        ChannelHelper.describeAlertChannel(created);
        ChannelHelper.enableVibration(created);
        ChannelHelper.enableLights(created);
        ChannelHelper.showOnLockscreen(created);
        notifications.createNotificationChannel(created);
        NotificationChannel channel = ChannelHelper.getTelexpressChannel(notifications);
        // The name is compared exactly, trailing spaces included.
        assertEquals("OK Telexpress   ", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.shouldVibrate() && channel.shouldShowLights());
        assertEquals(Notification.VISIBILITY_PUBLIC, channel.getLockscreenVisibility());
        assertEquals("Canal de alertas con sonido personalizado", channel.getDescription());
    }
}
