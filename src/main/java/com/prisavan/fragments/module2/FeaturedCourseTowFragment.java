package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

// 热卖（模板3）
public class FeaturedCourseTowFragment extends PageFragment {
}
