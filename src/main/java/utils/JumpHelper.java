/*
 * Singleton that turns a JumpParam into a jump to MainActivity, deferring to sign-in when needed.
 * jump posts its work to the main looper. There it either saves the param and opens
 * ChooseLoginModeActivity, or writes the pending tab, the course and, for tab 9527, the category
 * and class course into App statics, and then starts MainActivity.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;
import com.prisavan.loginandregister.ChooseLoginModeActivity;

import account.LoginManager;

/**
 * 页面跳转：pageId 为首页底部菜单类型，由 MainActivity.onResume 显示
 */
public class JumpHelper {
    private static final JumpHelper instance = new JumpHelper();

    public static JumpHelper getInstance() {
        return instance;
    }

    // 可在子线程调用，跳转在主线程执行
    public void jump(Context context, JumpParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!LoginManager.getInstance().isLoggedIn(context)) {
                // 未登录：保存跳转，登录后由 MainActivity.handlePendingJump 执行
                LoginManager.getInstance().setJumpParam(context, param);
                // FLAG_ACTIVITY_NEW_TASK is required whenever context is not an Activity, such as
                // an application or service context.
                context.startActivity(new Intent(context, ChooseLoginModeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
            App.pendingTab = Integer.parseInt(param.getPageId());
            // An empty courseId leaves any earlier App.pendingCourseId untouched.
            if (!TextUtils.isEmpty(param.getCourseId())) {
                App.pendingCourseId = Integer.parseInt(param.getCourseId());
            }
            if (App.pendingTab == 9527) {
                App.pendingCategory = App.getInstance().homeSelectCourse;
                App.pendingClassCourse = App.getInstance().currentCourse;
            }
            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }
}
