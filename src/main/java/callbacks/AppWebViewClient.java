/*
 * Decides for each navigation whether the WebView or another app handles the URL, and saves
 * cookies after every page load.
 */
package callbacks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvaren.express.MainActivity;

/** Keeps web links in the WebView and hands other schemes (tel:, mailto:, geo: ...) to the system. */
public final class AppWebViewClient extends WebViewClient {
    private final MainActivity activity;

    public AppWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        String scheme = url.getScheme();
        // The comparison ignores case, so HTTPS links stay in the WebView. A URL with no scheme
        // gives null, fails both checks and takes the intent path.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // True is returned even when the start fails, so the WebView never tries the link itself;
        // the failure is only logged.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
        } catch (Exception e) {
            Log.e("MainActivity", "No app opens " + url, e);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs after every finished page, so cookies set during a load are persisted once it
        // completes.
        activity.persistWebViewCookies();
    }
}
