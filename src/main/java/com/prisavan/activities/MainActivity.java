/*
 * Runs the app's main screen: a bottom tab bar in a RecyclerView plus one content container whose
 * fragment is swapped per tab type. On creation it reads screen metrics and the saved course, then
 * either enters offline mode and shows tab 6, or gets course and tab data (intent JSON, the cached
 * "App_category" prefs, a server request, or message 1824 in handleMessage) and hands it to
 * selectHomeTab. selectHomeTab builds the bar entries by template id, resolves the tab and the
 * current course, and calls showFragment. Much of the state is static or lives on App (pendingTab,
 * currentTab, currentCourse, homeSelectCourse), so other screens steer this one by setting
 * App.pendingTab, which onResume and showFragment consume and reset to -1. Static helpers load ad
 * lists and record ad events, and a one-shot per-tab flag map gates the ad requests.
 */
package com.prisavan.activities;

import adapter.MainBarAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.LoginManager;
import dialog.AdDialog;
import service.StartupHelper;
import utils.HttpUtil;
import utils.JumpHelper;
import utils.ListUtil;
import utils.LogUtil;
import utils.NetworkUtil;
import utils.PrefsHelper;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.BuildConfig;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen metrics are static so other code can read them without a context, and onCreate fills
     * them on each creation. The dp values are pixel counts divided by density and truncated, so a
     * 1080-pixel width at density 3.0 gives 360 dp.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidthDp;
    public static int screenHeightDp;
    public static int screenDensityDpi;
    public static float screenDensity;

    //存放课程主页
    public static HomeFragment homeFragment;
    //存放班级课程
    public static ClassFragment classFragment;
    /**
     * Each visit to the matching tab makes showFragment assign a fresh instance here, so the
     * reference points at the most recently built fragment, which is not necessarily the visible
     * one.
     */
    public static MyClassFragment myClassFragment;
    /**
     * showFragment reassigns these whenever it builds the purchase or profile tabs; it always
     * creates a new instance and never reuses an old one.
     */
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private MyFragment myFragment;
    private BkktMyFragment bkktMyFragment;
    private MineFragment mineFragment;
    //主布局fl容器
    private FrameLayout contentLayout;
    //离线模式布局
    public static LinearLayout offlineLayout;
    //底部菜单menu布局
    public static LinearLayout menuLayout;
    //当前被选中的Type的布局
    private LinearLayout selectedLayout;
    //当前被选中的Type的图标
    private ImageView selectedIcon;
    //当前被选中的Type的文字
    private TextView selectedTextView;
    //首页布局
    private LinearLayout homeBarLayout;
    //我的布局
    private LinearLayout myBarLayout;
    /**
     * The preferences file is named "user_" plus the uid, so each account keeps its own saved
     * "default_course" JSON.
     */
    private PrefsHelper userPrefs;
    private int defaultTab = Integer.MIN_VALUE;
    //最后一次点击返回键的时间
    private long lastBackPressTime = 0;
    //离线模式
    public boolean offlineMode = false;

    /**
     * Course shown on the home tab. It starts from the saved "default_course" JSON, can be moved
     * by the categoryId/courseId extras, and is overwritten in selectHomeTab; showFragment passes
     * it to the home fragment as JSON.
     */
    public static HomeSelectCourse.CourseListBean currentCourse;
    private List<HomeSelectCourse.CourseListBean> courseList;
    /**
     * Holds the course list, category id, template id and tab bar data for this screen. It is
     * replaced from intent JSON, from the cached "App_category" prefs, from a network response or
     * by message 1824, and getTemplateId puts an empty template-0 object here when it is null.
     */
    public static HomeSelectCourse homeSelectCourse;
    /**
     * Entries shown in the bottom bar. Templates 1, 3 and 4 rebuild this list in place. Any other
     * template reassigns the field to whatever homeSelectCourse.getAppTabbarList returns, which
     * can be null and then triggers the retry in selectHomeTab.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();

    private RecyclerView mainBarRecycler;
    /**
     * setupMainBar recreates this on every call. loadClassTabbarByType writes the red-dot state to
     * it only when it is non-null, and the item listener uses it to mark the tapped tab.
     */
    public static MainBarAdapter mainBarAdapter;
    // 新建首页片段
    public ModuleHomeFragment1 moduleHomeFragment;
    // 新建课程直播片段
    public LiveFragmentNew liveFragment;
    /**
     * Set from the "redDot" field of the class-tabbar response requested with type "8", then
     * pushed to the adapter if one exists.
     */
    private boolean hasRedDot = false;//是否显示红点，默认false：不显示 true：显示
    /**
     * Limits reloads when the bar list comes back null: selectHomeTab calls loadHomeCourses again
     * at most twice, then shows an error toast. It is never reset, so those two retries cover the
     * whole life of the activity.
     */
    private int retryCount = 0;
    public static int tabTag;
    public PrefsHelper defaultPrefs;
    /**
     * Taken from the intent in onCreate and onNewIntent. handleMessage passes courseId to
     * selectHomeTab, so the requested course is picked once the category data arrives.
     */
    private String categoryId;
    private String courseId;
    /**
     * Defaults to 2 when the "tag" extra is absent.
     */
    public int launchTag;

    /**
     * One-shot flags, keyed by tab name, for ad requests. consumeTabEnabled returns a flag and
     * clears it, so each listed tab lets one ad-list request through until App.resetTabFlags sets
     * all flags back to true. The map is static, so the flags outlive activity recreation within
     * the process.
     */
    public static Map<String, Boolean> tabEnabledMap = new HashMap<String, Boolean>() {
        {
            put("首页", true);
            put("考点练习", true);
            put("历年真题", true);
            put("模拟测试", true);
            put("每日一练", true);
            put("考前押题", true);
            put("高频题库", true);
            put("章节课", true);
            put("精选", true);
            put("我的", true);
            put("推广中心", true);
        }
    };

    /**
     * Tab type requested while category data is being fetched, with -1 meaning none.
     * loadHomeCourses sets it before the request; handleMessage then uses it instead of tab 1 and
     * resets it.
     */
    private int pendingTabId = -1;


    /**
     * The order of steps matters. Metrics and the saved course are read first. bindViews must run
     * before any tab is shown. Tab selection then happens right away from intent data, or after a
     * request completes. Offline starts skip all network work and the bottom bar setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics user id is bound before the layout is set, using the uid from App.getUser.
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid()); //绑定id值，可以根据当前用户的唯一标识来绑定。
        setContentView(R.layout.com_main_layout);

        //获取当前手机的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensityDpi = dm.densityDpi;
        //设备密度 dm.density
        screenDensity = dm.density;// 屏幕密度
        screenWidthDp = (int) (screenWidth / screenDensity);
        screenHeightDp = (int) (screenHeight / screenDensity);

        String sharedPreferencesName = "user_" + App.getUser(context).getUid();
        userPrefs = new PrefsHelper(context, sharedPreferencesName, Context.MODE_PRIVATE);

        //缓存Json中保存的当前选中的课程
        String currentCourseJson = userPrefs.getString("default_course", "");
        // Parsed from the per-user prefs before any tab logic runs, so both selectHomeTab and the
        // categoryId move below can replace it.
        currentCourse = new Gson().fromJson(currentCourseJson, HomeSelectCourse.CourseListBean.class);

        final Intent intent = getIntent();
        //首页跳转的标识
        launchTag = intent.getIntExtra("tag", 2);
        initialized = true;
        // The offline flag is written both to this field and to App.offline, so code outside this
        // activity sees the same mode.
        offlineMode = App.offline = intent.getBooleanExtra("offlineTag", false);
        int showTag = intent.getIntExtra("showtag", 1);
        // Offline mode shows the offline layout, reuses App's cached homeSelectCourse and opens
        // tab 6 directly. The bottom bar is never set up; the home and mine buttons wired in
        // bindViews switch tabs instead.
        if (offlineMode) {
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            homeSelectCourse = App.getInstance().homeSelectCourse;
            showFragment(6);
        } else {
            defaultPrefs = new PrefsHelper(context, null, Context.MODE_PRIVATE);

            String jsonContent = intent.getStringExtra("homeSelectCourse");
            // The caller may pass the course data as JSON. A missing extra parses to null, and the
            // check below then falls back to loadHomeCourses.
            homeSelectCourse = new Gson().fromJson(jsonContent, HomeSelectCourse.class);

            bindViews();
            // App starts its main-screen requests, and the extra request as well when
            // App.needExtraRequest is set.
            App.getInstance().initMainRequests();
            if (App.needExtraRequest) {
                App.getInstance().initExtraRequest();
            }

            // App keeps a reference to this activity until onDestroy releases it with releaseMain.
            App.getInstance().attachMain(this);
            //初始化列表
            if (homeSelectCourse == null ||
                    ListUtil.isEmpty(homeSelectCourse.getCourseList()) || homeSelectCourse.isEmptyBarList()) {
                // Course data is missing or empty, or has no bar list, so it is loaded first and
                // the tab is chosen when the data arrives.
                loadHomeCourses(showTag);
            } else {
                // The intent data is complete, so tabs are built at once. The first course is used
                // unless a saved default course applies.
                loadHomeTab(showTag);
            }

            // The binding report is sent only for online starts, and only when App enables it.
            if (App.getInstance().gioBindEnabled) {
                reportGioBinding();
            }
        }
        // Kept as fields because handleMessage later passes courseId on to selectHomeTab.
        this.categoryId = intent.getStringExtra("categoryId");
        this.courseId = intent.getStringExtra("courseId");

        // A categoryId extra moves currentCourse to the course whose id matches the courseId
        // extra. The loop does not break, so the last match wins. Without course data the move
        // is left to the course load.
        if (!TextUtils.isEmpty(categoryId)) {
            if (homeSelectCourse != null && homeSelectCourse.getCourseList() != null) {
                if (currentCourse == null || !currentCourse.getId().equals(courseId)) {//和传过来的课程不一样
                    for (HomeSelectCourse.CourseListBean courseListBean : homeSelectCourse.getCourseList()) {
                        if (courseId.equals(courseListBean.getId())) {
                            currentCourse = courseListBean;
                        }
                    }
                }
            }
        }

        StartupHelper.getInstance().init(context);
    }

    /**
     * Runs when the existing instance is brought back with a new intent. setIntent is not called,
     * so getIntent() still returns the original intent, and showFragment reads the "isClass" extra
     * from that one.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        int showTag = intent.getIntExtra("showtag", 1);
        menuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(menuLayout, View.VISIBLE);
        // Replaces homeSelectCourse, but loadHomeCourses below does not look at it; on the cached
        // path it is overwritten from the "App_category" prefs.
        String jsonContent = intent.getStringExtra("homeSelectCourse");
        homeSelectCourse = new Gson().fromJson(jsonContent, HomeSelectCourse.class);
        this.categoryId = intent.getStringExtra("categoryId");
        this.courseId = intent.getStringExtra("courseId");

        // A pending tab of 9528 overrides the "showtag" extra. selectHomeTab keeps 9528 even when
        // no bar entry has that type, and showFragment maps it to tab 5.
        if (App.pendingTab == 9528) {
            showTag = 9528;
        }

        loadHomeCourses(showTag);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isResumed is static and outlives this instance, so it is cleared here, together with
        // App's reference to this activity and its main-screen data.
        isResumed = false;
        App.getInstance().releaseMain();
        App.getInstance().clearMainData();
        // 解注册
        Beta.unregisterDownloadListener();
    }

    /**
     * 获取我的列表信息
     */
    public void loadHomeCourses(final int tabtype) {
        // The branch depends on whether the category id string contains a comma. With the single
        // id "1016" it takes this branch: the cached category JSON under "App_category" is used if
        // present, and a category request is made otherwise. The other branch asks the server for
        // the user's interest course and checks its category against the comma list.
        if (!"1016".contains(",")) {
            //从首选项获取
            PrefsHelper defaultPrefs = new PrefsHelper(context, null, Context.MODE_PRIVATE);
            String appCategoryCache = defaultPrefs.getString("App_category", null);
            if (TextUtils.isEmpty(appCategoryCache)) {
                // Remembered so that handleMessage, which receives the category result as message
                // 1824, opens the tab the caller asked for rather than the first tab.
                pendingTabId = tabtype;
                SelectSubjectActivity.requestCategory(context, handler, "1016");
            } else {
                // Cached JSON written by an earlier message 1824; building tabs from it needs no
                // request.
                homeSelectCourse = new Gson().fromJson(appCategoryCache, HomeSelectCourse.class);
                loadHomeTab(tabtype);
            }
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("sessionid", App.getUser(context).getSessionid());
            map.put("uid", App.getUser(context).getUid());
            map.put("market", App.market);
            // Both listeners dismiss the loading view. A non-zero errcode dismisses it with no
            // toast and no further action.
            showLoading(false);
            HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse", "【首页】第四步_获取首页顶部选择的考试及科目", map, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int errCode = jsonObject.optInt("errcode");
                        if (errCode == 0) {
                            JSONArray courseListArray = jsonObject.optJSONArray("courseList");
                            // For the entry whose id matches App's current course, "isMember" sets
                            // App.isMember and App.memberCourseId. Entries without that key, or
                            // the lack of a current course, leave both unchanged.
                            if (courseListArray.length() > 0) {
                                for (int i = 0; i < courseListArray.length(); i++) {
                                    JSONObject object = courseListArray.getJSONObject(i);
                                    String id = object.optString("id");
                                    if (App.getInstance().currentCourse != null && !TextUtils.isEmpty(App.getInstance().currentCourse.getId())) {
                                        if ((id.equals(App.getInstance().currentCourse.getId())) && object.has("isMember")) {
                                            if (object.optString("isMember").equals("1")) {
                                                App.isMember = true;
                                                App.memberCourseId = id;
                                            } else {
                                                App.isMember = false;
                                                App.memberCourseId = "";
                                            }
                                        }
                                    }
                                }
                            }

                            // The interest exam object becomes the new homeSelectCourse.
                            // isShowUnit and the tab bar sit at the top level of the response, so
                            // they are copied onto it afterwards.
                            JSONObject interestExamObject = jsonObject.optJSONObject("interestExam");
                            homeSelectCourse = new Gson().fromJson(interestExamObject.toString(), HomeSelectCourse.class);

                            int isShowUnit = jsonObject.optInt("isShowUnit");
                            homeSelectCourse.setIsShowUnit(isShowUnit);

                            JSONArray appTabbarList = jsonObject.optJSONArray("appTabbarList");
                            if (appTabbarList != null) {
                                if (appTabbarList.length() > 0) {
                                    // The list is cleared only when a non-empty array arrives.
                                    // Otherwise the bar list that Gson read from the interest exam
                                    // object, if any, stays on homeSelectCourse.
                                    mainBarList.clear();
                                    for (int i = 0; i < appTabbarList.length(); i++) {
                                        MainBarList obj = new Gson().fromJson(appTabbarList.opt(i).toString(), MainBarList.class);
                                        mainBarList.add(obj);
                                    }
                                    homeSelectCourse.setAppTabbarList(mainBarList);
                                }
                            }

                            // Membership check against the comma-separated ids: "1016".split(",")
                            // gives ["1016"], so a category id of 1016 sets tag and continues. An
                            // unmatched category opens the exam selection screen, with a second
                            // variant for one application id, and returns without building tabs.
                            if ("1016".contains(",")) {
                                boolean tag = false;
                                String id = String.valueOf(homeSelectCourse.getCategoryId());
                                String[] items = "1016".split(",");
                                for (String str : items) {
                                    if (str.equals(id)) {
                                        tag = true;
                                        break;
                                    }
                                }
                                if (!tag) {
                                    Intent choiceIntent = new Intent(context, SelectExaminActivity.class);
                                    if ("com.bkquestionbank".equals(BuildConfig.APPLICATION_ID)) {
                                        choiceIntent = new Intent(context, SelectExaminTwoActivity.class);
                                    }
                                    startActivity(choiceIntent);
                                    return;
                                }
                            }
                            // Posted to the handler, so loadHomeTab runs as a separate message
                            // after this callback returns rather than inside it.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadHomeTab(tabtype);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    showToast(R.string.network_error);
                }
            });
        }
    }

    /**
     * Called from onResume while App.pendingTab is 9527. An "isShow" of "1" opens subject
     * selection with App.pendingClassCourse as the only course and clears that course, or clears
     * pendingTab when there is no such course. Any other value shows a dialog that offers customer
     * service and clears pendingTab. A response without "isShow" changes nothing.
     */
    public void loadClassTabbar(final String categoryId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("market", App.market);
        map.put("categoryId", categoryId);
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errCode = jsonObject.optInt("errcode");
                    if (errCode == 0) {
                        if (jsonObject.has("isShow")) {
                            if (jsonObject.optString("isShow").equals("1")) {//显示
                                List<HomeSelectCourse.CourseListBean> course = new ArrayList<>();
                                if (App.pendingClassCourse != null) {
                                    course.add(App.pendingClassCourse);
                                    SelectSubjectActivity.start(context, course, categoryId, 0, -2);
                                    App.pendingClassCourse = null;
                                } else {
                                    App.pendingTab = -1;
                                }
                            } else {
                                showConfirmDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int buttonPosition, View view) {
                                        // The chat opens only when the device is connected. The
                                        // uid is used both as the SDK token in the user info and
                                        // as the chat's user id; nickname and username come from
                                        // App.getUser.
                                        if (NetworkUtil.isConnected(MainActivity.this)) {
                                            String uid = App.getUser(context).getUid();

                                            //设置用户相关系信息
                                            Map<String, String> info = new HashMap<>();
                                            info.put("sdk_token", uid);
                                            info.put("nick_name", App.getUser(context).getNickname());
                                            info.put("cellphone", App.getUser(context).getUsername());
                                            info.put("description", "用户");
                                            UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                            builder.setdefaultUserInfo(info);
                                            UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
                                        } else {
                                            dismissLoading();
                                            showToast(R.string.network_error);
                                        }
                                    }
                                }, "我知道了", new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int buttonPosition, View view) {
                                        dismissLoading();
                                    }
                                });
                                App.pendingTab = -1;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * Uses the same endpoint as loadClassTabbar, but adds a type and the user's session, and reads
     * only the "redDot" field. A missing field, or any value other than "1", turns the red dot
     * off.
     */
    public void loadClassTabbarByType(final String categoryId, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("market", App.market);
        map.put("categoryId", categoryId);
        map.put("type", type);
        map.put("uid", App.getUser(context).getUid());
        map.put("sessionid", App.getUser(context).getSessionid());
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errCode = jsonObject.optInt("errcode");
                    if (errCode == 0) {
                        if (jsonObject.has("redDot") && "1".equals(jsonObject.optString("redDot"))) {
                            hasRedDot = true;
                        } else {
                            hasRedDot = false;
                        }
                        if (mainBarAdapter != null) {
                            mainBarAdapter.setShowRedDot(hasRedDot);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * Builds the bottom bar from mainBarList. The grid gets one column per entry so all tabs fit
     * in one row; for example, four entries give a 4-column grid. The adapter is recreated on
     * every call, and a red-dot query for the current category with type "8" is started. A null or
     * empty list only shows an error toast and leaves the old adapter in place.
     */
    public void setupMainBar(int activityType, boolean isShowRedDot, boolean hasRedDot) {
        //更新主页底部menu数据
        if (mainBarList != null && mainBarList.size() > 0) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mainBarList.size());
            mainBarRecycler.setLayoutManager(gridLayoutManager);

            // Keeps up to 10 recycled views for view type 0.
            RecyclerView.RecycledViewPool recycledViewPool = mainBarRecycler.getRecycledViewPool();
            recycledViewPool.setMaxRecycledViews(0, 10);
            mainBarRecycler.setRecycledViewPool(recycledViewPool);
            int templateId = getTemplateId();
            mainBarAdapter = new MainBarAdapter(activityType, context, mainBarList, templateId, isShowRedDot, hasRedDot);
            mainBarRecycler.setAdapter(mainBarAdapter);
            loadClassTabbarByType(String.valueOf(homeSelectCourse.getCategoryId()), 8 + "");
            mainBarAdapter.setOnItemClickListener(new MainBarAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the tab that is already current does nothing. Types are stored as
                    // strings in MainBarList and parsed with Integer.valueOf, so a non-numeric
                    // type throws NumberFormatException here.
                    if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                        showFragment(Integer.valueOf(mainBarList.get(position).getType()));
                    }
                }

                @Override
                public void onScrollToTop(View view) {
                    //首页置顶操作
                    MyScrollView scrollView = getSupportFragmentManager().findFragmentById(R.id.main_content_fl)
                            .getView().findViewById(R.id.home_scrollview);
                    // The scroll view is looked up inside whichever fragment occupies the content
                    // container. Fragments without a home_scrollview give null, and nothing
                    // scrolls.
                    if (scrollView != null) {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            });
        } else {
            showToast(R.string.unknown_error);
        }
    }

    /**
     * Builds the bar with both red-dot flags off; the response of loadClassTabbarByType sets the
     * red dot later.
     */
    public void setupMainBarSimple(int activityType) {
        setupMainBar(activityType, false, false);
    }


    /**
     * Returns the static adapter, which is null until the first bar has been built.
     */
    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * Main tab setup. It picks the bar entries by template, resolves the requested tab against
     * them, builds the bar, chooses currentCourse, shows the tab and then runs any pending jump.
     * Without a course list it opens exam selection instead and changes nothing else.
     */
    private void selectHomeTab(int tabType, String passCourseId) {
        if (homeSelectCourse == null || ListUtil.isEmpty(homeSelectCourse.getCourseList())) {
            LogUtil.e("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            startActivity(new Intent(context, SelectExaminActivity.class));
        } else {
            int templateId = getTemplateId();
            // Templates 4, 3 and 1 use fixed bars built in code, with types (1, 19, 6), (1, 15, 4,
            // 6) and (1, 4, 6). Any other template, including the 0 from getTemplateId's fallback,
            // uses the tab list sent by the server.
            switch (templateId) {
                case 4:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                    break;
                case 3:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                    break;
                case 1:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                    break;
                default:
                    this.mainBarList = homeSelectCourse.getAppTabbarList();
                    break;
            }
            // A null list means the server data had no bar. loadHomeCourses(1) fetches it again,
            // and returning here stops this pass until that answer calls back in.
            if (mainBarList == null) {
                if (retryCount < 2) {
                    retryCount++;
                    loadHomeCourses(1);
                } else {
                    showToast(R.string.unknown_error);
                }
                return;
            } else if (mainBarList.size() > 0) {
                // tabType 1 means "first bar entry", not type 1. A type that is not in the bar
                // also falls back to the first entry, except 9528, which is handled below. For
                // example, bar types [1, 4, 6] with tabType 5 end up as type 1.
                if (tabType == 1) {
                    tabType = Integer.parseInt(mainBarList.get(0).getType());
                } else {
                    boolean notInBar = false;
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (tabType == Integer.parseInt(mainBarList.get(i).getType())) {
                            break;
                        }
                        // notInBar is set only when the loop reaches the last entry without a
                        // match, because a match breaks out of the loop first.
                        if (i == mainBarList.size() - 1) {
                            notInBar = true;
                        }
                    }
                    if (notInBar && tabType != 9528) {
                        tabType = Integer.parseInt(mainBarList.get(0).getType());
                    }
                }
                setupMainBarSimple(tabType);
            } else {
                showToast(R.string.unknown_error);
            }
            //把APP中的homeSelectCourse作为全局变量使用
            App.getInstance().homeSelectCourse = homeSelectCourse;
            // Course selection and the tab switch still run after an empty bar list; only a null
            // list returns early.
            courseList = homeSelectCourse.getCourseList();
            int courseIndex = 0;
            // A passCourseId of "0" or empty keeps index 0. Otherwise the first course with that
            // id is picked: id "57" at position 2 gives index 2, and an unknown id also stays at
            // 0.
            if (!"0".equals(passCourseId) && !TextUtils.isEmpty(passCourseId)) {
                for (int i = 0; i < courseList.size(); i++) {
                    if (passCourseId.equals(courseList.get(i).getId())) {
                        courseIndex = i;
                        break;
                    }
                }
            }
            // The static field and App's copy both receive the same course.
            currentCourse = App.getInstance().currentCourse = courseList.get(courseIndex);

            //从本地获取默认选择的课程
            PrefsHelper homePrefs = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), Context.MODE_PRIVATE);
            String defaultCurrentCourseJson = homePrefs.getString("default_course", null);
            // The saved default course overrides passCourseId when its id is still in the course
            // list, except when the tab is 9528. The saved object itself becomes current rather
            // than the list entry, so its fields are as they were stored in prefs.
            if (!TextUtils.isEmpty(defaultCurrentCourseJson) && tabType != 9528) {
                HomeSelectCourse.CourseListBean savedCurrentCourse = new Gson().fromJson(defaultCurrentCourseJson, HomeSelectCourse.CourseListBean.class);
                for (HomeSelectCourse.CourseListBean tempCourse : homeSelectCourse.getCourseList()) {
                    if (tempCourse.getId().equals(savedCurrentCourse.getId())) {
                        App.getInstance().currentCourse = savedCurrentCourse;
                        currentCourse = savedCurrentCourse;
                        break;
                    }
                }
            }
            // The types listed here map to themselves. Every other type, including 1 and 3, opens
            // tab 1, and 9528 opens tab 5. showFragment can still replace the choice with
            // App.pendingTab.
            switch (tabType) {
                case 2:
                    showFragment(2);
                    break;
                case 4:
                    showFragment(4);
                    break;
                case 5:
                    showFragment(5);
                    break;
                case 6:
                    showFragment(6);
                    break;
                case 7:
                    showFragment(7);
                    break;
                case 8:
                    showFragment(8);
                    break;
                case 9:
                    showFragment(9);
                    break;
                case 10:
                    showFragment(10);
                    break;
                case 11:
                    showFragment(11);
                    break;
                case 12:
                    showFragment(12);
                    break;
                case 13:
                    showFragment(13);
                    break;
                case 15:
                    showFragment(15);
                    break;
                case 19:
                    showFragment(19);
                    break;
                default:
                    if (tabType == 9528) {
                        showFragment(5);
                    } else {
                        showFragment(1);
                    }
                    break;
            }

            //处理待执行的跳转
            handlePendingJump();
        }
    }

    /**
     * 已登录且非游客时，处理保存的跳转参数
     */
    private void handlePendingJump(){
        // Runs only for a logged-in, non-visitor user whose "login_state" pref is true. The
        // pending flag is cleared before the jump is made.
        if (LoginManager.getInstance().isLoggedIn(this)&&new PrefsHelper(context, null, Context.MODE_PRIVATE)
                .getBoolean("login_state", false)
                &&!App.isVisitor) {
            JumpParam param = LoginManager.getInstance().getJumpParam(context);
            if (param != null) {
                LoginManager.getInstance().setJumpPending(context, false);
                JumpHelper.getInstance().jump(context, param);
            }
        }
    }

    /**
     * Passes "0" as the course id, so the first course is chosen unless the saved default course
     * applies.
     */
    private void loadHomeTab(int tabType) {
        selectHomeTab(tabType, "0");
    }

    /**
     * Message 1824 with a non-null HomeSelectCourse caches it as JSON under "App_category" in the
     * default prefs, where loadHomeCourses reads it, and builds the tabs. A pending tab id takes
     * priority over the default first tab and is cleared after use.
     */
    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == 1824) {
            if (msg.obj != null) {
                homeSelectCourse = (HomeSelectCourse) msg.obj;
                // The cache is written before tabs are built, so a later loadHomeCourses call,
                // such as the one from onNewIntent, finds it and skips the request.
                PrefsHelper.Editor appCategoryPrefsEditor = new PrefsHelper(context, null, Context.MODE_PRIVATE).edit();
                appCategoryPrefsEditor.putString("App_category", new Gson().toJson(homeSelectCourse));
                appCategoryPrefsEditor.apply();
                if (pendingTabId != -1) {
                    // On this path selectHomeTab receives the intent's courseId; the loadHomeTab
                    // path uses "0" and picks the first course.
                    selectHomeTab(pendingTabId, courseId);
                    pendingTabId = -1;
                } else {
                    loadHomeTab(1);
                }
            }
        } else {
            super.handleMessage(msg);
        }
    }


    /**
     * Returns a tab's flag and clears it in one step. For a listed name the first call returns
     * true and later calls return false until App.resetTabFlags is set; the next call then resets
     * every flag first. Names not in the map return false and do not trigger the reset.
     */
    public static boolean consumeTabEnabled(String tabName) {
        if (tabEnabledMap.containsKey(tabName)) {
            if (App.resetTabFlags) {
                for (String key : tabEnabledMap.keySet()) {
                    tabEnabledMap.put(key, true);
                }
                App.resetTabFlags = false;
            }
            // Only existing keys are written, which leaves the map's structure unchanged, and the
            // method returns right after the write.
            for (String key : tabEnabledMap.keySet()) {
                if (key.equals(tabName)) {
                    boolean value = tabEnabledMap.get(key);
                    tabEnabledMap.put(key, false);
                    return value;
                }
            }
        }
        return false;
    }

    /**
     * 获取广告列表
     */
    public static void loadAdList(String type, String categoryId, String courseId, String versionId, String pageType, Context context, String errorTag) {
        // Static, so fragments can request ads with their own context. errorTag serves both as the
        // request tag and as the tab name checked in tabEnabledMap.
        HashMap<String, String> map = new HashMap<>(16);
        map.put("type", type);
        map.put("market", App.market);
        map.put("categoryid", categoryId);
        map.put("courseid", courseId);
        map.put("uid", App.getUser(context).getUid());
        map.put("version", versionId);
        map.put("pageType", pageType);
        // A pending ad change is sent as isChange "1" and clears App.adChanged without consuming
        // the tab flag. Otherwise the tab flag must still be true, and is cleared, before a
        // request with isChange "0" goes out.
        if (App.adChanged) {
            map.put("isChange", "1");

            App.adChanged = false;
        } else {
            if (!consumeTabEnabled(errorTag)) {
                return;
            }
            map.put("isChange", "0");
        }

        HttpUtil.request(context, errorTag, App.baseUrl + "/userInfo/getAdList", "【首页】获取广告列表", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errCode = jsonObject.optInt("errcode");
                    if (errCode == 0) {
                        ADMData admData = new Gson().fromJson(result, ADMData.class);
                        // Ads are shown only for errcode 0 and a non-empty list; showAdDialog then
                        // checks the context and whether this activity is on top.
                        if (admData != null && admData.getList().size() > 0) {
                            showAdDialog(admData.getList(), context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The method is static, so the toast uses the context that was passed in.
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * 记录广告事件
     */
    public static void recordAdEvent(String adId, String type, String pageType, Context context, String errorTag) {
        // Reports one ad event. The response is parsed but nothing depends on it; only a network
        // failure is shown to the user.
        HashMap<String, String> map = new HashMap<>(16);
        map.put("market", App.market);
        map.put("uid", App.getUser(context).getUid());
        map.put("id", adId);
        map.put("event", type);
        map.put("pageType", pageType);
        HttpUtil.request(context, errorTag, App.baseUrl + "/userInfo/addAdRecord", "添加广告记录", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    jsonObject.optInt("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * Static flags that other code can read. isResumed follows onResume and onDestroy; initialized
     * is set in onCreate and never cleared in this class.
     */
    public static boolean isResumed = false;
    public static boolean initialized = false;

    public static boolean flagC = true, flagE = true;

    /**
     * Consumes the App.pendingTab that other screens set. 9527 starts the class check with the
     * pending category and leaves pendingTab for loadClassTabbar to clear. 9528 is left untouched
     * for onNewIntent and showFragment. Any other value opens that tab and is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (App.pendingTab != -1) {
            if (App.pendingTab == 9527) {
                if (App.pendingCategory != null && App.pendingCategory.getCategoryId() != null) {
                    loadClassTabbar(App.pendingCategory.getCategoryId());
                }
            } else if (App.pendingTab == 9528) {
                return;
            } else {
                // showFragment itself replaces tabType with App.pendingTab, rebuilds the bar with
                // that tab selected and clears it; the reset on the next line repeats that.
                showFragment(App.pendingTab);
                App.pendingTab = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化页面组件
     */
    private void bindViews() {
        // Must run before showFragment or setupMainBar use these views; onCreate calls it in both
        // the offline and the online branch.
        menuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        contentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);

        // onClick maps these two buttons to tabs 1 and 6.
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    /**
     * Each call builds a new fragment for the tab type and replaces the fragment in the content
     * container, and it sets App.currentTab. Type 3 is the exception: it starts a separate screen
     * instead. Types with no case commit an empty transaction.
     */
    public void showFragment(int tabType) {
        // A pending tab on App overrides the argument, and 9528 is shown as tab 5. For example,
        // showFragment(1) while pendingTab is 8 shows the questions tab.
        if (App.pendingTab != -1) {
            tabType = App.pendingTab;
        }
        if (App.pendingTab == 9528) {
            tabType = 5;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (tabType) {
            case 1:
                App.currentTab = 1;

                //传到首页
                Bundle bundle = new Bundle();
                // Only template 1 and the default home fragment receive this course JSON; the
                // template 3 and 4 home fragments get no arguments.
                bundle.putString("courseListBean", new Gson().toJson(currentCourse));

                if (getTemplateId() == 1) {
                    // 创建首页片段实例
                    moduleHomeFragment = new ModuleHomeFragment1();
                    // 设置首页片段的参数
                    moduleHomeFragment.setArguments(bundle);
                    // 替换主布局中的片段为首页片段
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, moduleHomeFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getTemplateId() == 3) {
                    FindFragment findFragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, findFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, findFragment));
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo questionbankHomeFragment = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, questionbankHomeFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, questionbankHomeFragment));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, homeFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, homeFragment));
                }

                if (offlineMode) {
                    setSelectedTab(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }

                break;
            case 2:
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle bundleClass = new Bundle();
                // Read from getIntent(), which onNewIntent does not replace, so this is the extra
                // of the intent that created the activity.
                bundleClass.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundleClass);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, classFragment
                        , fragmentTransaction.replace(R.id.main_content_fl, classFragment));
                break;
            case 3:
                // The category id of homeSelectCourse is passed as it is. App.currentTab keeps the
                // previous tab, because no fragment changes.
                startActivity(new Intent(this, FreeCollarActivity.class)
                        .putExtra("categoryId", homeSelectCourse.getCategoryId()));
                break;
            case 4:
                App.currentTab = 4;
                Bundle buyBundle = new Bundle();
                // App.pendingCourseId is handed over once and reset to -1, so a later visit opens
                // without a preselected course.
                if (App.pendingCourseId != -1) {
                    buyBundle.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // The title comes from the bar entry of type "4" if there is one, otherwise from
                // the built-in default.
                String title = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            title = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                buyBundle.putString("title", title);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(buyBundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseOneFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(buyBundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseTowFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(buyBundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 5:
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, myClassFragment
                        , fragmentTransaction.replace(R.id.main_content_fl, myClassFragment));
                break;
            case 6:
                App.currentTab = 6;

                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, mineFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, mineFragment));
                } else if (getTemplateId() == 3) {
                    MTowMineFragment mTowMineFragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, mTowMineFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, mTowMineFragment));
                } else if (getTemplateId() == 4) {
                    // 我的题库
                    MyBKTKFragment myBKTKFragment = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, myBKTKFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, myBKTKFragment));
                } else {
                    // For templates other than 1, 3 and 4, the build's application id decides
                    // between the two profile fragments.
                    if (isClassroomBuild()) {
                        bkktMyFragment = new BkktMyFragment();
                        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, bkktMyFragment
                                , fragmentTransaction.replace(R.id.main_content_fl, bkktMyFragment));
                    } else {
                        myFragment = new MyFragment();
                        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, myFragment
                                , fragmentTransaction.replace(R.id.main_content_fl, myFragment));
                    }
                }

                // Offline mode has no bar adapter, so the selected state is set on the fixed
                // offline buttons instead.
                if (offlineMode) {
                    setSelectedTab(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7: //课程直播
                App.currentTab = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, liveFragmentNew
                        , fragmentTransaction.replace(R.id.main_content_fl, liveFragmentNew));
                break;
            case 8: //我的答疑
                App.currentTab = 8;
                MyQuestionsFragment myQuestionsFragment = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, myQuestionsFragment
                        , fragmentTransaction.replace(R.id.main_content_fl, myQuestionsFragment));
                break;
            case 9://公开课
                App.currentTab = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, publicClassFragment
                        , fragmentTransaction.replace(R.id.main_content_fl, publicClassFragment));
                break;
            // Shows the same content as tab 4, including the title lookup on the type "4" entry,
            // but is recorded as tab 10.
            case 10:
                App.currentTab = 10;
                Bundle tenBundle = new Bundle();
                if (App.pendingCourseId != -1) {
                    tenBundle.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                String tenTitle = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            tenTitle = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                tenBundle.putString("title", tenTitle);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(tenBundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseOneFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(tenBundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseTowFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(tenBundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseFragment
                            , fragmentTransaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 11:
                App.currentTab = 11;
                Bundle videoBundle = new Bundle();
                // Unlike tabs 4 and 10, tabs 11 and 12 pass App.pendingCourseId even when it is -1
                // and do not reset it. The category comes from App's homeSelectCourse, which
                // selectHomeTab sets.
                videoBundle.putInt("courseId", App.pendingCourseId);
                videoBundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment homeVideoModuleFragment = new HomeVideoModuleFragment();
                homeVideoModuleFragment.setArguments(videoBundle);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, homeVideoModuleFragment
                        , fragmentTransaction.replace(R.id.main_content_fl, homeVideoModuleFragment));
                break;
            case 12:
                App.currentTab = 12;
                Bundle courseBundle = new Bundle();
                courseBundle.putInt("courseId", App.pendingCourseId);
                courseBundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(courseBundle);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, questionBankCourseFragment
                        , fragmentTransaction.replace(R.id.main_content_fl, questionBankCourseFragment));
                break;
            case 13:
                App.currentTab = 13;
                Bundle liveModuleBundle = new Bundle();
                liveModuleBundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment homeLiveModuleFragment = new HomeLiveModuleFragment();
                homeLiveModuleFragment.setArguments(liveModuleBundle);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, homeLiveModuleFragment
                        , fragmentTransaction.replace(R.id.main_content_fl, homeLiveModuleFragment));
                break;
            case 19:
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, questionBankFragment
                        , fragmentTransaction.replace(R.id.main_content_fl, questionBankFragment));
                break;
            case 15:
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, studyFragment
                        , fragmentTransaction.replace(R.id.main_content_fl, studyFragment));
                break;
            default:
                break;
        }
        // commit() throws if the activity state has already been saved, so showFragment must only
        // run while the activity is active.
        fragmentTransaction.commit();
        // The bar is rebuilt with the pending tab selected, and the pending tab is then cleared.
        // For 9528 the content is tab 5, while the adapter receives 9528.
        if (App.pendingTab != -1) {
            setupMainBarSimple(App.pendingTab);
            App.pendingTab = -1;
        }
    }

    /**
     * Moves the selected state from the previous three views to the given ones. All three ids must
     * exist in the layout, because the findViewById results are used without a null check.
     */
    public void setSelectedTab(int layoutRes, int iconRes, int textViewRes) {
        if (selectedLayout != null) {
            selectedLayout.setSelected(false);
        }
        if (selectedIcon != null) {
            selectedIcon.setSelected(false);
        }
        if (selectedTextView != null) {
            selectedTextView.setSelected(false);
        }
        selectedLayout = findViewById(layoutRes);
        selectedIcon = findViewById(iconRes);
        selectedTextView = findViewById(textViewRes);
        selectedLayout.setSelected(true);
        selectedIcon.setSelected(true);
        selectedTextView.setSelected(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the two offline buttons registered in bindViews reach this listener.
        switch (v.getId()) {
            case R.id.main_homebar_ll:
                showFragment(1);
                break;
            case R.id.main_mybar_ll:
                showFragment(6);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Exiting needs two presses within 2000 ms. A press at t shows the hint and stores t.
        // Another press at t+1500 exits, while one at t+2500 shows the hint again and restarts the
        // window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            CustomToast toast = CustomToast.create(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // On exit, LoginManager clears its exit state, then VodSite.release and App.exit run
            // before finish.
            LoginManager.getInstance().clearOnExit(context);
            super.onBackPressed();
            VodSite.release();
            App.exit();
            finish();
        }
    }

    /**
     * 显示各种广告
     */
    public static void showAdDialog(List<ADMData.ListBean> list, Context context) {
        // Shows nothing for a null or empty list, for a null context, or when App does not report
        // this activity as the top one. Ads from late responses therefore do not appear over other
        // screens.
        if (list != null && list.size() > 0) {
            if (context == null) {
                return;
            }
            if (!App.isTopActivity(MainActivity.class)) {
                return;
            }
            AdDialog dialog = new AdDialog(context, list);
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
    }

    /**
     * 通知提示框
     */
    public void showNotificationDialog() {
        // Builds a full-width dialog that only its two buttons can close. It also syncs the stored
        // notification flag with the actual system state through homeFragment.
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Back presses and outside touches do not close the dialog. The close button also notifies
        // LoginManager.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    dialog.dismiss();
                    LoginManager.getInstance().onNotificationClosed(context);
                }
        );
        View btnGo = contentView.findViewById(R.id.btn_go);
        btnGo.setSelected(true);
        btnGo.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
            Intent intent = new Intent();
            // The settings intent depends on the API level. API 26 and later use the standard
            // app-package extra; API 21 to 25 use the "app_package" and "app_uid" extras; older
            // versions open the app details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);

            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));

            }
            // The flag is set whichever of the three intents was built.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        /*本地保存标识(App是否得到权限)*/
        String isOpenNoticeAuthority = new PrefsHelper(context, null, Context.MODE_PRIVATE)
                .getString("isOpenNoticeAuthority", "");
        // With notifications on and "0" stored, "1" is sent; with them off and "1" stored, "0" is
        // sent; any other combination sends nothing. This relies on homeFragment, which only tab 1
        // under the default template assigns.
        if (isNotificationEnabled(this) && !TextUtils.isEmpty(isOpenNoticeAuthority)) {
            if ("0".equals(isOpenNoticeAuthority)) {
                homeFragment.setNoticeState("1");
            }
        } else {
            if ("1".equals(isOpenNoticeAuthority)) {
                homeFragment.setNoticeState("0");
            }
        }

        dialog.setContentView(contentView);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * 通知权限判断
     */
    public boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        try {
            // Any exception is reported as disabled.
            isOpened = androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    public int getTemplateId() {
        // Side effect: a null homeSelectCourse is replaced by an empty object with template 0.
        // Later null checks on it then pass even though it holds no course data.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    public static boolean isClassroomBuild() {
        // Compared with the build's application id, which is a compile-time constant for each
        // build.
        return "com.bkclassroom".equals(BuildConfig.APPLICATION_ID);
    }

    // 当前包名是否属于该组
    public static boolean isStandardBrandBuild() {
        // Matches the build's application id against a fixed list; any id that is not listed
        // returns false.
        switch (BuildConfig.APPLICATION_ID) {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
                return true;
            default:
                return false;
        }
    }

    // 当前包名是否属于该组
    public static boolean isCloudBrandBuild() {
        // Same kind of check against a second fixed list of application ids.
        switch (BuildConfig.APPLICATION_ID) {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                return true;
            default:
                return false;
        }
    }

    // 当前包名是否属于该组
    public static boolean isKingBrandBuild() {
        // Same kind of check against a third fixed list of application ids.
        switch (BuildConfig.APPLICATION_ID) {
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.tfking_meconomist":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                return true;
            default:
                return false;
        }
    }

    public static boolean isDisabledBuild() {
        "com.bkquestionbank_abuilding".hashCode();
        return false;
    }

    private void reportGioBinding() {
        // Sent once per online onCreate when App.gioBindEnabled is set, with "platform" fixed at
        // "2" and the visitor state as "1" or "0".
        HashMap<String, String> map = new HashMap<>(8);
        map.put("phone_uuid", App.getPhoneUuid(context));
        map.put("userid", App.getUser(context).getUid());
        map.put("package_name", BuildConfig.APPLICATION_ID);
        map.put("market", App.market);
        map.put("is_visitor", App.isVisitor ? "1" : "0");
        map.put("platform", "2");
        // A successful response is ignored; failures go to onRequestError.
        HttpUtil.request(context, requestTag, App.baseUrl + "/index/addGIOMsg", "添加gio绑定信息", map, response -> {

        }, error -> onRequestError());
    }
}
