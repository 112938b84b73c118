/*
 * Gson model of an ad list. Gson fills the private fields by name, and the setter-free getters
 * only read them. RootAdsAdapter takes the ListBean entries and shows each img as a page image.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 广告列表
 */
public class ADMData {
    /**
     * null when the response has no list. RootAdsAdapter.setData turns that null into an empty
     * list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        //图片地址
        private String img;
        //跳转页面
        private String pageId;
        private String courseId;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getPageId() {
            return pageId;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
