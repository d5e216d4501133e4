/*
 * Holds the same BooleanRef that KeepSplashCondition reads, so running this through
 * MainActivity.releaseSplash changes what that condition reports.
 */
package callbacks;

import com.selvaren.express.MainActivity;

import kotlin.jvm.internal.Ref;

/** Releases the splash screen; the int would pick among callbacks, and this class has one. */
public final class SplashTimeout implements Runnable {
    private final Ref.BooleanRef keepSplash;

    public SplashTimeout(int classId, Ref.BooleanRef keepSplash) {
        this.keepSplash = keepSplash;
    }

    @Override
    public void run() {
        MainActivity.releaseSplash(keepSplash);
    }
}
