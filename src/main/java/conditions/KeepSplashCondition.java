package conditions;

import com.selvaren.express.MainActivity;

import kotlin.jvm.internal.Ref;
import splashscreen.SplashScreenCompat;

/** The splash screen's keep condition; the int is the lambda's number in its merged group, which has one. */
public final class KeepSplashCondition implements SplashScreenCompat.KeepOnScreenCondition {
    private final Ref.BooleanRef keepSplash;

    public KeepSplashCondition(int classId, Ref.BooleanRef keepSplash) {
        this.keepSplash = keepSplash;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return MainActivity.keepSplashOnScreen(keepSplash);
    }
}
