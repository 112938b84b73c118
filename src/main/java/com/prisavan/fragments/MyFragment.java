/*
 * The initializer sets the ad tag and page type "6" for the ad request in PageFragment.onResume.
 */
package com.prisavan.fragments;

// 我的
public class MyFragment extends PageFragment {
    {
        adTag = "我的";
        pageType = "6";
    }
}
