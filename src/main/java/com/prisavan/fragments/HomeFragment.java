package com.prisavan.fragments;

import android.content.Context;

import com.prisavan.App;
import com.prisavan.utils.PrefsStore;

public class HomeFragment extends PageFragment {

    // 记录通知权限是否开启："1" 开启，"0" 未开启
    public void updateNoticeAuthority(String isOpen) {
        new PrefsStore(App.getInstance(), null, Context.MODE_PRIVATE).editor().putString("isOpenNoticeAuthority", isOpen).apply();
    }
}
