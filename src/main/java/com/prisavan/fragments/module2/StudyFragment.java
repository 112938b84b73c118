package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

// 学习
public class StudyFragment extends PageFragment {
}
