/*
 * Banner entry whose fields are fixed by the constructor. Only the link and page id can be read,
 * and JumpParam copies those two.
 */
package com.prisavan.bean;

/**
 * 轮播图的一项
 */
public class ViewPagerBanner {
    private String id;
    private String img;
    private String link;
    private String pageId;

    public ViewPagerBanner(String id, String img, String link, String pageId) {
        this.id = id;
        this.img = img;
        this.link = link;
        this.pageId = pageId;
    }

    public String getLink() {
        return link;
    }

    public String getPageId() {
        return pageId;
    }
}
