/*
 * Builds alert and progress dialogs for one Context and remembers the latest of each, so callers
 * can fetch or dismiss them later. Each create method first dismisses whatever is showing, then
 * builds and returns a dialog without showing it, so the caller must call show. Dismissal is
 * shared: dismissing either kind closes both the alert and the progress dialog if they are on
 * screen.
 */
package com.evritia.mydiet.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseDialog {

    private Context context;

    private AlertDialog alertDialog;
    private final String PROGRESSDIALOG_LOADING = "Loading...";
    private ProgressDialog progressDialog;

    public BaseDialog(Context context) {
        this.context = context;
    }

    public AlertDialog createSimpleAlertDialog(String title, String message) {
        dismissSimpleAlertDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        // The OK button only closes the dialog and runs no other action.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        this.alertDialog = builder.create();
        return alertDialog;
    }

    public void dismissSimpleAlertDialog() {
        // This also closes a showing progress dialog, and the reference stays set, so
        // getAlertDialog still returns the closed dialog.
        dissmissDialogs();
    }

    public AlertDialog createAlertDialog(String title, String message, DialogInterface.OnClickListener negativeAction, String negativeMessage, DialogInterface.OnClickListener positiveAction, String positiveMessage) {
        dismissSimpleAlertDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        // A button is added only when both its listener and its label are non-null; when neither
        // pair is given, the dialog has no buttons and can only be cancelled or dismissed from
        // code.
        if (negativeAction != null && negativeMessage != null) {
            builder.setNegativeButton(negativeMessage, negativeAction);
        }

        if (positiveAction != null && positiveMessage != null) {
            builder.setPositiveButton(positiveMessage, positiveAction);
        }

        this.alertDialog = builder.create();
        return alertDialog;
    }

    public AlertDialog getAlertDialog() {
        return this.alertDialog;
    }

    /* Progress Dialog */
    
    public ProgressDialog createProgressDialog() {
        return buildProgressDialog(PROGRESSDIALOG_LOADING, true);
    }

    public ProgressDialog createProgressDialog(boolean isCancelable) {
        return buildProgressDialog(PROGRESSDIALOG_LOADING, isCancelable);
    }

    public ProgressDialog createProgressDialog(String message, boolean isCancelable) {
        return buildProgressDialog(message, isCancelable);
    }

    private ProgressDialog buildProgressDialog(String message, boolean isCancelable) {
        dismissProgressDialog();

        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(message);
        this.progressDialog.setCancelable(isCancelable);
        // The same flag controls cancelling by the back button and by an outside touch, so a
        // non-cancelable dialog can only be closed from code.
        this.progressDialog.setCanceledOnTouchOutside(isCancelable);

        return this.progressDialog;
    }

    public ProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    public void dismissProgressDialog() {
        dissmissDialogs();
    }

    private void dissmissDialogs() {
        // The isShowing checks skip dialogs that were never shown or are already closed, and the
        // fields are kept rather than cleared.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
