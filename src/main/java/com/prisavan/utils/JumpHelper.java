/*
 * Opens a jump's link as an ACTION_VIEW intent, starting the activity on the main thread.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.prisavan.bean.JumpParam;

/**
 * 打开跳转参数的链接；可在子线程调用，界面在主线程打开
 */
public class JumpHelper {
    private static final JumpHelper INSTANCE = new JumpHelper();

    public static JumpHelper getInstance() {
        return INSTANCE;
    }

    public void jump(final Context context, JumpParam param) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getLink()));
        // NEW_TASK allows starting from a context that is not an activity, such as the one
        // AdListDialog passes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Posting to the main looper means the activity starts after jump returns, even when it is
        // called on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
    }
}
