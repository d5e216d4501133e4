// Stand-in for androidx's AlertDialog.Builder: create() builds a framework AlertDialog from params.
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import ui.DialogParams;

public final class DialogBuilder {
    public final DialogParams params = new DialogParams();

    private final Context context;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .create();
    }
}
