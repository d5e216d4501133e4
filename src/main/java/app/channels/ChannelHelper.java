/*
 * Static helpers that build, look up and adjust Android notification channels, plus two one-line
 * toggles for StrictMode and WebView settings. The create methods return new channels that are not
 * yet registered, and each get method looks one up by the same id string, so every create/get pair
 * must keep its id in step. The setters change the channel passed in, and most channel settings
 * are fixed once the channel has been registered with NotificationManager.
 */
package app.channels;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.StrictMode;
import android.webkit.WebSettings;

public abstract class ChannelHelper {

    public static void describeAlertChannel(NotificationChannel channel) {
        channel.setDescription("Canal de alertas con sonido personalizado");
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void showOnLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    /**
     * Low importance shows the channel's notifications without making a sound.
     */
    public static NotificationChannel createDealerLocationChannel() {
        return new NotificationChannel(
                "dealer_location_channel_live",
                "Servicio GPS dealer",
                NotificationManager.IMPORTANCE_LOW
        );
    }

    /**
     * Returns null until a channel with this id has been registered through
     * NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel getDealerLocationChannel(NotificationManager nm) {
        return nm.getNotificationChannel("dealer_location_channel_live");
    }

    public static void doNothing() {
        // intentional no-op
    }

    public static void describeDealerLocation(NotificationChannel channel) {
        channel.setDescription("Ubicación en tiempo real del dealer");
    }

    /**
     * Only adds a detector to the builder; it takes effect once the built policy is passed to
     * StrictMode.setThreadPolicy.
     */
    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void enableSafeBrowsing(WebSettings settings) {
        settings.setSafeBrowsingEnabled(true);
    }

    /**
     * High importance lets notifications on this channel make a sound and pop up on screen.
     */
    public static NotificationChannel createTelexpressChannel() {
        return new NotificationChannel(
                "mcd_telexpress_ring5",
                "OK Telexpress   ",
                NotificationManager.IMPORTANCE_HIGH
        );
    }

    /**
     * Uses the same id as createTelexpressChannel and returns null if that channel is not
     * registered yet.
     */
    public static NotificationChannel getTelexpressChannel(NotificationManager nm) {
        return nm.getNotificationChannel("mcd_telexpress_ring5");
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    /**
     * Passing null for both the sound and its attributes leaves the channel with no sound.
     */
    public static void silenceChannel(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void hideFromLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
    }
}
