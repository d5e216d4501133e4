/*
 * Robolectric tests that call the WebChromeClient and WebViewClient that MainActivity installs on
 * its WebView, in the way WebView itself would. choose opens a file chooser with a given mode and
 * capture flag and adds every value the app hands back to answers, so answers.get(n) is the n-th
 * answer and a null entry is a cancelled pick. pick then answers the activity the app started for
 * a result and returns that intent so its extras can be checked. follow passes one URL to
 * shouldOverrideUrlLoading. JUnit builds a new instance for each test, so every test gets a fresh
 * activity and an empty answers list.
 */
package com.selvaren.express;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebUploadTest extends AppTest {
    /**
     * Two distinct URIs, so a multiple pick can be checked for both items and for their order.
     */
    private static final Uri IMAGE = Uri.parse("content://media/external/images/media/7");
    private static final Uri OTHER = Uri.parse("content://media/external/images/media/8");

    private final MainActivity activity = start(launchIntent()).get();
    private final WebView webView = webView(activity);
    private final List<Uri[]> answers = new ArrayList<>();

    private boolean choose(int mode, boolean capture) {
        // answers::add serves as the ValueCallback. The returned boolean tells whether the app
        // kept the callback. Only the mode and the capture flag vary; every other parameter is
        // null.
        return shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, new FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return null; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
    }

    private Intent pick(int resultCode, Intent data) {
        ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
        // A result code of -1 is RESULT_OK and 0 is RESULT_CANCELED. The result goes back under
        // the request code of that launch, so it reaches the callback that started it.
        shadowOf(activity).receiveResult(launched.intent, resultCode, data);
        return launched.intent;
    }

    @Test
    public void galleryGivesThePickedImagesOrNull() {
        answerPrompt(activity, false);
        assertTrue(choose(FileChooserParams.MODE_OPEN, false));
        // getBooleanExtra defaults to true here, so this passes only when the single-mode gallery
        // intent carries EXTRA_ALLOW_MULTIPLE set to false.
        assertFalse(pick(-1, new Intent().setData(IMAGE)).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        assertArrayEquals(new Uri[]{IMAGE}, answers.get(0));

        choose(FileChooserParams.MODE_OPEN_MULTIPLE, false);
        ClipData clip = ClipData.newRawUri("", IMAGE);
        clip.addItem(new ClipData.Item(OTHER));
        Intent data = new Intent();
        // The result carries only ClipData and no data URI, so both items must be read from the
        // clip, in their order.
        data.setClipData(clip);
        assertTrue(pick(-1, data).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertArrayEquals(new Uri[]{IMAGE, OTHER}, answers.get(1));

        choose(FileChooserParams.MODE_OPEN, false);
        // A cancel with no data must give a null answer, not an empty array.
        pick(0, null);
        assertNull(answers.get(2));
    }

    @Test
    public void cameraRunsOnlyWithItsPermission() {
        answerPrompt(activity, false);
        assertTrue(choose(FileChooserParams.MODE_OPEN, true));
        // The permission prompt must ask for exactly the camera permission. Granting it lets the
        // camera intent start.
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, answerPrompt(activity, true));
        Intent camera = pick(-1, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // ACTION_IMAGE_CAPTURE returns no data, so the answer must be the EXTRA_OUTPUT URI that
        // the app put on its own intent.
        assertArrayEquals(new Uri[]{camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, answers.get(0));

        shadowOf(app).denyPermissions("android.permission.CAMERA");
        choose(FileChooserParams.MODE_OPEN, true);
        // With the permission denied, refusing the prompt ends the chooser with a null answer.
        answerPrompt(activity, false);
        assertNull(answers.get(1));
    }

    @Test
    public void aSecondChooserAnswersThePendingOneWithNull() {
        choose(FileChooserParams.MODE_OPEN, false);
        // Opening a second chooser answers the pending first one with null. Nothing answers the
        // second, so only one entry is recorded.
        choose(FileChooserParams.MODE_OPEN, false);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    private boolean follow(String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    @Test
    public void webLinksStayAndOtherSchemesGoToTheSystem() {
        // Drops the activities started at launch, so that the next started activity is the dial
        // intent.
        shadowOf(activity).clearNextStartedActivities();
        // false means WebView loads the page itself.
        assertFalse(follow("https://drivers.dispatch.example/x"));
        assertTrue(follow("tel:5550100"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        // From here on, an intent that no activity resolves makes startActivity throw
        // ActivityNotFoundException. The app still has to return true and log the failure.
        shadowOf(app).checkActivities(true);
        assertTrue(follow("whatsapp://send"));
        assertTrue(logged("No app opens whatsapp://send"));
    }
}
