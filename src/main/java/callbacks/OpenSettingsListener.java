/*
 * Forwards the positive button of the background help dialog to MainActivity's static handler,
 * passing the dialog and the button id along.
 */
package callbacks;

import android.content.DialogInterface;

import com.selvaren.express.MainActivity;

/** The background help dialog's CONFIGURAR button. */
public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public OpenSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.onBackgroundHelpConfirmed(activity, dialog, which);
    }
}
