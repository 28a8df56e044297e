/*
 * Shows an alert with a title, a message and two buttons. Each button's listener is installed
 * after show, and every press dismisses the dialog before the optional callback runs. The callback
 * receives the button id and the clicked view.
 */
package com.prisavan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 两个按钮的提示框：点按钮先关闭提示框，再回调
 */
public class DialogUtil {

    public interface ButtonClickListener {
        void onButtonClick(int buttonId, View view);
    }

    public static AlertDialog showDialog(Context context, String title, String message, String leftText, ButtonClickListener leftListener,
                                         String rightText, ButtonClickListener rightListener) {
        // Buttons get null listeners here and are rebound after show, because getButton returns a
        // button only once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, null)
                .setPositiveButton(rightText, null)
                .show();
        bind(dialog, DialogInterface.BUTTON_NEGATIVE, leftListener);
        bind(dialog, DialogInterface.BUTTON_POSITIVE, rightListener);
        return dialog;
    }

    private static void bind(AlertDialog dialog, int buttonId, ButtonClickListener listener) {
        // Dismissal comes first, so a button closes the dialog even when its listener is null.
        dialog.getButton(buttonId).setOnClickListener(view -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onButtonClick(buttonId, view);
            }
        });
    }
}
