package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

// 我的（模板1）
public class MineFragment extends PageFragment {
}
