/*
 * Tests MainActivity's screen: the start URL chosen from the launch extras, the splash and its
 * overlay, push token logging, back navigation, and the WebView following the activity lifecycle.
 */
package com.selvaren.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import helpers.TokenFailureListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.TaskImpl;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    private static final String DASHBOARD = "https://user@drivers.dispatch.example/dashboard.php?a=123";
    private static final String ALERTS = "https://user@drivers.dispatch.example/service.php?p=123456";
    private static final String ORDERS = "https://drivers.dispatch.example/orders.php";

    private String startUrl(Intent intent) {
        return shadowOf(webView(start(intent).get())).getLastLoadedUrl();
    }

    @Test
    public void startInitializesFirebaseAndLoadsTheUrlOfTheLaunch() {
        WebView webView = webView(start(launchIntent()).get());
        assertEquals(DASHBOARD, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(logged("FirebaseApp.initializeApp OK"));
        // The open_alerts extra switches the start page to the alerts URL.
        assertEquals(ALERTS, startUrl(launchIntent().putExtra("open_alerts", true)));
        // A click_url is trimmed and loaded as given.
        assertEquals(ORDERS, startUrl(launchIntent().putExtra("click_url", " " + ORDERS)));
        // A click_url on another host is ignored, and the dashboard loads.
        assertEquals(DASHBOARD, startUrl(launchIntent().putExtra("click_url", "https://evil.example/x")));
    }

    @Test
    public void splashHoldsTheFirstFrameThenTheOverlayGoes() {
        ViewGroup content = start(launchIntent()).get().findViewById(android.R.id.content);
        assertTrue(content.getViewTreeObserver().dispatchOnPreDraw());
        // Right after launch the content view holds two children. About two seconds later one is
        // gone, which is when SplashOverlayRemover's removal has run.
        assertEquals(2, content.getChildCount());
        idle(1100);
        assertFalse(content.getViewTreeObserver().dispatchOnPreDraw());
        idle(1000);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void pushTokenIsLoggedAndAFailedTokenTaskToo() {
        start(launchIntent());
        // The token arrives on the main looper, so idling lets the success listener log it.
        idle(0);
        // Matches a token of 20 or more word characters or hyphens.
        assertTrue(logged("FCM_DEBUG_TOKEN=[\\w-]{20,}"));

        TaskImpl failed = new TaskImpl();
        // TokenFailureListener is tested on its own, attached to a hand-made task.
        failed.addOnFailureListener(TaskExecutors.MAIN_THREAD, new TokenFailureListener(10));
        // Failing the task after the listener is attached makes the listener fire on the main
        // thread once the looper idles.
        failed.setException(new IllegalStateException("SERVICE_NOT_AVAILABLE"));
        idle(0);
        assertTrue(logged("FCM_DEBUG_TOKEN error"));
    }

    @Test
    public void backStepsThroughTheHistoryThenLeaves() {
        MainActivity activity = start(launchIntent()).get();
        WebView webView = webView(activity);
        // With two history entries, the first back goes to DASHBOARD, and the second, with no
        // history left, finishes the activity.
        shadowOf(webView).pushEntryToHistory(DASHBOARD);
        shadowOf(webView).pushEntryToHistory(ORDERS);
        activity.onBackPressed();
        assertEquals(DASHBOARD, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newIntentLoadsItsUrlAndTheWebViewFollowsTheLifecycle() {
        ActivityController<MainActivity> controller = start(launchIntent());
        // The new intent with open_alerts loads the alerts page without recreating the activity,
        // and pause and resume are passed on to the WebView.
        controller.newIntent(new Intent().putExtra("open_alerts", true)).pause().resume();
        WebView webView = webView(controller.get());
        assertEquals(ALERTS, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).wasOnPauseCalled() && shadowOf(webView).wasOnResumeCalled());
    }
}
