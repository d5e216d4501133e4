// Stand-in for androidx's AlertDialog.Builder: create() builds a framework AlertDialog from params.
package androidx.appcompat.app;

import android.content.Context;

public final class AlertDialog {
    private AlertDialog() {
    }

    public static final class Builder {
        public final AlertController.AlertParams params = new AlertController.AlertParams();

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns a framework android.app.AlertDialog, whereas the androidx Builder returns its
         * own AlertDialog.
         */
        public android.app.AlertDialog create() {
            return new android.app.AlertDialog.Builder(context)
                    .setTitle(params.mTitle)
                    .setMessage(params.mMessage)
                    .setCancelable(params.mCancelable)
                    .setPositiveButton(params.mPositiveButtonText, params.mPositiveButtonListener)
                    .create();
        }
    }
}
