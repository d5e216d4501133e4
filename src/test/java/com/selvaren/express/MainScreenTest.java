package com.selvaren.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import helpers.TokenFailureListener;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import tasks.TaskExecutors;
import tasks.TaskImpl;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    private static final String DASHBOARD = "https://user@drivers.dispatch.example/dashboard.php?a=123";

    private String startUrl(Intent intent) {
        return shadowOf(webView(start(intent).get())).getLastLoadedUrl();
    }

    @Test
    public void appStartInitializesFirebase() {
        assertTrue(logged("SelvaRenApp", "FirebaseApp.initializeApp OK"));
    }

    @Test
    public void startUrlFollowsTheLaunchIntent() {
        assertEquals(DASHBOARD, startUrl(launchIntent()));
        assertEquals("https://user@drivers.dispatch.example/service.php?p=123456",
                startUrl(launchIntent().putExtra("open_alerts", true)));
        assertEquals("https://drivers.dispatch.example/orders.php",
                startUrl(launchIntent().putExtra("click_url", " https://drivers.dispatch.example/orders.php ")));
        assertEquals(DASHBOARD, startUrl(launchIntent().putExtra("click_url", "https://evil.example/x")));
        assertEquals(DASHBOARD, startUrl(launchIntent().putExtra("click_url", "javascript:alert(1)")));
    }

    @Test
    public void splashHoldsTheFirstFrameThenTheOverlayGoes() {
        MainActivity activity = start(launchIntent()).get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getViewTreeObserver().dispatchOnPreDraw());
        assertEquals(2, content.getChildCount());
        idle(1100);
        assertFalse(content.getViewTreeObserver().dispatchOnPreDraw());
        idle(1000);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void pushTokenIsLoggedAndAFailedTokenTaskToo() {
        start(launchIntent());
        idle(0);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(item -> item.msg.matches("FCM_DEBUG_TOKEN=[\\w-]{20,}")));

        TaskImpl failed = new TaskImpl();
        failed.addOnFailureListener(TaskExecutors.MAIN_THREAD, new TokenFailureListener(10));
        failed.setException(new IOException("SERVICE_NOT_AVAILABLE"));
        idle(0);
        assertTrue(logged("MainActivity", "FCM_DEBUG_TOKEN error"));
    }

    @Test
    public void backStepsThroughTheHistoryThenLeaves() {
        MainActivity activity = start(launchIntent()).get();
        WebView webView = webView(activity);
        shadowOf(webView).pushEntryToHistory(DASHBOARD);
        shadowOf(webView).pushEntryToHistory("https://drivers.dispatch.example/orders.php");
        activity.onBackPressed();
        assertEquals(DASHBOARD, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newIntentLoadsItsUrl() {
        ActivityController<MainActivity> controller = start(launchIntent());
        controller.newIntent(new Intent().putExtra("open_alerts", true));
        assertEquals("https://user@drivers.dispatch.example/service.php?p=123456",
                shadowOf(webView(controller.get())).getLastLoadedUrl());
    }

    @Test
    public void lifecyclePausesAndResumesTheWebView() {
        ActivityController<MainActivity> controller = start(launchIntent());
        controller.pause();
        assertTrue(shadowOf(webView(controller.get())).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView(controller.get())).wasOnResumeCalled());
    }
}
