/*
 * Gson model of the chosen exam category, with its courses and bottom-bar tabs.
 * SelectSubjectActivity.requestCategory produces it. PageFragment reads its category id through
 * MainActivity.homeSelectCourse.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 首页选择的考试及科目
 */
public class HomeSelectCourse {
    private String categoryId;
    private int templateId;
    private int isShowUnit;
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public String getCategoryId() {
        return categoryId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    /**
     * Treats a null tab list and an empty one alike.
     */
    public boolean isEmptyBarList() {
        return appTabbarList == null || appTabbarList.isEmpty();
    }

    /**
     * Travels as JSON strings in intent extras and fragment arguments, and is parsed back in
     * SelectSubjectActivity and PageFragment.
     */
    public static class CourseListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
