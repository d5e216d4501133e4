/*
 * Tells the splash screen API whether to keep the splash up by asking MainActivity about the
 * shared BooleanRef, which SplashTimeout later releases. The system checks it before each frame.
 */
package conditions;

import com.selvaren.express.MainActivity;

import androidx.core.splashscreen.SplashScreen;

import kotlin.jvm.internal.Ref;

/** The splash screen's keep condition; the int would pick among callbacks, and this class has one. */
public final class KeepSplashCondition implements SplashScreen.KeepOnScreenCondition {
    private final Ref.BooleanRef keepSplash;

    public KeepSplashCondition(int classId, Ref.BooleanRef keepSplash) {
        this.keepSplash = keepSplash;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return MainActivity.keepSplashOnScreen(keepSplash);
    }
}
