/*
 * Ad list as parsed by Gson. Each entry carries an id, image, link and page id as strings. There
 * are no setters, so values come only from deserialization, and getList returns null when the JSON
 * has no "list".
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 广告列表
 */
public class ADMData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String img;
        private String link;
        private String pageId;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getPageId() {
            return pageId;
        }
    }
}
