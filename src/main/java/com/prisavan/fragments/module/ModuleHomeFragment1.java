/*
 * Home page for template 1; its instance initializer sets fragment_home as the layout.
 */
package com.prisavan.fragments.module;

import com.prisavan.R;
import com.prisavan.fragments.PageFragment;

// 首页（模板1）
public class ModuleHomeFragment1 extends PageFragment {
    {
        layout = R.layout.fragment_home;
    }
}
