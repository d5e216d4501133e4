/*
 * Starts MainActivity the way the launcher does, adding the open_alerts and click_url extras when
 * the matching system properties are set. It then lets the main looper run for two seconds and
 * prints the URL the WebView last loaded, with the app's logs on standard output.
 */
package com.selvaren.express;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;


import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: mvn -q test -Dtest=Launch [-Dopen_alerts=true] [-Dclick_url=...].
 * Starts MainActivity as a launcher tap does and prints the URL that the WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @BeforeClass
    public static void logToStandardOutput() {
        // Set once before the tests, so ShadowLog copies every Log call to the console during the
        // run.
        ShadowLog.stream = System.out;
    }

    @Test
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Boolean.getBoolean is true only when the property equals true, ignoring case; an absent
        // property adds no extra.
        if (Boolean.getBoolean("open_alerts")) {
            intent.putExtra("open_alerts", true);
        }
        if (System.getProperty("click_url") != null) {
            intent.putExtra("click_url", System.getProperty("click_url"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets delayed main-thread work, such as the splash timers, run before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView webView = activity.findViewById(2131231241);
        System.out.println("Loaded URL: " + shadowOf(webView).getLastLoadedUrl());
    }
}
