/*
 * Hosts the app's web interface in a WebView and connects it to device features: location and
 * notification permissions, camera and gallery uploads for web file inputs, a push-token lookup,
 * and a location foreground service. onCreate installs the splash screen, configures the WebView,
 * requests permissions and loads a start URL chosen from the launch Intent, and onNewIntent
 * reloads with a URL chosen the same way. The four launchers registered in the constructor report
 * back to the static entry points at the end. The file-chooser flow shares state across those
 * callbacks through webFilePathCallback, webCameraImageUri and pendingCameraIntent. Cookies are
 * flushed to storage at nearly every lifecycle step.
 */
package com.selvaren.express;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

import app.channels.ChannelHelper;
import bridge.BridgeCallback;
import callbacks.ActivityResultDispatcher;
import callbacks.AppWebViewClient;
import callbacks.FileChooserChromeClient;
import callbacks.MainCompanion;
import callbacks.OpenSettingsListener;
import callbacks.SplashOverlayRemover;
import callbacks.SplashTimeout;
import callbacks.TokenCallback;
import callbacks.TokenSuccessListener;
import conditions.KeepSplashCondition;
import helpers.TokenFailureListener;
import settings.BackgroundSettings;

public final class MainActivity extends ComponentActivity {
    /**
     * Intent extra keys checked by resolveLaunchUrl, which uses the same text as literals, so
     * renaming a key means changing both places.
     */
    private static final String EXTRA_OPEN_ALERTS = "open_alerts";
    private static final String EXTRA_CLICK_URL = "click_url";
    /**
     * Default page, loaded when no usable URL comes with the Intent; isAppUrl also takes its host
     * as the only host a click URL may point to.
     */
    private static final String HOME_URL = "https://user@drivers.dispatch.example/dashboard.php?a=123";
    /**
     * Loaded instead of any click URL whenever the Intent carries open_alerts=true.
     */
    private static final String ALERTS_URL = "https://user@drivers.dispatch.example/service.php?p=123456";

    private static final String TAG = "MainActivity";
    /**
     * UI preference file and the flag that records the background-settings dialog was acted on;
     * the code reads and writes both through literals with the same text.
     */
    private static final String UI_PREFS = "mcddealer_ui_prefs";
    private static final String KEY_BG_HELP_SHOWN = "bg_help_shown";

    /**
     * Assigned in onCreate; the lifecycle methods check it for null before touching it.
     */
    private WebView webView;

    /**
     * Assigned in onCreate before maybeShowBackgroundProtectionHelpOnce runs; reading it earlier
     * throws an uninitialized-property exception.
     */
    private SharedPreferences uiPrefs;

    /**
     * Pending answer for a web file input. The result handlers below always pass it a value, null
     * on cancel or error, and then set it to null so the next chooser starts fresh.
     */
    public ValueCallback<Uri[]> webFilePathCallback;
    /**
     * MediaStore entry the camera writes into, set by buildCameraIntent; returned to the page when
     * the capture result carries no Uri of its own.
     */
    public Uri webCameraImageUri;
    /**
     * Camera Intent parked while the CAMERA permission prompt is showing, consumed by the
     * camera-permission result handler.
     */
    public Intent pendingCameraIntent;

    public final ActivityResultLauncher webFileChooserLauncher;
    private final ActivityResultLauncher webCameraPermissionLauncher;
    private final ActivityResultLauncher permissionLauncher;
    private final ActivityResultLauncher backgroundLocationPermissionLauncher;

