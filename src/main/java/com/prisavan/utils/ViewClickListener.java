/*
 * Abstract click listener that forwards each click directly to onViewClick.
 */
package com.prisavan.utils;

import android.view.View;

/**
 * 点击监听，点击交给 onViewClick 处理
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
