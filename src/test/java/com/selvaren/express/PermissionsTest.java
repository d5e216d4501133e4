/*
 * Tests the permission flow. The first prompt asks for location, notifications, camera and audio,
 * and only a location grant leads to the background location prompt and the service start. The
 * background help dialog is checked to show only once and to open the app details screen.
 */
package com.selvaren.express;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest extends AppTest {
    /**
     * Order matters, because assertArrayEquals compares the prompt's names position by position.
     */
    private static final String[] ASKED = {FINE, "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.POST_NOTIFICATIONS", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private static final String[] BACKGROUND = {"android.permission.ACCESS_BACKGROUND_LOCATION"};

    @Test
    public void grantedLocationAsksForBackgroundThenStartsTheService() {
        // An active session is stored, so a location grant can start the service.
        session(42, "1");
        MainActivity activity = start(launchIntent()).get();
        assertArrayEquals(ASKED, answerPrompt(activity, true));
        // background is false because background location is asked for in a separate, later
        // prompt.
        assertTrue(logged("\\[permissionLauncher\\] fine=true coarse=true background=false notifications=true"));
        assertNotNull(startedService());
        // The second prompt holds only background location, and granting it starts the service
        // again.
        assertArrayEquals(BACKGROUND, answerPrompt(activity, true));
        assertTrue(logged("ACCESS_BACKGROUND_LOCATION granted=true"));
        assertNotNull(startedService());
    }

    @Test
    public void deniedLocationStopsThere() {
        session(42, "1");
        MainActivity activity = start(launchIntent()).get();
        answerPrompt(activity, false);
        assertTrue(logged("Foreground location aún no concedido"));
        // A denial ends the flow: no background prompt follows and no service starts.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(startedService());
    }

    @Test
    public void allGrantedSkipsThePromptForTheBackgroundOne() {
        grant(ASKED);
        // With everything granted up front, the first prompt is skipped, so the first prompt found
        // is already the background one.
        assertArrayEquals(BACKGROUND, answerPrompt(start(launchIntent()).get(), false));
    }

    @Test
    public void backgroundHelpShowsOnceAndLogsWhenNoScreenOpens() {
        // No settings activity is registered, so the CONFIGURAR button cannot open any screen.
        start(launchIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Activar segundo plano", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(logged("openBestBackgroundSettings opened=false"));
        // A second launch finds the shown flag and skips the dialog.
        start(launchIntent());
        assertTrue(logged("El diálogo de segundo plano ya fue mostrado"));
    }

    @Test
    public void configureOpensTheAppDetailsScreen() {
        // Registers a settings activity that matches the app details Intent with a package URI, so
        // BackgroundSettings can resolve it.
        ComponentName settings = new ComponentName("com.android.settings", "AppDetails");
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);

        MainActivity activity = start(launchIntent()).get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The click records in a separate preferences file that the dialog was shown.
        assertTrue(app.getSharedPreferences("mcddealer_ui_prefs", 0).getBoolean("bg_help_shown", false));
        assertEquals("package:com.selvaren.express", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
