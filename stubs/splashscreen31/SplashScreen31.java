// Stand-in for androidx's SplashScreen on API 31+, where the platform draws the splash itself.
package splashscreen31;

import android.app.Activity;

import splashscreen.SplashScreenCompat;

public final class SplashScreen31 extends SplashScreenCompat {
    public SplashScreen31(Activity activity) {
        super(activity);
    }
}
