/*
 * Captures a content layout and its splash overlay so that a posted Runnable can later have
 * MainActivity detach the overlay.
 */
package callbacks;

import android.widget.FrameLayout;

import com.selvaren.express.MainActivity;

/** Takes the custom splash overlay off the content layout. */
public final class SplashOverlayRemover implements Runnable {
    private final FrameLayout layout;
    private final FrameLayout overlay;

    public SplashOverlayRemover(FrameLayout layout, FrameLayout overlay) {
        this.layout = layout;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        MainActivity.removeSplashOverlay(layout, overlay);
    }
}
