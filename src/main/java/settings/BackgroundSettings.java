/*
 * Tries settings screens in a fixed order, starts the first one the package manager can resolve
 * and reports whether any opened.
 */
package settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the best screen where the driver lets the app run in the background. */
public final class BackgroundSettings {
    private BackgroundSettings() {
    }

    /** Starts the first screen that resolves: the app's details, then the battery optimisation list. */
    public static boolean open(Activity activity) {
        Intent[] screens = {
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)),
                new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        };
        // resolveActivity guards each start, because starting an Intent that no activity matches
        // throws ActivityNotFoundException.
        for (Intent screen : screens) {
            if (screen.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(screen);
                return true;
            }
        }
        // False when neither screen exists, as in tests that register no settings activity; the
        // caller then logs opened=false.
        return false;
    }
}
