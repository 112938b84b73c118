package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

// 我的（模板3）
public class MTowMineFragment extends PageFragment {
}
