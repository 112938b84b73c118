/*
 * Mutable banner target whose two public fields the JumpParam constructor copies.
 */
package com.prisavan.bean;

/**
 * 轮播图跳转数据
 */
public class ViewPagerBanner {
    public String pageId;
    public String courseId;
}
