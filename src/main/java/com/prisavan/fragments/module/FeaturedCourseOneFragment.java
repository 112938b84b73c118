package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

// 精选（模板1）
public class FeaturedCourseOneFragment extends PageFragment {
}
