// Stand-in for androidx's ActivityResultCallback: receives what a launcher's contract answers.
package androidx.activity.result;

public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
