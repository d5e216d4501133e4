package conditions;

import com.selvaren.express.MainActivity;

import runtime.SplashState;
import splashscreen.SplashScreenCompat;

/** The splash screen's keep condition; the int is the lambda's number in its merged group, which has one. */
public final class KeepSplashCondition implements SplashScreenCompat.KeepOnScreenCondition {
    private final SplashState keepSplash;

    public KeepSplashCondition(int classId, SplashState keepSplash) {
        this.keepSplash = keepSplash;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return MainActivity.keepSplashOnScreen(keepSplash);
    }
}
