/*
 * newInstance puts isShowBack into the arguments bundle rather than a field. The framework keeps
 * fragment arguments when it re-creates the fragment, so the value survives.
 */
package com.prisavan.fragments;

import android.os.Bundle;

/**
 * 我的答疑
 */
public class MyQuestionsFragment extends PageFragment {
    public static MyQuestionsFragment newInstance(boolean isShowBack) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowBack", isShowBack);
        fragment.setArguments(args);
        return fragment;
    }
}
