/*
 * Receives the messaging token as a plain Object and logs it at error level with a fixed prefix
 * the tests match. It returns Unit, as Function1 requires.
 */
package callbacks;

import android.util.Log;

import com.selvaren.express.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Logs the push token; the int would pick among callbacks, and this class has one. */
public final class TokenCallback implements Function1 {
    public TokenCallback(int classId, MainActivity activity) {
    }

    @Override
    public Object invoke(Object token) {
        Log.e("MainActivity", "FCM_DEBUG_TOKEN=" + token);
        return Unit.INSTANCE;
    }
}
