/*
 * The initializer sets the ad tag and page type "4" before the view is created.
 * PageFragment.onResume sends them in its ad request.
 */
package com.prisavan.fragments;

// 精选
public class FeaturedCourseFragment extends PageFragment {
    {
        adTag = "精选";
        pageType = "4";
    }
}
