package com.prisavan.fragments;

// 视频模块
public class HomeVideoModuleFragment extends PageFragment {
}
