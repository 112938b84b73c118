package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

// 我的题库
public class MyBKTKFragment extends PageFragment {
}
