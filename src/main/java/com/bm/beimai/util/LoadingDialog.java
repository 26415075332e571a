/*
 * Wraps a single indeterminate ProgressDialog: each show call dismisses the previous dialog before
 * showing a new one, so at most one is held at a time.
 */
package com.bm.beimai.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.bm.beimai.R;

public class LoadingDialog {
    private ProgressDialog dialog;
    private Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void showMessage(CharSequence msg) {
        showDialog("", msg);
    }

    public void showMessageResId(int msgRid) {
        showDialog("", context.getResources().getString(msgRid));
    }

    public void showLoading() {
        showDialog("", context.getResources().getString(R.string.loading));
    }

    public void showDialog(CharSequence title, CharSequence msg) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        // The user cannot cancel it, so callers must call dismiss to close it.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(null);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
