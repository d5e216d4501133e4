package callbacks;

import com.selvaren.express.MainActivity;

import runtime.SplashState;

/** Releases the splash screen; the int is the lambda's number in its merged group, which has one. */
public final class SplashTimeout implements Runnable {
    private final SplashState keepSplash;

    public SplashTimeout(int classId, SplashState keepSplash) {
        this.keepSplash = keepSplash;
    }

    @Override
    public void run() {
        MainActivity.releaseSplash(keepSplash);
    }
}
