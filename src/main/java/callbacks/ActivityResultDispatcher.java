/*
 * Routes each Activity Result callback to the MainActivity handler chosen by classId. It casts the
 * raw result to the type that launcher delivers.
 */
package callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selvaren.express.MainActivity;

import java.util.Map;

/** MainActivity's four launcher callbacks in one class; the int says which. */
public final class ActivityResultDispatcher implements ActivityResultCallback {
    private final MainActivity activity;
    private final int classId;

    public ActivityResultDispatcher(MainActivity activity, int classId) {
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public void onActivityResult(Object result) {
        // 0 is the file chooser, 1 the camera permission and 2 the multi-permission request. Every
        // other id goes to the background location handler.
        switch (classId) {
            case 0:
                // Each cast holds only if the dispatcher was registered with the matching
                // launcher. A mismatched id throws ClassCastException here.
                MainActivity.onWebFileChooserResult(activity, (ActivityResult) result);
                break;
            case 1:
                MainActivity.onWebCameraPermissionResult(activity, (Boolean) result);
                break;
            case 2:
                MainActivity.onPermissionsResult(activity, (Map) result);
                break;
            default:
                MainActivity.onBackgroundLocationPermissionResult(activity, (Boolean) result);
                break;
        }
    }
}
