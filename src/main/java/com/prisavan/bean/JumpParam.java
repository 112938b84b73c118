/*
 * Copies pageId and courseId out of a ViewPagerBanner. LoginManager stores the copy as JSON until
 * the jump is carried out.
 */
package com.prisavan.bean;

/**
 * 页面跳转参数：pageId 为首页底部菜单的类型
 */
public class JumpParam {
    private String pageId;
    private String courseId;

    /**
     * A null banner throws NullPointerException.
     */
    public JumpParam(ViewPagerBanner banner) {
        this.pageId = banner.pageId;
        this.courseId = banner.courseId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getCourseId() {
        return courseId;
    }
}
