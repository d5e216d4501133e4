// Stand-in for androidx's ComponentActivity result registry: each launcher has its own request code,
// launches through startActivityForResult or requestPermissions, and gets the answer back from
// onActivityResult or onRequestPermissionsResult. A prompt dismissed with no answer gives false.
package ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.N_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity {
    private final List<N_2> contracts = new ArrayList<>();
    private final List<ActivityResultCallback> callbacks = new ArrayList<>();

    public final ActivityResultLauncher registerForActivityResult(N_2 contract, ActivityResultCallback callback) {
        int requestCode = contracts.size();
        contracts.add(contract);
        callbacks.add(callback);
        return new ActivityResultLauncher() {
            @Override
            public void launch(Object input) {
                if (contract.kind == N_2.START_ACTIVITY_FOR_RESULT) {
                    startActivityForResult((Intent) input, requestCode);
                } else if (contract.kind == N_2.REQUEST_MULTIPLE_PERMISSIONS) {
                    requestPermissions((String[]) input, requestCode);
                } else {
                    requestPermissions(new String[]{(String) input}, requestCode);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbacks.get(requestCode).onActivityResult(new ActivityResult(resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Map<String, Boolean> granted = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            granted.put(permissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        boolean first = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        callbacks.get(requestCode).onActivityResult(
                contracts.get(requestCode).kind == N_2.REQUEST_MULTIPLE_PERMISSIONS ? granted : (Object) first);
    }
}
