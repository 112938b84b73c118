/*
 * Stores login-related flags and one deferred page jump in the default preferences. Every call
 * opens the preferences again, so the singleton holds no state of its own. Login is judged only by
 * a non-empty session id from App.getUser. A jump is stored by setJumpParam as Gson JSON together
 * with a pending flag. getJumpParam returns it while that flag is set, and setJumpPending(false)
 * hides it again.
 */
package account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.JumpParam;

import utils.PrefsHelper;

/**
 * 登录状态及登录后待执行的跳转，保存在默认首选项
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    private PrefsHelper prefs(Context context) {
        return new PrefsHelper(context, null, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(App.getUser(context).getSessionid());
    }

    public void setJumpParam(Context context, JumpParam param) {
        prefs(context).edit().putString("jump_param", new Gson().toJson(param)).putBoolean("jump_pending", true).apply();
    }

    // 有待执行的跳转时返回它，否则 null
    public JumpParam getJumpParam(Context context) {
        PrefsHelper prefs = prefs(context);
        // The flag is checked first, so a param left behind after setJumpPending(false) is not
        // returned.
        if (!prefs.getBoolean("jump_pending", false)) {
            return null;
        }
        // If the flag is set but no JSON is stored, Gson returns null for the null string.
        return new Gson().fromJson(prefs.getString("jump_param", null), JumpParam.class);
    }

    public void setJumpPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean("jump_pending", pending).apply();
    }

    // 退出时清除登录状态
    public void clearOnExit(Context context) {
        prefs(context).edit().putBoolean("login_state", false).apply();
    }

    // 关闭过通知提示框后不再显示
    public void onNotificationClosed(Context context) {
        prefs(context).edit().putBoolean("notification_closed", true).apply();
    }

    public boolean isNotificationClosed(Context context) {
        return prefs(context).getBoolean("notification_closed", false);
    }
}
