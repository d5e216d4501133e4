// Stand-in for androidx's SplashScreen: Impl holds the first frame while the condition says keep;
// Impl31 is the one for API 31+, where the platform draws the splash itself.
package androidx.core.splashscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SplashScreen {
    private SplashScreen() {
    }

    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }

    public static class Impl {
        private final Activity activity;

        public Impl(Activity activity) {
            this.activity = activity;
        }

        /**
         * Does nothing here. androidx applies the postSplashScreenTheme at this point.
         */
        public void install() {
            // The app's theme has no splash attributes to switch from.
        }

        public void setKeepOnScreenCondition(KeepOnScreenCondition condition) {
            View content = activity.findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (condition.shouldKeepOnScreen()) {
                        return false;
                    }
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /**
     * Only inherits the pre-draw hold of Impl. androidx uses the platform splash screen API.
     */
    public static final class Impl31 extends Impl {
        public Impl31(Activity activity) {
            super(activity);
        }
    }
}
