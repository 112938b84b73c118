/*
 * Reuses the home layout but leaves adTag null, so it sends no ad request. It does not extend
 * HomeFragment, so it shows no notification dialog either.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.R;
import com.prisavan.fragments.PageFragment;

// 题库首页
public class HomeFragmentTwo extends PageFragment {
    {
        layout = R.layout.fragment_home;
    }
}
