package com.selvaren.express;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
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
    private static final Uri IMAGE = Uri.parse("content://media/external/images/media/7");
    private static final Uri OTHER = Uri.parse("content://media/external/images/media/8");

    private MainActivity activity;
    private final List<Uri[]> answers = new ArrayList<>();

    private static final class Params extends WebChromeClient.FileChooserParams {
        private final int mode;
        private final boolean capture;

        Params(int mode, boolean capture) {
            this.mode = mode;
            this.capture = capture;
        }

        @Override public int getMode() { return mode; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return capture; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }

    private boolean choose(int mode, boolean capture) {
        if (activity == null) {
            activity = start(launchIntent()).get();
            answerPrompt(activity, false);
        }
        WebView webView = webView(activity);
        return shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, new Params(mode, capture));
    }

    private Intent pick(int resultCode, Intent data) {
        ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(launched.intent, resultCode, data);
        return launched.intent;
    }

    @Test
    public void galleryGivesThePickedImagesOrNull() {
        assertTrue(choose(WebChromeClient.FileChooserParams.MODE_OPEN, false));
        Intent gallery = pick(Activity.RESULT_OK, new Intent().setData(IMAGE));
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertFalse(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        assertArrayEquals(new Uri[]{IMAGE}, answers.get(0));

        choose(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, false);
        ClipData clip = ClipData.newRawUri("", IMAGE);
        clip.addItem(new ClipData.Item(OTHER));
        Intent data = new Intent();
        data.setClipData(clip);
        assertTrue(pick(Activity.RESULT_OK, data).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertArrayEquals(new Uri[]{IMAGE, OTHER}, answers.get(1));

        choose(WebChromeClient.FileChooserParams.MODE_OPEN, false);
        pick(Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));
    }

    @Test
    public void cameraRunsOnlyWithItsPermission() {
        assertTrue(choose(WebChromeClient.FileChooserParams.MODE_OPEN, true));
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerPrompt(activity, true);
        Intent camera = pick(Activity.RESULT_OK, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        assertArrayEquals(new Uri[]{output}, answers.get(0));

        shadowOf(app).denyPermissions("android.permission.CAMERA");
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, true);
        answerPrompt(activity, false);
        assertNull(answers.get(1));
    }

    @Test
    public void aSecondChooserAnswersThePendingOneWithNull() {
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, false);
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, false);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    private boolean follow(String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        WebView webView = webView(activity);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    @Test
    public void webLinksStayAndOtherSchemesGoToTheSystem() {
        activity = start(launchIntent()).get();
        shadowOf(activity).clearNextStartedActivities();
        assertFalse(follow("https://drivers.dispatch.example/x"));

        assertTrue(follow("tel:5550100"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:5550100"), dial.getData());

        shadowOf(app).checkActivities(true);
        assertTrue(follow("whatsapp://send?phone=5550100"));
        assertTrue(logged("MainActivity", "No app opens whatsapp://send?phone=5550100"));
    }
}
