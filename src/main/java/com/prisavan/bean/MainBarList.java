/*
 * Bottom-bar item with an icon resource, a title and a type.
 */
package com.prisavan.bean;

/**
 * 底部栏的一项
 */
public class MainBarList {
    private int icon;
    private String title;
    private String type;

    public MainBarList(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        // The type is stored as a decimal string, so 3 becomes "3" and getType compares as text.
        this.type = String.valueOf(type);
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
