/*
 * Maps a pageType string to a page name by one-based position. For example, "2" returns the second
 * entry, while "0", "16", null or any non-number returns an empty string.
 */
package com.prisavan.utils;

/**
 * 广告位 pageType 对应的页面名称
 */
public class PageKeyUtil {
    private static final String[] PAGE_NAMES = {"首页", "考点练习", "历年真题", "模拟测试", "每日一练", "考前押题", "高频题库",
            "章节课", "精选", "我的", "推广中心", "题库", "热卖", "学习", "发现"};

    public static String getPageName(String pageType) {
        for (int i = 0; i < PAGE_NAMES.length; i++) {
            if (String.valueOf(i + 1).equals(pageType)) {
                return PAGE_NAMES[i];
            }
        }
        return "";
    }
}
