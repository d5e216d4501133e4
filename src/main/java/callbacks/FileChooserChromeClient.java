/*
 * Handles a page's file input by storing its callback on MainActivity and launching the camera or
 * the gallery picker. MainActivity's result handlers later answer the stored callback.
 */
package callbacks;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvaren.express.MainActivity;

/** Answers the page's file inputs with the camera or the gallery. */
public final class FileChooserChromeClient extends WebChromeClient {
    private final MainActivity activity;

    public FileChooserChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Only one chooser may be pending. An earlier callback is answered with null so its page
        // input is released before the new one replaces it.
        if (activity.webFilePathCallback != null) {
            activity.webFilePathCallback.onReceiveValue(null);
        }
        activity.webFilePathCallback = callback;

        if (params.isCaptureEnabled()) {
            Intent cameraIntent = activity.buildCameraIntent();
            // When no camera intent can be built, the chooser is cancelled at once. The stored
            // callback is cleared so no later result answers it, and false is returned.
            if (cameraIntent == null) {
                callback.onReceiveValue(null);
                activity.webFilePathCallback = null;
                return false;
            }
            activity.launchWebCameraIntent(cameraIntent);
        } else {
            Intent galleryIntent = activity.buildGalleryIntent();
            // Multiple selection is allowed only when the page input asked for MODE_OPEN_MULTIPLE.
            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
            activity.webFileChooserLauncher.launch(galleryIntent);
        }
        return true;
    }
}
