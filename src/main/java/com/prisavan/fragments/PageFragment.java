/*
 * Base fragment for the pages. It inflates layout and titles it with the "title" argument, or the
 * class name when there is none, adding " - name" when the courseListBean JSON parses to a course
 * with a name. onResume requests the ad list through MainActivity.loadAdList when adTag is set and
 * the app is online. Subclasses set layout, adTag and pageType in instance initializers, which run
 * before both callbacks.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;

/**
 * 简单页面：标题 + 当前课程名
 */
public class PageFragment extends Fragment {
    // 布局，子类可在初始化块中修改
    protected int layout = R.layout.fragment_page;
    // 广告标签（tabEnabledMap 的键），null 表示不请求广告
    protected String adTag;
    /**
     * Passed to loadAdList as is. It stays null in subclasses that leave it unset.
     */
    protected String pageType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        Bundle args = getArguments();
        // For example, HomeFragment with no arguments shows "HomeFragment". With courseListBean
        // {"name":"X"} it shows "HomeFragment - X".
        String title = args == null ? null : args.getString("title");
        if (title == null) {
            title = getClass().getSimpleName();
        }
        // 参数可能是字符串 "null"，Gson 此时返回 null
        String json = args == null ? null : args.getString("courseListBean");
        HomeSelectCourse.CourseListBean course = json == null ? null : new Gson().fromJson(json, HomeSelectCourse.CourseListBean.class);
        if (course != null && course.getName() != null) {
            title += " - " + course.getName();
        }
        ((TextView) view.findViewById(R.id.page_title)).setText(title);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 离线模式不发请求；每个标签只请求一次由 MainActivity 控制
        if (adTag != null && !App.offline) {
            HomeSelectCourse exam = MainActivity.homeSelectCourse;
            HomeSelectCourse.CourseListBean course = MainActivity.currentCourse;
            // A missing exam or course is sent as an empty id rather than skipping the request.
            MainActivity.loadAdList("1", exam == null ? "" : exam.getCategoryId(), course == null ? "" : course.getId(),
                    "2.7.0", pageType, getActivity(), adTag);
        }
    }
}
