package com.prisavan.loginandregister;

import com.prisavan.activities.BaseActivity;

/**
 * 选择登录方式：只显示标题，登录不在本项目中
 */
public class ChooseLoginModeActivity extends BaseActivity {
}
