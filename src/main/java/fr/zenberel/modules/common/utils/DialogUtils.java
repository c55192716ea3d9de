/*
 * Builds support-library AlertDialogs that use the platform's own OK and Cancel labels.
 * confirmDialog returns a dialog the caller still has to show, while simpleDialog shows its dialog
 * before returning it.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

/**
 * Plain alert dialogs.
 */
public final class DialogUtils {

    /**
     * Private constructor, so the class is never instantiated and holds only static helpers.
     */
    private DialogUtils() {
    }

    /**
     * A dialog with OK, which runs the listener, and Cancel; the caller shows it.
     */
    @NonNull
    public static AlertDialog confirmDialog(@NonNull Context context, @StringRes int title, @StringRes int message,
                                            @Nullable DialogInterface.OnClickListener onConfirm) {
        // A null Cancel listener still closes the dialog, because AlertDialog buttons dismiss it
        // when clicked.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Shows a message with an OK button.
     */
    @NonNull
    public static AlertDialog simpleDialog(@NonNull Context context, @Nullable String title, @Nullable String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The dialog is shown here, so callers get back a visible dialog they can keep and dismiss
        // later.
        dialog.show();
        return dialog;
    }
}
