package com.selvaren.express;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest extends AppTest {
    private static final String[] ASKED = {FINE, "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.POST_NOTIFICATIONS", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private static final String BACKGROUND = "android.permission.ACCESS_BACKGROUND_LOCATION";

    private void assertServiceStarted() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals(LocationForegroundService.ACTION_REEVALUATE_LOCATION_MODE, service.getAction());
    }

    @Test
    public void firstStartAsksForAllInOnePrompt() {
        MainActivity activity = start(launchIntent()).get();
        assertArrayEquals(ASKED, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedLocationAsksForBackgroundThenStartsTheService() {
        session(42, "1");
        MainActivity activity = start(launchIntent()).get();
        answerPrompt(activity, true);
        assertTrue(logged("MainActivity", "[permissionLauncher] fine=true coarse=true background=false notifications=true"));
        assertArrayEquals(new String[]{BACKGROUND}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertServiceStarted();

        answerPrompt(activity, true);
        assertTrue(logged("MainActivity", "ACCESS_BACKGROUND_LOCATION granted=true"));
        assertServiceStarted();
    }

    @Test
    public void deniedLocationStopsThere() {
        session(42, "1");
        MainActivity activity = start(launchIntent()).get();
        answerPrompt(activity, false);
        assertTrue(logged("MainActivity", "Foreground location aún no concedido"));
        assertArrayEquals(ASKED, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutASessionNoServiceStarts() {
        MainActivity activity = start(launchIntent()).get();
        answerPrompt(activity, true);
        answerPrompt(activity, true);
        assertTrue(logged("MainActivity", "tryRecoverLocationService sin sesión"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void allGrantedSkipsThePromptForTheBackgroundOne() {
        grant(ASKED);
        session(42, "2");
        MainActivity activity = start(launchIntent()).get();
        assertArrayEquals(new String[]{BACKGROUND}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertServiceStarted();
    }

    private AlertDialog clickConfigure() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        return dialog;
    }

    @Test
    public void backgroundHelpShowsOnceAndLogsWhenNoScreenOpens() {
        start(launchIntent());
        AlertDialog dialog = clickConfigure();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Activar segundo plano", shadowOf(dialog).getTitle().toString());
        assertTrue(logged("MainActivity", "openBestBackgroundSettings opened=false"));

        start(launchIntent());
        assertTrue(logged("MainActivity", "El diálogo de segundo plano ya fue mostrado"));
    }

    @Test
    public void configureOpensTheAppDetailsScreen() {
        ComponentName settings = new ComponentName("com.android.settings", "AppDetails");
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);

        MainActivity activity = start(launchIntent()).get();
        clickConfigure();
        assertTrue(app.getSharedPreferences("mcddealer_ui_prefs", 0).getBoolean("bg_help_shown", false));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(Uri.parse("package:com.selvaren.express"), opened.getData());
    }
}
