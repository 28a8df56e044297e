/*
 * PageFragment page that can also save a notice-permission flag string to default preferences.
 */
package com.prisavan.fragments;

import android.preference.PreferenceManager;

import com.prisavan.App;

public class HomeFragment extends PageFragment {

    // 记录通知权限是否开启："1" 开启，"0" 未开启
    public void updateNoticeAuthority(String isOpen) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString("isOpenNoticeAuthority", isOpen).apply();
    }
}
