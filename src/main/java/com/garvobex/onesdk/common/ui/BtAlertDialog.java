/*
 * One shared alert dialog with up to three buttons: left, middle and right map to the negative,
 * neutral and positive buttons of an AlertDialog. A button is shown only when its text is not
 * null. A tap dismisses the dialog and then calls that button's listener with the button view.
 * Showing a new dialog dismisses the one still shown.
 */
package com.garvobex.onesdk.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class BtAlertDialog {

    private static AlertDialog dialog;

    public static void showDialog(Activity activity, String title, String message,
                                  String leftText, String middleText, String rightText,
                                  View.OnClickListener leftListener,
                                  View.OnClickListener middleListener,
                                  View.OnClickListener rightListener,
                                  boolean cancelable, boolean canceledOnTouchOutside,
                                  DialogInterface.OnCancelListener onCancelListener) {
        hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setOnCancelListener(onCancelListener);
        if (leftText != null) {
            builder.setNegativeButton(leftText, null);
        }
        if (middleText != null) {
            builder.setNeutralButton(middleText, null);
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, null);
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        // The buttons exist only after show(); their own click handling is replaced here.
        bindButton(dialog, AlertDialog.BUTTON_NEGATIVE, leftListener);
        bindButton(dialog, AlertDialog.BUTTON_NEUTRAL, middleListener);
        bindButton(dialog, AlertDialog.BUTTON_POSITIVE, rightListener);
    }

    private static void bindButton(final AlertDialog alertDialog, int which,
                                   final View.OnClickListener listener) {
        View button = alertDialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (dialog == alertDialog) {
                    dialog = null;
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static void hideDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
