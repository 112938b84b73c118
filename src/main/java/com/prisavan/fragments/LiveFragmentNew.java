package com.prisavan.fragments;

// 课程直播
public class LiveFragmentNew extends PageFragment {
}
