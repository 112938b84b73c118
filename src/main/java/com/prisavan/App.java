/*
 * Application subclass holding process-wide state in static fields that other classes read and
 * write. It also reads user and device data from the default preferences. onCreate stores the
 * instance and initialises xUtils. It then registers lifecycle callbacks that track every created
 * activity (for exit) and the resumed one (for isTopActivity). getUser and getPhoneUuid read the
 * preferences on every call, so they always reflect the latest saved values.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.log.AliyunLogs;
import utils.PrefsHelper;

public class App extends Application {

    //渠道
    public static String market = "official";
    // 接口地址，启动命令和测试指向本机的服务
    public static String baseUrl = "http://127.0.0.1:8090";
    public static boolean useApiGateway = false;
    // 日志服务地址，为空时用 R.string.upLoadLogUrl
    public static String logUploadUrl = "";
    // 待发送的日志
    public static JSONArray pendingLogs;
    public static boolean offline = false;
    public static boolean needExtraRequest = false;
    public static boolean isMember = false;
    public static String memberCourseId = "";
    // 待显示的底部菜单类型，-1 表示没有
    public static int pendingTab = -1;
    public static int pendingCourseId = -1;
    public static HomeSelectCourse.CourseListBean pendingClassCourse;
    public static HomeSelectCourse pendingCategory;
    public static int currentTab;
    public static boolean isVisitor = false;
    public static boolean adChanged = false;
    public static boolean resetTabFlags = false;
    public static boolean bootAdEnabled = true;
    public static boolean bootAdShowing = false;

    /**
     * Set in onCreate, so getInstance and getContext return null before the application is
     * created.
     */
    private static App instance;
    /**
     * Holds each activity from its creation until it is destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static Activity topActivity;

    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean currentCourse;
    public boolean gioBindEnabled = true;
    private MainActivity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only if the pausing activity is still the recorded one, so a late pause
                // cannot erase an activity that has already resumed. Between a pause and the next
                // resume the field is null.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 登录后写入默认首选项的用户信息，未登录时返回空用户
     */
    public static User getUser(Context context) {
        PrefsHelper prefs = new PrefsHelper(context, null, Context.MODE_PRIVATE);
        // Missing keys default to the empty string, so a logged-out user has empty fields and
        // LoginManager.isLoggedIn returns false.
        return new User(prefs.getString("uid", ""), prefs.getString("sessionid", ""),
                prefs.getString("nickname", ""), prefs.getString("username", ""));
    }

    /**
     * 设备唯一标识，首次生成后保存
     */
    public static String getPhoneUuid(Context context) {
        PrefsHelper prefs = new PrefsHelper(context, null, Context.MODE_PRIVATE);
        String uuid = prefs.getString("phone_uuid", "");
        // The first call generates a random UUID and saves it. Later calls return the same value
        // until the preferences are cleared. apply writes in the background, but the value is
        // returned at once.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("phone_uuid", uuid).apply();
        }
        return uuid;
    }

    public static boolean isTopActivity(Class<?> cls) {
        // Compares exact classes, so a subclass of cls does not match.
        return topActivity != null && topActivity.getClass() == cls;
    }

    public void attachMain(MainActivity activity) {
        mainActivity = activity;
    }

    public void releaseMain() {
        mainActivity = null;
    }

    public void clearMainData() {
        homeSelectCourse = null;
        currentCourse = null;
    }

    public static void exit() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * 发送缓存的接口日志：首页启动时一次，之后由 StartupHelper 定时调用
     */
    public void initMainRequests() {
        // Nothing is sent when pendingLogs is null or empty. A JSONException is printed and
        // swallowed, and pendingLogs is not cleared here.
        if (pendingLogs != null && pendingLogs.length() > 0) {
            try {
                AliyunLogs.uploadLogs(pendingLogs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 需要额外请求时，让各页面重新请求广告
     */
    public void initExtraRequest() {
        // Consumes the flag and raises resetTabFlags for whatever reads it later.
        needExtraRequest = false;
        resetTabFlags = true;
    }
}
