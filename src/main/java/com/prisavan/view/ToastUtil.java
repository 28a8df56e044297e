/*
 * Builds Toast instances of this subclass. makeText resolves a string resource and delegates to
 * makeToast, which sets the text and duration on a new toast. Callers must call show.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil extends Toast {

    public ToastUtil(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeToast(context, context.getString(resId), duration);
    }

    public static ToastUtil makeToast(Context context, String text, int duration) {
        ToastUtil toast = new ToastUtil(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
