// Stand-in for androidx's ActivityResult: a result code and the data that came with it.
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    /** The data, or null. */
    public Intent getData() {
        return data;
    }
}
