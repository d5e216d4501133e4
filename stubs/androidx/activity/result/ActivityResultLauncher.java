// Stand-in for androidx's ActivityResultLauncher; androidx.activity.ComponentActivity makes them.
package androidx.activity.result;

/**
 * There is no unregister here, unlike the androidx launcher.
 */
public abstract class ActivityResultLauncher {
    public abstract void launch(Object input);
}
