// Stand-in for androidx's ActivityResult: a (result code, data) pair, under the field names the app reads.
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
    /** The result code. */
    public final int a;
    /** The data, or null. */
    public final Intent b;

    public ActivityResult(int resultCode, Intent data) {
        this.a = resultCode;
        this.b = data;
    }
}
