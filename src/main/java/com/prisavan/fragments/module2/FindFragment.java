/*
 * Discover page that, like the template 1 home, uses the fragment_home layout.
 */
package com.prisavan.fragments.module2;

import com.prisavan.R;
import com.prisavan.fragments.PageFragment;

// 发现
public class FindFragment extends PageFragment {
    {
        layout = R.layout.fragment_home;
    }
}
