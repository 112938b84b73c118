package com.prisavan.loginandregister;

import com.prisavan.activities.PlainActivity;

// 登录方式选择
public class ChooseLoginModeActivity extends PlainActivity {
}
