/*
 * Base screen for the app's activities. onCreate fills both context fields and a request tag equal
 * to the class's simple name. A main-thread Handler forwards every message to handleMessage, which
 * does nothing unless a subclass overrides it. It also offers a lazily built loading dialog, toast
 * and two-button dialog helpers, and a shared failure path for requests.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prisavan.utils.NetworkUtil;
import com.prisavan.view.DialogUtil;
import com.prisavan.view.ToastUtil;
import com.prisavan_meconomist.R;

public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected Context mContext;
    // 本界面请求的标签
    protected String requestTag;
    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread whatever thread
     * sends the message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        requestTag = getClass().getSimpleName();
    }

    protected void handleMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        // The dialog is built once per activity and reused. Cancelability is reapplied on every
        // call, so the latest argument wins.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.dialog_style);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.setCancelable(cancelable);
        // Prevents a second show call while the dialog is already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        ToastUtil.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showDialog(String title, String message, String leftText, DialogUtil.ButtonClickListener leftListener,
                           String rightText, DialogUtil.ButtonClickListener rightListener) {
        DialogUtil.showDialog(this, title, message, leftText, leftListener, rightText, rightListener);
    }

    public void refreshState() {
        // Shows a toast only when NetworkUtil finds no connected network; otherwise it does
        // nothing.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(R.string.network_error);
        }
    }

    protected void onRequestFailed() {
        // Hides the loading dialog before the toast, so a failed request does not leave the screen
        // blocked.
        dismissLoading();
        showToast(R.string.network_error);
    }
}
