// Stand-in for androidx's ActivityResultContracts, merged under one name; the kind says which:
// 1 RequestMultiplePermissions (String[] in, Map<String, Boolean> out), 2 RequestPermission
// (String in, Boolean out), 3 StartActivityForResult (Intent in, ActivityResult out).
package androidx.fragment.app;

public final class N_2 {
    public static final int REQUEST_MULTIPLE_PERMISSIONS = 1;
    public static final int START_ACTIVITY_FOR_RESULT = 3;

    public final int kind;

    public N_2(int kind) {
        this.kind = kind;
    }
}
