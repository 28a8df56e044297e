/*
 * Launch screen that asks the server for the launch ads, then opens AdvertisementOneActivity. The
 * "act" extra is "main" when the stored login flag is set and "login" otherwise. A successful raw
 * response is forwarded unparsed as "banner". The splash finishes right after starting the next
 * screen.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prisavan.App;
import com.prisavan.loginandregister.AdvertisementOneActivity;
import com.prisavan.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页：获取开屏广告，再打开广告页（已登录时目标为首页，否则为登录）
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("market", App.market);
        params.put("categoryid", "1107");
        params.put("uid", App.getUser(context).getUid());
        params.put("pageType", "0");
        // Both the success and the error callback lead to openAdvertisement, so the splash moves
        // on either way; on an error no banner is passed.
        HttpUtil.request(context, requestTag, App.baseUrl + "/userInfo/getAdList", "【启动】获取开屏广告", params,
                this::openAdvertisement, error -> openAdvertisement(null));
    }

    private void openAdvertisement(String banner) {
        // A missing "login_state" counts as logged out.
        boolean loggedIn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("login_state", false);
        Intent intent = new Intent(context, AdvertisementOneActivity.class).putExtra("act", loggedIn ? "main" : "login");
        if (banner != null) {
            intent.putExtra("banner", banner);
        }
        startActivity(intent);
        finish();
    }
}