    public MainActivity() {
        super();

        // Launchers are registered during construction because androidx requires registration
        // before the activity reaches STARTED. Each one gets its own ActivityResultDispatcher,
        // which differ only in the integer passed with the activity.
        ActivityResultLauncher fileChooserLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultDispatcher(this, 0));
        Intrinsics.checkNotNullExpressionValue(fileChooserLauncher, "registerForActivityResult(...)");
        this.webFileChooserLauncher = fileChooserLauncher;
        ActivityResultLauncher cameraPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultDispatcher(this, 1));
        Intrinsics.checkNotNullExpressionValue(cameraPermissionLauncher, "registerForActivityResult(...)");
        this.webCameraPermissionLauncher = cameraPermissionLauncher;
        ActivityResultLauncher appPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultDispatcher(this, 2));
        Intrinsics.checkNotNullExpressionValue(appPermissionLauncher, "registerForActivityResult(...)");
        this.permissionLauncher = appPermissionLauncher;
        ActivityResultLauncher backgroundLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultDispatcher(this, 3));
        Intrinsics.checkNotNullExpressionValue(backgroundLauncher, "registerForActivityResult(...)");
        this.backgroundLocationPermissionLauncher = backgroundLauncher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the API 31 splash implementation on Android 12 and later and the compatibility one
        // below. install() runs before super.onCreate so the splash theme is in place when the
        // window is created.
        SplashScreen.Impl splashScreen = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? new SplashScreen.Impl31(this) : new SplashScreen.Impl(this);
        splashScreen.install();

        // Shared flag that keeps the system splash on screen while true; releaseSplash sets it to
        // false and keepSplashOnScreen reads it.
        final Ref.BooleanRef keepSplash = new Ref.BooleanRef();
        keepSplash.element = true;

        splashScreen.setKeepOnScreenCondition(new KeepSplashCondition(2, keepSplash));

        super.onCreate(savedInstanceState);

        // A Firebase start-up failure is only logged, so the WebView still loads;
        // debugPrintFcmToken later catches its own errors as well.
        try {
            FirebaseApp.initializeApp(this);
            Log.e("MainActivity", "FirebaseApp.initializeApp OK desde MainActivity");
        } catch (Exception ex) {
            Log.e("MainActivity", "FirebaseApp.initializeApp error desde MainActivity", ex);
        }

        this.setContentView(R.layout.activity_main);
        // The overlay is added after setContentView so it covers the inflated layout. It is
        // removed after 1500 ms, 400 ms after the 1100 ms splash timeout posted next.
        this.showCustomSplashOverlay();

        new Handler(this.getMainLooper()).postDelayed(new SplashTimeout(1, keepSplash), 1100L);

        SharedPreferences prefs = this.getSharedPreferences("mcddealer_ui_prefs", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
        this.uiPrefs = prefs;

        View webViewView = this.findViewById(R.id.webView);
        Intrinsics.checkNotNullExpressionValue(webViewView, "findViewById(...)");
        this.webView = (WebView)webViewView;

        // Settings, clients and the JavaScript bridge must be in place before the first loadUrl,
        // or the first page would load without them.
        this.setupWebView(this.webView);

        // The permission prompt and the one-time background dialog are both started here. Neither
        // waits for the other.
        this.requestAppPermissions();
        this.maybeShowBackgroundProtectionHelpOnce();
        this.debugPrintFcmToken();

        String startUrl = this.resolveLaunchUrl(this.getIntent());
        Log.e("MainActivity", "Resolved startUrl=" + startUrl);

        // If loading the resolved URL throws, the home page is tried instead; an exception from
        // that second load is not caught.
        try {
            this.webView.loadUrl(startUrl);
        } catch (Exception e) {
            Log.e("MainActivity", "Error cargando startUrl, fallback HOME_URL", e);
            this.webView.loadUrl("https://user@drivers.dispatch.example/dashboard.php?a=123");
        }

        this.persistWebViewCookies();
    }

    /**
     * Receives a map of permission name to grant result. Only a fine or coarse location grant
     * moves on to the background request and service recovery. A denied notification, camera or
     * audio permission does not block that path.
     */
    private static final void permissionLauncher$lambda$2(MainActivity activity, Map result) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        Log.e("MainActivity", "Permission result=" + result);

        activity.logPermissionSnapshot("permissionLauncher");

        if (activity.hasForegroundLocationPermission()) {
            activity.maybeRequestBackgroundLocationPermission();
            activity.tryRecoverLocationService();
        } else {
            Log.e("MainActivity", "Foreground location aún no concedido");
        }
    }

    /**
     * Recovery is tried whatever the answer, because tryRecoverLocationService checks only
     * foreground location and its own preconditions.
     */
    private static final void backgroundLocationPermissionLauncher$lambda$3(MainActivity activity, Boolean result) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        Log.e("MainActivity", "ACCESS_BACKGROUND_LOCATION granted=" + result);
        activity.logPermissionSnapshot("backgroundLocationPermissionLauncher");
        activity.tryRecoverLocationService();
    }

    /**
     * When granted and a camera Intent is parked, the camera is launched through the file-chooser
     * launcher and the shared state is left for that handler to answer and clear. In every other
     * case the page's callback gets null and all three fields are reset. checkNotNull throws on a
     * null result, and the catch branch then does the same cleanup.
     */
    private static final void webCameraPermissionLauncher$lambda$1(MainActivity activity, Boolean granted) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        try {
            Intrinsics.checkNotNull(granted);
            if (granted) {
                Intent cameraIntent = activity.pendingCameraIntent;
                if (cameraIntent != null) {
                    activity.webFileChooserLauncher.launch(cameraIntent);
                    return;
                }
            }
            ValueCallback valueCallback = activity.webFilePathCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
            }

            activity.webFilePathCallback = null;
            activity.webCameraImageUri = null;
            activity.pendingCameraIntent = null;
        } catch (Exception e) {
            Log.e("MainActivity", "webCameraPermissionLauncher error", e);

            try {
                ValueCallback valueCallback = activity.webFilePathCallback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
            } catch (Exception e2) {
                // ignore
            }

            activity.webFilePathCallback = null;
            activity.webCameraImageUri = null;
            activity.pendingCameraIntent = null;
        }

    }

    /**
     * Picks the result in order: the single data Uri, then every ClipData item, then the prepared
     * camera Uri, else null. For example, a gallery pick of three images with no data Uri gives a
     * three-element array, and a camera capture returning RESULT_OK with null data gives the
     * webCameraImageUri. The finally block also runs after the early return, so the shared fields
     * are cleared on every path.
     */
    private static final void webFileChooserLauncher$lambda$0(MainActivity activity, ActivityResult result) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        try {
            ValueCallback valueCallback = activity.webFilePathCallback;
            if (valueCallback == null) {
                return;
            }

            Uri[] resultUris = null;

            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                Uri fileUri = data != null ? data.getData() : null;
                ClipData clipData = data != null ? data.getClipData() : null;

                if (fileUri != null) {
                    resultUris = new Uri[]{fileUri};
                } else if (clipData != null && clipData.getItemCount() > 0) {
                    int clipItems = clipData.getItemCount();
                    Uri[] array = new Uri[clipItems];

                    for(int i = 0; i < clipItems; ++i) {
                        array[i] = clipData.getItemAt(i).getUri();
                    }

                    resultUris = array;
                } else if (activity.webCameraImageUri != null) {
                    Uri cameraUri = activity.webCameraImageUri;
                    Intrinsics.checkNotNull(cameraUri);
                    resultUris = new Uri[]{cameraUri};
                } else {
                    resultUris = null;
                }
            } else {
                resultUris = null;
            }

            valueCallback.onReceiveValue(resultUris);
        } catch (Exception e) {
            Log.e("MainActivity", "webFileChooserLauncher error", e);

            try {
                ValueCallback valueCallback = activity.webFilePathCallback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
            } catch (Exception e2) {
                // ignore
            }
        } finally {
            activity.webFilePathCallback = null;
            activity.webCameraImageUri = null;
            activity.pendingCameraIntent = null;
        }

    }

    /**
     * Inserts an empty JPEG row into external MediaStore images with a millisecond-timestamped
     * name, so repeated captures get distinct names. The relative_path column is set only on
     * Android 10 and later. Returns null if the insert throws or the resolver returns null.
     */
    private final Uri createCameraImageUri() {
        Uri imageUri;
        try {
            ContentValues values = new ContentValues();
            values.put("_display_name", "courier_profile_" + System.currentTimeMillis() + ".jpg");
            values.put("mime_type", "image/jpeg");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put("relative_path", "Pictures/Courier");
            }

            imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Log.e("MainActivity", "createCameraImageUri error", e);
            imageUri = null;
        }

        return imageUri;
    }


    /**
     * Either precise or approximate location counts as foreground access.
     */
    public final boolean hasForegroundLocationPermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below Android 10 there is no separate background permission, so it is treated as granted.
     */
    public final boolean hasBackgroundLocationPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Logging only; the background and notification flags use the same version rules as the two
     * checks above and as requestAppPermissions.
     */
    public final void logPermissionSnapshot(String source) {
        boolean fine = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        boolean background = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;

        boolean notifications = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;

        Log.e(
                "MainActivity", "[" + source + "] fine=" + fine + " coarse=" + coarse + " background=" + background + " notifications=" + notifications
        );
    }

    /**
     * Asks for background location only on Android 10 and later, only after foreground location is
     * held, and only while background is still missing. The request goes through its own launcher
     * because the platform requires background location to be requested separately from
     * foreground.
     */
    public final void maybeRequestBackgroundLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        boolean foregroundGranted = this.hasForegroundLocationPermission();
        boolean backgroundGranted = this.hasBackgroundLocationPermission();

        Log.e(
                "MainActivity",
                "maybeRequestBackgroundLocationPermission hasForeground=" + foregroundGranted + " hasBackground=" + backgroundGranted
        );

        if (!foregroundGranted) {
            return;
        }

        if (!backgroundGranted) {
            try {
                this.backgroundLocationPermissionLauncher.launch("android.permission.ACCESS_BACKGROUND_LOCATION");
            } catch (Exception e) {
                Log.e("MainActivity", "Error solicitando ACCESS_BACKGROUND_LOCATION", e);
            }
        }
    }

    /**
     * Shows the background-settings dialog at most until its flag is written. The flag is written
     * only in maybeShowBackgroundProtectionHelpOnce$lambda$13, so the dialog comes back on each
     * launch until that handler has run.
     */
    private final void maybeShowBackgroundProtectionHelpOnce() {
        SharedPreferences prefs = this.uiPrefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uiPrefs");
            throw null;
        }

        boolean alreadyShown = prefs.getBoolean("bg_help_shown", false);
        if (alreadyShown) {
            Log.e("MainActivity", "El diálogo de segundo plano ya fue mostrado");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertController.AlertParams params = builder.params;

        params.mTitle = "Activar segundo plano";
        params.mMessage = "Para que el GPS funcione con la app cerrada o en segundo plano, debes activar el autoarranque y permitir ejecución en segundo plano.\n\nPresiona CONFIGURAR para abrir esa pantalla.";
        // Not cancelable, so the positive button is the only way to dismiss the dialog.
        params.mCancelable = false;

        params.mPositiveButtonText = "CONFIGURAR";
        params.mPositiveButtonListener = new OpenSettingsListener(this);

        builder.create().show();
    }

    /**
     * Writes the flag before trying to open the settings screen, so a failure to open still counts
     * as shown. apply() saves asynchronously.
     */
    private static final void maybeShowBackgroundProtectionHelpOnce$lambda$13(MainActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        SharedPreferences prefs = activity.uiPrefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uiPrefs");
            throw null;
        }

        prefs.edit().putBoolean("bg_help_shown", true).apply();

        try {
            boolean opened = BackgroundSettings.open(activity);
            Log.e("MainActivity", "openBestBackgroundSettings opened=" + opened);
        } catch (Exception e) {
            Log.e("MainActivity", "Error abriendo pantalla de segundo plano", e);
        }

    }

    /**
     * Collects only the permissions not yet granted and asks for them in one prompt. Notifications
     * and audio are requested only on Android 13 and later. When nothing is missing, it goes
     * straight to the background request and service recovery, the same path the result handler
     * takes when foreground location is granted.
     */
    public final void requestAppPermissions() {
        ArrayList<String> missing = new ArrayList();

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.ACCESS_FINE_LOCATION");
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.ACCESS_COARSE_LOCATION");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.POST_NOTIFICATIONS");
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.CAMERA");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.RECORD_AUDIO");
        }

        if (!missing.isEmpty()) {
            this.permissionLauncher.launch(missing.toArray(new String[0]));
        } else {
            this.logPermissionSnapshot("requestAppPermissions_alreadyGranted");
            this.maybeRequestBackgroundLocationPermission();
            this.tryRecoverLocationService();
        }
    }

    /**
     * The token is fetched asynchronously, and both listeners run on the main thread through
     * TaskExecutors.MAIN_THREAD. The try block catches only synchronous failures such as a missing
     * Firebase instance.
     */
    private final void debugPrintFcmToken() {
        try {
            Task task = FirebaseMessaging.getInstance().getToken();
            final TokenCallback tokenCallback = new TokenCallback(0, this);

            TokenSuccessListener onSuccess = new TokenSuccessListener(tokenCallback, 2);
            Executor executor = TaskExecutors.MAIN_THREAD;
            task.addOnSuccessListener(executor, onSuccess);
            task.addOnFailureListener(executor, new TokenFailureListener(10));
        } catch (Exception e) {
            Log.e("MainActivity", "FCM_DEBUG_TOKEN unexpected error", e);
        }

    }

    private static final void debugPrintFcmToken$lambda$11(Function1 callback, Object value) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke(value);
    }

    private static final void debugPrintFcmToken$lambda$12(Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        Log.e("MainActivity", "FCM_DEBUG_TOKEN error", e);
    }

    /**
     * Starts the location service only when three conditions hold. A user_id above 0 must be
     * stored in the mcddealer_prefs file, which is separate from the UI preference file.
     * Foreground location must be granted. The trimmed status must be exactly "1", "2" or "4". For
     * example, a stored " 2 " trims to "2" and starts the service, while "3" or a missing value
     * ends here.
     */
    private final void tryRecoverLocationService() {
        try {
            Context appContext = this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");

            SharedPreferences prefs = appContext.getSharedPreferences("mcddealer_prefs", Context.MODE_PRIVATE);
            // A missing user_id reads as 0 and is treated as having no session.
            int uid = prefs.getInt("user_id", 0);

            if (uid <= 0) {
                Log.e("MainActivity", "tryRecoverLocationService sin sesión");
                return;
            }

            if (!this.hasForegroundLocationPermission()) {
                Log.e("MainActivity", "tryRecoverLocationService cancelado: sin foreground location");
                return;
            }

            Context appContext2 = this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(appContext2, "getApplicationContext(...)");

            SharedPreferences prefs2 = appContext2.getSharedPreferences("mcddealer_prefs", Context.MODE_PRIVATE);
            String currentStatus = prefs2.getString("status", "");
            // A null status becomes an empty string before trimming, so the comparisons below
            // never see null.
            currentStatus = StringsKt.trim(currentStatus != null ? currentStatus : "").toString();

            Log.e("MainActivity", "tryRecoverLocationService currentStatus=" + currentStatus);

            boolean shouldKeepGoing = Intrinsics.areEqual(currentStatus, "1")
                    || Intrinsics.areEqual(currentStatus, "2")
                    || Intrinsics.areEqual(currentStatus, "4");

            if (!shouldKeepGoing) {
                Log.e(
                        "MainActivity",
                        "tryRecoverLocationService cancelado: status=" + currentStatus + " no debe iniciar foreground service"
                );
                return;
            }

            Intent intent = new Intent(this.getApplicationContext(), LocationForegroundService.class);
            intent.setAction("ACTION_REEVALUATE_LOCATION_MODE");
            // ContextCompat calls startForegroundService on Android 8 and later and startService
            // below that; the action asks the service to recheck its location mode.
            ContextCompat.startForegroundService(this.getApplicationContext(), intent);

            Log.e("MainActivity", "Recovery startForegroundService ACTION_REEVALUATE");
        } catch (Exception e) {
            Log.e("MainActivity", "tryRecoverLocationService error", e);
        }

    }

    /**
     * Sets up cookies, page settings, the JavaScript bridge and both clients on the given WebView.
     * onCreate calls it once, before the first page loads.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private final void setupWebView(WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Third-party cookies are accepted for this WebView in addition to first-party cookies.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        try {
            cookieManager.flush();
        } catch (Exception e) {
            // ignore
        }
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelHelper.enableSafeBrowsing(settings);
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setKeepScreenOn(false);

        // A failure to switch to a hardware layer is ignored, leaving the default layer.
        try {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (Exception e) {
            // ignore
        }

        // Pages loaded in this WebView can reach the bridge's @JavascriptInterface methods through
        // the global name AndroidApp.
        AndroidBridge bridge = new AndroidBridge(this, new BridgeCallback(19, this));
        webView.addJavascriptInterface(bridge, "AndroidApp");

        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new AppWebViewClient(this));
    }

    /**
     * Covers the whole content view with a white FrameLayout and removes it 1500 ms later on the
     * main looper.
     */
    private final void showCustomSplashOverlay() {
        FrameLayout layout = this.findViewById(android.R.id.content);
        FrameLayout overlay = new FrameLayout(this);
        overlay.setBackgroundColor(Color.WHITE);
        layout.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        new Handler(this.getMainLooper()).postDelayed(new SplashOverlayRemover(layout, overlay), 1500L);
    }

    /**
     * Errors from removing the overlay are ignored.
     */
    private static final void showCustomSplashOverlay$lambda$9(FrameLayout layout, FrameLayout overlay) {
        Intrinsics.checkNotNullParameter(overlay, "overlay");
        try {
            layout.removeView(overlay);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * A null Intent gives the home page, and open_alerts=true always wins over click_url.
     * Otherwise the trimmed click_url is used only if isAppUrl accepts it. For example, a click
     * URL on another host, or an empty one, falls back to the home page.
     */
    private final String resolveLaunchUrl(Intent intent) {
        if (intent == null) {
            return "https://user@drivers.dispatch.example/dashboard.php?a=123";
        } else if (intent.getBooleanExtra("open_alerts", false)) {
            return "https://user@drivers.dispatch.example/service.php?p=123456";
        } else {
            String clickUrl = intent.getStringExtra("click_url");
            clickUrl = clickUrl != null ? clickUrl : "";
            clickUrl = StringsKt.trim(clickUrl).toString();

            return !isAppUrl(clickUrl) ? "https://user@drivers.dispatch.example/dashboard.php?a=123" : clickUrl;
        }
    }

    private static boolean isAppUrl(String url) {
        if (!StringsKt.startsWith(url, "http://", false) && !StringsKt.startsWith(url, "https://", false)) {
            return false;
        }
        if (url.indexOf('\\') >= 0) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(HOME_URL).getHost();
        return host != null && appHost != null && host.equalsIgnoreCase(appHost);
    }

    /**
     * Back steps through WebView history while there is any and keeps the activity open; only with
     * no history left does default handling run.
     */
    @Override
    public void onBackPressed() {
        if (this.webView != null) {
            WebView view = this.webView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }

            if (view.canGoBack()) {
                view = this.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }

                view.goBack();
                this.persistWebViewCookies();
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * setIntent makes later getIntent calls return this Intent. The page is reloaded with the URL
     * chosen by the same rules as at launch.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        this.setIntent(intent);
        String targetUrl = this.resolveLaunchUrl(intent);
        Log.e("MainActivity", "onNewIntent targetUrl=" + targetUrl);
        if (this.webView != null) {
            try {
                WebView view = this.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }

                view.loadUrl(targetUrl);
            } catch (Exception e) {
                Log.e("MainActivity", "onNewIntent loadUrl error", e);
            }
        }

        this.persistWebViewCookies();
    }

    /**
     * Resumes the page and WebView timers, flushes cookies, then retries service recovery when
     * foreground location is held. resumeTimers affects every WebView in the process.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            try {
                WebView view = this.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }

                view.onResume();
                view = this.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }

                view.resumeTimers();
            } catch (Exception ignored) {
            }
        }

        this.persistWebViewCookies();
        this.logPermissionSnapshot("onResume");
        if (this.hasForegroundLocationPermission()) {
            this.tryRecoverLocationService();
        } else {
            Log.e("MainActivity", "onResume: faltan permisos foreground location");
        }

    }

    /**
     * Cookies are flushed before the WebView pauses. Only onPause is called here, so JavaScript
     * timers keep running until onDestroy pauses them.
     */
    @Override
    public void onPause() {
        this.persistWebViewCookies();
        if (this.webView != null) {
            try {
                WebView view = this.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }

                view.onPause();
            } catch (Exception ignored) {
            }
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        this.persistWebViewCookies();
        super.onStop();
    }

    /**
     * pauseTimers is process-wide and is undone by resumeTimers in onResume.
     */
    @Override
    public void onDestroy() {
        this.persistWebViewCookies();
        if (this.webView != null) {
            try {
                WebView view = this.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }

                view.pauseTimers();
            } catch (Exception ignored) {
            }
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        this.persistWebViewCookies();
        super.onSaveInstanceState(outState);
    }

    /**
     * With CAMERA granted, the capture starts at once through the file-chooser launcher. Otherwise
     * the Intent is parked and the permission result decides whether it runs.
     */
    public final void launchWebCameraIntent(Intent cameraIntent) {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            this.webFileChooserLauncher.launch(cameraIntent);
        } else {
            this.pendingCameraIntent = cameraIntent;
            this.webCameraPermissionLauncher.launch("android.permission.CAMERA");
        }

    }

    /**
     * As a side effect, stores the new MediaStore Uri in webCameraImageUri, which the chooser
     * result handler later returns. Returns null if the entry could not be created or building the
     * Intent failed.
     */
    public final Intent buildCameraIntent() {
        Intent result;
        try {
            Uri imageUri = this.createCameraImageUri();
            if (imageUri == null) {
                return null;
            }

            this.webCameraImageUri = imageUri;
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The "output" extra tells the capture app where to write the full image, and the
            // grant flags let it write to that content Uri.
            cameraIntent.putExtra("output", imageUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            result = cameraIntent;
        } catch (Exception e) {
            Log.e("MainActivity", "buildCameraIntent error", e);
            result = null;
        }

        return result;
    }

    public final Intent buildGalleryIntent() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg", "image/png", "image/webp"});
        return intent;
    }

    /**
     * Writes in-memory cookies to persistent storage so the web session survives the process
     * ending. Errors are logged and never thrown.
     */
    public final void persistWebViewCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.flush();
            Log.e("MainActivity", "CookieManager.flush() ejecutado");
        } catch (Exception e) {
            Log.e("MainActivity", "Error haciendo flush de cookies", e);
        }

    }

    /**
     * Clearing the flag lets the system splash screen be dismissed.
     */
    private static final void onCreate$lambda$5(Ref.BooleanRef keepSplash) {
        Intrinsics.checkNotNullParameter(keepSplash, "keepSplash");
        keepSplash.element = false;
    }

    private static final boolean onCreate$lambda$4(Ref.BooleanRef keepSplash) {
        Intrinsics.checkNotNullParameter(keepSplash, "keepSplash");
        return keepSplash.element;
    }

    /**
     * Instance of MainCompanion held as a static field.
     */
    public static final MainCompanion Companion = new MainCompanion();

    // Static entry points called by the callback classes
    public static void onPermissionsResult(MainActivity activity, Map result) {
        permissionLauncher$lambda$2(activity, result);
    }

    public static void invokeTokenCallback(TokenCallback callback, Object value) {
        debugPrintFcmToken$lambda$11(callback, value);
    }

    public static void removeSplashOverlay(FrameLayout layout, FrameLayout overlay) {
        showCustomSplashOverlay$lambda$9(layout, overlay);
    }

    public static void onBackgroundLocationPermissionResult(MainActivity activity, Boolean granted) {
        backgroundLocationPermissionLauncher$lambda$3(activity, granted);
    }

    /**
     * Forwards a camera-permission answer; the handler either runs the parked camera Intent or
     * answers the page with null.
     */
    public static void onWebCameraPermissionResult(MainActivity activity, Boolean granted) {
        webCameraPermissionLauncher$lambda$1(activity, granted);
    }

    /**
     * Forwards a chooser or camera result; the handler always clears the shared file-chooser
     * fields afterwards.
     */
    public static void onWebFileChooserResult(MainActivity activity, ActivityResult result) {
        webFileChooserLauncher$lambda$0(activity, result);
    }

    public static void releaseSplash(Ref.BooleanRef keepSplash) {
        onCreate$lambda$5(keepSplash);
    }

    /**
     * Returns true while the system splash should stay visible.
     */
    public static boolean keepSplashOnScreen(Ref.BooleanRef keepSplash) {
        return onCreate$lambda$4(keepSplash);
    }

    public static void onBackgroundHelpConfirmed(MainActivity activity, DialogInterface dialog, int which) {
        maybeShowBackgroundProtectionHelpOnce$lambda$13(activity, dialog, which);
    }

    public static void onTokenFailure(Exception e) {
        debugPrintFcmToken$lambda$12(e);
    }
}
