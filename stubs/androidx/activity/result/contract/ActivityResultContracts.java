// Stand-in for androidx's ActivityResultContracts, the three the app uses: an activity's result,
// several permissions (a map of each to granted) and one permission (granted or not).
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    public static final class StartActivityForResult extends ActivityResultContract {
        @Override
        public Intent createIntent(Context context, Object input) {
            return (Intent) input;
        }

        @Override
        public Object parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }

    public static final class RequestMultiplePermissions extends ActivityResultContract {
        public static final String ACTION_REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
        public static final String EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
        public static final String EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

        @Override
        public Intent createIntent(Context context, Object input) {
            return new Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, (String[]) input);
        }

        /** A prompt dismissed with no answer gives an empty map. */
        @Override
        public Object parseResult(int resultCode, Intent intent) {
            Map<String, Boolean> granted = new LinkedHashMap<>();
            String[] permissions = intent == null ? null : intent.getStringArrayExtra(EXTRA_PERMISSIONS);
            int[] grantResults = intent == null ? null : intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
            if (resultCode == Activity.RESULT_OK && permissions != null && grantResults != null) {
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
            }
            return granted;
        }
    }

    public static final class RequestPermission extends ActivityResultContract {
        @Override
        public Intent createIntent(Context context, Object input) {
            return new RequestMultiplePermissions().createIntent(context, new String[]{(String) input});
        }

        /** A prompt dismissed with no answer gives false. */
        @Override
        public Object parseResult(int resultCode, Intent intent) {
            // Unlike androidx, which reads only the grant results, this stub reads them through
            // the map of permission names, so an answer intent with grant results but no
            // permissions extra gives false here.
            return ((Map<?, ?>) new RequestMultiplePermissions().parseResult(resultCode, intent)).containsValue(true);
        }
    }
}
