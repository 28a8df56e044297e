/*
 * Jump target built from a banner's page id and link. JumpHelper opens only the link.
 */
package com.prisavan.bean;

/**
 * 跳转参数：目标页面及链接
 */
public class JumpParam {
    private String pageId;
    private String link;

    public JumpParam(ViewPagerBanner banner) {
        this.pageId = banner.getPageId();
        this.link = banner.getLink();
    }

    public String getPageId() {
        return pageId;
    }

    public String getLink() {
        return link;
    }
}
