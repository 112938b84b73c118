package com.prisavan.fragments;

// 直播模块
public class HomeLiveModuleFragment extends PageFragment {
}
