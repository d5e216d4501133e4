/*
 * Bridges a successful token task to TokenCallback. The task's result goes untouched through
 * MainActivity.invokeTokenCallback to the callback's invoke.
 */
package callbacks;

import com.selvaren.express.MainActivity;

import com.google.android.gms.tasks.OnSuccessListener;

/** Hands the token task's result to its callback; the int would pick among callbacks, and this class has one. */
public final class TokenSuccessListener implements OnSuccessListener {
    private final TokenCallback callback;

    public TokenSuccessListener(TokenCallback callback, int classId) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        MainActivity.invokeTokenCallback(callback, result);
    }
}
