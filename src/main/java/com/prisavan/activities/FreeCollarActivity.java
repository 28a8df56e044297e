package com.prisavan.activities;

/**
 * 只显示标题的界面，其功能不在本项目中
 */
public class FreeCollarActivity extends BaseActivity {
}
