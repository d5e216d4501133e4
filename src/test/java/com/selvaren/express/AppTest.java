/*
 * Gives the Robolectric tests one way to launch MainActivity, set the session preferences, grant
 * and answer permissions, and inspect started services, logs and the main looper. Prompts, started
 * services and logs are read from queues in order, so each helper consumes the entries it
 * inspects.
 */
package com.selvaren.express;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import java.time.Duration;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the app started as a launcher tap does, and what they look at. */
abstract class AppTest {
    static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * The permission prompt Intent carries the requested names under this extra, and answerPrompt
     * returns them under it in the reply.
     */
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    final Application app = RuntimeEnvironment.getApplication();

    Intent launchIntent() {
        // This is the Intent a launcher tap sends, so MainActivity sees the manifest's launch
        // action and category.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    ActivityController<MainActivity> start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the WebView and the first
        // permission prompt exist when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static WebView webView(Activity activity) {
        // Tests and Launch look the view up by this fixed id; the return type casts the found view
        // to WebView.
        return activity.findViewById(2131231241);
    }

    void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Answers the app's pending permission prompt as the system's dialog does; gives what it asked. */
    String[] answerPrompt(Activity activity, boolean granted) {
        ShadowActivity.IntentForResult prompt;
        // Skips other activities started for a result. If no permission prompt is pending, prompt
        // becomes null and the loop throws NullPointerException.
        do {
            prompt = shadowOf(activity).getNextStartedActivityForResult();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.intent.getAction()));
        String[] names = prompt.intent.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        // Each requested name gets 0, PERMISSION_GRANTED, or -1, PERMISSION_DENIED.
        Arrays.fill(results, granted ? 0 : -1);
        // Granting in the shadow first makes checkSelfPermission agree with the reply when the
        // app's callback runs.
        if (granted) {
            grant(names);
        }
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return names;
    }

    void session(int userId, String status) {
        // commit writes synchronously, so the session is stored before the next activity start
        // reads it.
        app.getSharedPreferences("mcddealer_prefs", 0).edit().putInt("user_id", userId).putString("status", status).commit();
    }

    Intent startedService() {
        Intent service = shadowOf(app).getNextStartedService();
        // Returns null unless the next started service is LocationForegroundService with the
        // reevaluate action. Either way, that entry is consumed.
        return service == null || !service.getComponent().getClassName().equals(LocationForegroundService.class.getName())
                || !LocationForegroundService.ACTION_REEVALUATE_LOCATION_MODE.equals(service.getAction()) ? null : service;
    }

    static void idle(long millis) {
        // Runs the main-looper tasks due within the given time; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static boolean logged(String message) {
        // message is a regular expression that must match the whole log message, so literal
        // brackets need escaping.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.matches(message));
    }
}
