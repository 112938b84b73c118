package com.prisavan.fragments;

// 我的（课堂版）
public class BkktMyFragment extends PageFragment {
}
