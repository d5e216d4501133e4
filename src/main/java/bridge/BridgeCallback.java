/*
 * Asks MainActivity for the app's permissions when run. AndroidBridge posts it to the UI thread
 * after the page reports an active session.
 */
package bridge;

import com.selvaren.express.MainActivity;

/** Run by the page's bridge once a session is active; the int would pick among callbacks, and this class has one. */
public final class BridgeCallback implements Runnable {
    private final MainActivity activity;

    public BridgeCallback(int classId, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestAppPermissions();
    }
}
