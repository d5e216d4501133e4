/*
 * Passes a failed token task's exception to MainActivity.onTokenFailure, which logs an error line
 * that MainScreenTest matches.
 */
package helpers;

import com.selvaren.express.MainActivity;

import com.google.android.gms.tasks.OnFailureListener;

/** Logs a failed token task; the int would pick among callbacks, and this class has one. */
public final class TokenFailureListener implements OnFailureListener {
    public TokenFailureListener(int classId) {
    }

    @Override
    public void onFailure(Exception e) {
        MainActivity.onTokenFailure(e);
    }
}
