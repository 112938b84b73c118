/*
 * Home page using the fragment_home layout, with ad tag "首页" and page type "1". When its view is
 * created, it posts a call to MainActivity.showNotificationDialog, unless LoginManager records
 * that the notice was already closed. setNoticeState saves the notification permission state in
 * the default preferences.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import account.LoginManager;
import utils.PrefsHelper;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;

/**
 * 首页
 */
public class HomeFragment extends PageFragment {
    {
        layout = R.layout.fragment_home;
        adTag = "首页";
        pageType = "1";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 未关闭过通知提示时弹出，post 保证片段已附加
        if (!LoginManager.getInstance().isNotificationClosed(getContext())) {
            view.post(() -> {
                // The posted runnable can run after the fragment has been detached. isAdded guards
                // against that, and the cast requires the host to be MainActivity.
                if (isAdded()) {
                    ((MainActivity) getActivity()).showNotificationDialog();
                }
            });
        }
    }

    // 保存通知权限状态
    public void setNoticeState(String state) {
        // Uses the application context, so it works even when the fragment is detached.
        new PrefsHelper(App.getContext(), null, Context.MODE_PRIVATE).edit()
                .putString("isOpenNoticeAuthority", state).apply();
    }
}
